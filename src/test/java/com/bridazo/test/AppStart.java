/*
 * Drives the app from launch in one test. Each activity is built and set up through Robolectric,
 * and then the main looper is drained. For up to two seconds the run looks for a started activity,
 * first on the newest screen and then on the application, and stops when none comes. Every screen
 * that is not finishing is then printed with its visible texts and those of its dialog fragments,
 * and its decor view is drawn into a PNG.
 */
package com.bridazo.test;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galronor.sports.core.HSConfig;
import com.tormerio.app.framework.HSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start of the program (README): Robolectric is the host. It creates the Application that the
 * manifest names, then the launcher activity as a tap on the icon would, and lets the app run: each
 * screen the app opens is created in turn until none opens another. It prints the screens that
 * show (the main screen and what the app opened over it) with their visible texts, and saves a
 * picture of each as target/app-start-<screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private StubServer server;

    /** The app's server is the stand-in, in this process; the base-URL setting points at it. */
    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // The override is in place before any activity is built, so code reading this setting at
        // launch gets this server.
        HSConfig.overrides.put("Application/Server/BaseUrl", server.baseUrl());
    }

    @After
    public void stopServer() {
        // Overrides are cleared before the server stops, so no setting is left pointing at a
        // stopped server.
        HSConfig.overrides.clear();
        server.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("== application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("launch: " + HSApplication.getSysInfo());
        System.out.println("app server (stand-in): " + server.baseUrl());

        // the device's part: the user has granted the permissions the step counter asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<Activity> screens = new ArrayList<>();
        screens.add(open(launch));
        Intent next;
        // Each round asks only the newest screen, and then the application, for a started
        // activity. The loop ends at the first two-second wait with nothing.
        while ((next = nextScreen(screens.get(screens.size() - 1))) != null) {
            System.out.println("-> " + next.getComponent().getClassName());
            screens.add(open(next));
        }

        // the screens still open, bottom to top, each with the dialogs over it
        for (Activity screen : screens) {
            // A screen that finished itself, as the launcher does after handing on, is left out of
            // the output.
            if (screen.isFinishing()) {
                continue;
            }
            System.out.println("== screen: " + screen.getClass().getName());
            printTexts(screen.getWindow().getDecorView(), "  ");
            if (screen instanceof FragmentActivity) {
                for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                    // Only dialog fragments that hold a dialog are printed.
                    if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                        System.out.println("== dialog over it: " + fragment.getClass().getName());
                        printTexts(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), "  ");
                    }
                }
            }
            // Files are named by simple class name, so two screens of one class write the same
            // file.
            savePicture(screen.getWindow().getDecorView(), new File("target/app-start-" + screen.getClass().getSimpleName() + ".png"));
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the lifecycle through resume and makes the window visible, and idle() then
        // runs what the screen posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The screen that the shown one opens, once the server's answers have come in (they arrive on
     * the main thread); none when it opens nothing within two seconds.
     */
    private static Intent nextScreen(Activity shown) throws InterruptedException {
        // Real time, not looper time, lets work off the main thread finish. Each round idles,
        // checks and sleeps 10 ms, so there are about 200 rounds at most.
        long end = System.currentTimeMillis() + 2000;
        do {
            idle();
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next == null) {
                // Activities started from the application context are recorded on the
                // application's shadow, not the activity's, so both are checked.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private static void idle() {
        // Runs every task due on the paused main looper, including the tasks that those tasks
        // post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the views on screen, in tree order. */
    private static void printTexts(View view, String indent) {
        // isShown needs the view and every ancestor visible, and getGlobalVisibleRect is false for
        // a view clipped away or of zero size. Either case skips the whole branch.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped, and newlines become spaces so each text prints on one line.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(indent + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void savePicture(View root, File file) {
        try {
            // At least 1 by 1, because an unlaid view has size 0 and createBitmap rejects a zero
            // side.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + file.getPath());
        } catch (Throwable e) {
            System.out.println("no picture: " + e);
        }
    }
}
