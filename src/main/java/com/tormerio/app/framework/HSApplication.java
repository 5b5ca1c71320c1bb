/*
 * Application subclass that builds process-wide state and starts third-party SDKs.
 * attachBaseContext stores this application in a static context used elsewhere in the process and
 * loads channel and launch data from AppConfig into LaunchInfo objects. onCreate then loads or
 * creates an installation UUID and initializes each SDK inside its own try, so one missing library
 * does not stop startup; only the main process registers the activity callback that decides
 * AppsFlyer startup. Consent flags and customer user IDs are then pushed into every SDK, while the
 * process name and main-process flag are cached lazily in static fields.
 */
package com.tormerio.app.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.galronor.sports.core.AppSessionTracker;
import com.galronor.sports.core.SharedPrefs;
import com.galronor.sports.core.SessionTracker;
import com.galronor.sports.core.TridentBridge;
import com.galronor.sports.core.ApplicationHooks;
import com.galronor.sports.core.UserIdRegistry;
import com.galronor.sports.core.AppConfig;
import com.galronor.sports.core.Preloader;
import com.galronor.sports.core.DebugLog;
import com.galronor.sports.core.AttributionHelper;
import com.galronor.sports.core.AppInitializer;
import com.galronor.sports.core.HSConfig;
import com.galronor.sports.core.SafeRunner;
import com.galronor.sports.core.EventLogger;
import com.galronor.sports.core.Bootstrap;
import com.galronor.sports.core.ProviderCaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.appcloudbox.AcbAds;
import net.appcloudbox.apevent.AcbAPEvent;
import net.appcloudbox.autopilot.core.AutopilotProvider;
import net.appcloudbox.h5game.AcbH5GameManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HSApplication extends Application {
    /**
     * Set to this application in attachBaseContext; null before that runs.
     */
    public static Context appContext;
    public static String installationUuid;
    public static String processName;
    public static LaunchInfo appInfo;
    public static LaunchInfo sysInfo;
    public static boolean flagReady = false;
    /**
     * Boxed so that null means not yet computed; filled on the first isMainProcess call.
     */
    public static Boolean mainProcess;
    /**
     * Incremented on each activity creation and decremented on each destruction in the main
     * process; 0 marks the moment the flyer decision runs.
     */
    public int activityCount = 0;
    public static String channelId;

    public interface CustomerUserIdListener {
        void onCustomerUserId(String customerUserId);
    }

    /**
     * Two separate try blocks, so a failure of the Autopilot call does not skip the preference
     * write into PREFS_AUTO_PILOT through the package-based PreferenceProvider authority.
     */
    public  static void setGdprConsent() {
        try {
            Bundle setGdprBundle = new Bundle();
            setGdprBundle.putBoolean("EXTRA_KEY_GDPR_STATE_VALUE", true);

            ProviderCaller.call(appContext, AutopilotProvider.oo(appContext), "CALL_SET_GDPR",
                    null, setGdprBundle);
        } catch (Throwable ignored) {
        }
        try {
            Bundle putBooleanBundle = new Bundle();
            putBooleanBundle.putString("EXTRA_FILE_NAME", "PREFS_AUTO_PILOT");
            putBooleanBundle.putString("EXTRA_KEY", "prefs_key_is_gdpr_consent_granted");
            putBooleanBundle.putBoolean("EXTRA_VALUE", true);

            ProviderCaller.call(appContext, Uri.parse("content://" + appContext.getPackageName() +
                            ".net.appcloudbox.autopilot.PreferenceProvider"), "METHOD_PUT_BOOLEAN",
                    null, putBooleanBundle);
        } catch (Throwable ignored) {
        }
    }

    public static void setH5GdprConsent() {
        SafeRunner.run(new Runnable() {
            @Override
            public void run() {
                AcbH5GameManager.setGDPRConsentGranted(true);
            }
        }, "libAcbH5Game not found", "");
    }

    /**
     * Adapts the registry callback to the single-method listener; distinctUserId is dropped.
     */
    public static void registerUserIdListener(final CustomerUserIdListener listener) {
        UserIdRegistry.addListener(new UserIdRegistry.Listener() {
            @Override
            public void onUserIdChanged(String customerUserId, int distinctUserId) {
                listener.onCustomerUserId(customerUserId);
            }
        });
    }

    public static LaunchInfo getAppInfo() {
        return appInfo;
    }

    public static boolean isMainProcess() {
        if (mainProcess == null) {
            // An unknown (empty) name counts as main; otherwise the name must equal the package,
            // e.g. "com.example" is main and "com.example:remote" is not.
            mainProcess = TextUtils.isEmpty(getProcessName()) || TextUtils.equals(getProcessName(), appContext.getPackageName());
        }
        return mainProcess;
    }

    public static String readProcessName() {
        String readProcessName = null;
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds the process name padded with NUL bytes; trim() strips them
            // because it removes every char at or below a space.
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            reader = new BufferedReader(new FileReader(file));
            // An empty file makes readLine return null; the resulting NullPointerException is
            // caught below and the ActivityManager fallback is used.
            readProcessName = reader.readLine().trim();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback: search running processes for this pid; the result stays null if neither source
        // yields a name.
        if (TextUtils.isEmpty(readProcessName)) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            if (runningApps != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo appProcInfo : runningApps) {
                    if (appProcInfo.pid == pid) {
                        readProcessName = appProcInfo.processName;
                        break;
                    }
                }
            }
        }

        return readProcessName;
    }

    public static String getInstallationUuid() {
        return installationUuid;
    }

    public static String getProcessName() {
        // Recomputed while the cached value is null or empty, so a failed read is retried on the
        // next call.
        if (TextUtils.isEmpty(processName)) {
            processName = readProcessName();
        }
        return processName;
    }

    public static void setThirdPartyGdpr() {
        /* For APEvent */
        SafeRunner.run(new Runnable() {
            @Override
            public void run() {
                AcbAPEvent.setGdprConsentGranted(true);
            }
        }, "libAPEvent not found", "");

        /* For Trident */
        SafeRunner.run(new Runnable() {
            @Override
            public void run() {
                TridentBridge.setGdprConsentGranted(true);
            }
        }, "libAPTrident not found", "");
    }

    /**
     * Autopilot and H5 game consent are set only in the main process; APEvent, Trident and ad
     * consent are set in every process.
     */
    public final void initPrivacyAndSdks() {
        if (isMainProcess()) {
            setGdprConsent();
            setH5GdprConsent();
        }
        setThirdPartyGdpr();
        setAdsGdprInfo();
    }

    public static LaunchInfo getSysInfo() {
        return sysInfo;
    }

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stored before anything else here so the AppConfig calls below, and providers created
        // after this method, can use getContext().
        appContext = this;
        channelId = getChannel();
        AppConfig.init(this, channelId);
        AppConfig.attach(this);
        // parse returns null for an empty or malformed string, so appInfo and sysInfo may be null.
        appInfo = LaunchInfo.parse(AppConfig.getAppInfo().toString());
        LaunchInfo.parse(AppConfig.getLastAppInfo().toString());
        sysInfo = LaunchInfo.parse(AppConfig.getSysInfo().toString());
        flagReady = DebugLog.isEnabled();
    }


    /**
     * Not final; the empty result is what AppConfig.init receives unless a subclass overrides it.
     */
    public String getChannel() {
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String message = "Application onCreate start, process name = " + getProcessName();
        Preloader.preload();
        AppConfig.onApplicationCreate(this);

        initInstallationUuid();
        Bootstrap.init();

        try {
            JLibrary.InitEntry(HSApplication.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* For APEvent */
        try {
            AcbAPEvent.initialize(this);
        } catch (Throwable ignored) {
        }

        /* For Trident */
        try {
            TridentBridge.initialize(this);
        } catch (Throwable ignored) {
        }

        // Everything in this block runs only in the main process.
        if (isMainProcess()) {
            AppInitializer.initialize();
            // the result pages' reward videos play over the page in front
            AppSessionTracker.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        // First activity creation, or the first after all activities were
                        // destroyed.
                        if (activityCount == 0) {
                            // Decide once per install, by remote probability, whether flyer data is sent
                            if (!SharedPrefs.getDefault().contains("com.hs.should.send.flyer")) {
                                // Once per install: a value 0..99 is drawn and kept if below the
                                // remote probability, e.g. probability 30 sends for draws 0..29;
                                // the default 100 always sends.
                                int random = new Random(System.currentTimeMillis()).nextInt(100);
                                int configProbability = HSConfig.getInt(100, "libCommons", "Analytics", "FlyerSendProbability");
                                SharedPrefs.getDefault().putBoolean("com.hs.should.send.flyer", random < configProbability);
                            }
                            // The stored decision is reused on later launches; true is only the
                            // default for a missing key.
                            if (SharedPrefs.getDefault().getBoolean("com.hs.should.send.flyer", true)) {
                                AttributionHelper.initAppsFlyer();
                            }
                        }
                        activityCount++;
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        activityCount--;
                    }
                });
            }
            /* For H5 Game */
            try {
                AcbH5GameManager.initialize(this);
            } catch (Throwable ignored) {
            }
        }

        // Consent is applied after the SDK initialize calls above in this method.
        initPrivacyAndSdks();

        SessionTracker.start();

        EventLogger.log("HS_APPLICATION_CREATED");

        // Each SDK gets the new ID in its own try, so a missing library does not block the others.
        registerUserIdListener(new CustomerUserIdListener() {
            @Override
            public void onCustomerUserId(final String customerUserId) {
                /* For APEvent */
                try {
                    AcbAPEvent.setCustomerUserId(customerUserId);
                } catch (Throwable ignored) {
                }

                /* For Autopilot */
                try {
                    Bundle putStringBundle = new Bundle();
                    putStringBundle.putString("EXTRA_KEY_CUSTOMER_USERID_VALUE", customerUserId);
                    ProviderCaller.call(getContext(), AutopilotProvider.oo(getContext()),
                            "CALL_SET_CUSTOMER_USERID", null, putStringBundle);
                } catch (Throwable ignored) {
                }

                /* For Trident */
                try {
                    TridentBridge.setCustomerUserId(customerUserId);
                } catch (Throwable ignored) {
                }

                /* For H5 Game */
                try {
                    AcbH5GameManager.setCustomerUserID(customerUserId);
                } catch (Throwable ignored) {
                }
            }
        });

        // Runs last, after all SDKs, consent and listeners are in place.
        ApplicationHooks.getInstance().onApplicationCreated(this);
    }

    /**
     * Keeps one random UUID per install: the stored value is reused and a new one is generated and
     * saved only when the stored string is missing or empty.
     */
    public final void initInstallationUuid() {
        installationUuid = SharedPrefs.getInstance(appContext).getString("hs.app.application.installation_uuid", "");
        if (TextUtils.isEmpty(installationUuid)) {
            installationUuid = UUID.randomUUID().toString();
            SharedPrefs.getInstance(appContext).putString("hs.app.application.installation_uuid", installationUuid);
        }
    }

    /**
     * Called from initPrivacyAndSdks in every process; the call runs inside SafeRunner.
     */
    public final void setAdsGdprInfo() {
        SafeRunner.run(new Runnable() {
            @Override
            public void run() {
                AcbAds.ii().y(5, 1);
                String message = "AcbAds setGdprInfo->gdprUser=" + 5 + ", gdprGranted=" + 1;
            }
        }, "AcbAds not found", "AcbAds should be upgraded to support GDPR");
    }

    /**
     * JSON-backed record of a launch; the four key constants are shared by parse and toString.
     */
    public static class LaunchInfo {
        public static String OS_VERSION_KEY = "osVersion";
        public static String APP_VERSION_KEY = "appVersion";
        public static String LAUNCH_ID_KEY = "launchId";
        public static String APP_VERSION_CODE_KEY = "appVersionCode";

        public int launchId;
        public int appVersionCode;
        public String appVersion;
        public String osVersion;

        /**
         * Returns null on empty input, invalid JSON or a missing launchId, appVersion or
         * osVersion; appVersionCode is optional and defaults to -1, e.g.
         * {"launchId":3,"appVersion":"1.2","osVersion":"10"} gives appVersionCode -1.
         */
        public static LaunchInfo parse(String data) {
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                LaunchInfo info = new LaunchInfo();
                info.launchId = jsonObject.getInt(LAUNCH_ID_KEY);
                info.appVersionCode = jsonObject.optInt(APP_VERSION_CODE_KEY, -1);
                info.appVersion = jsonObject.getString(APP_VERSION_KEY);
                info.osVersion = jsonObject.getString(OS_VERSION_KEY);
                return info;
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            try {
                JSONObject object = new JSONObject();
                object.put(LAUNCH_ID_KEY, launchId);
                object.put(APP_VERSION_CODE_KEY, appVersionCode);
                object.put(APP_VERSION_KEY, appVersion);
                object.put(OS_VERSION_KEY, osVersion);
                return object.toString();
            } catch (JSONException e) {
                return "";
            }
        }
    }
}
