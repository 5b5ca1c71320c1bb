/*
 * Keeps process-wide queues of ad objects, mainly interstitial and reward ads, and refills them
 * through the preloader. getInstance builds one shared manager, and only in the app's main
 * process; any other process gets null. Callers push interstitial ads with addAd and take ads
 * front-first with pollAd or pollRewardAd. A poll that leaves fewer than two ads, or finds none,
 * asks the preloader for another load.
 */
package com.galronor.sports.core;

import android.content.Context;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.utils.AdUtils;
import com.ad.adcaffe.network.AdCaffeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdManager {

    public Context context;
    /**
     * Shared manager set by getInstance; it stays null in processes other than the main one.
     */
    public static AdManager instance;

    public List<Ad> cachedAds;

    public List<Ad> interstitialAds;
    public List<Ad> splashAds;
    public List<Ad> rewardAds;

    public AdCaffePreloader preloader;

    public static AdManager getInstance(Context context) {
        // The running process name is compared with the package name, which is the main process's
        // default name, so secondary processes neither create nor receive the manager.
        if (!AdUtils.getProcessName().equals(context.getPackageName())) {
            String tag = AdLogs.tag;
            return null;
        } else {
            try {
                // The outer test skips locking once the instance exists, and the inner test stops
                // a thread that waited on the lock from building a second manager.
                if (instance == null) {
                    synchronized (AdManager.class) {
                        if (instance == null) {
                            instance = new AdManager(context);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return instance;
        }
    }

    public AdManager(Context context) {
        // The application context is kept instead of the passed one, because the manager outlives
        // any activity by sitting in a static field.
        this.context = context.getApplicationContext();

        preloader = new AdCaffePreloader(AdCaffeManager.getInstance(this.context).getContext());

        // Each list is wrapped as synchronized, and the methods below also lock on this, so a size
        // check and the get and remove that follow act as one step.
        cachedAds = Collections.synchronizedList(new ArrayList<Ad>());

        interstitialAds = Collections.synchronizedList(new ArrayList<Ad>());
        splashAds = Collections.synchronizedList(new ArrayList<Ad>());
        rewardAds = Collections.synchronizedList(new ArrayList<Ad>());

        this.context.getContentResolver();

    }

    public void addAd(Ad ad) {
        try {
            synchronized (this) {
                if (interstitialAds != null) {
                    interstitialAds.add(ad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从缓存中取广告对象
     */
    public Ad pollAd() {
        try {
            synchronized (this) {
                if (interstitialAds != null) {
                    if (interstitialAds.size() > 0) {
                        Ad ad = interstitialAds.get(0);
                        interstitialAds.remove(0);
                        // With three queued ads, the first poll leaves two and loads nothing, and
                        // the second poll leaves one and starts a preload.
                        if (interstitialAds.size() < 2) {
                            preloader.loadInterstitial();
                        }
                        return ad;
                    } else {
                        // An empty queue still starts a load before null is returned, so a later
                        // poll can succeed.
                        preloader.loadInterstitial();
                        String tag = AdLogs.tag;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only the interstitial queue is counted; reward ads are not included.
     */
    public int getAdCount() {
        try {
            synchronized (this) {
                if (interstitialAds != null) {
                    return interstitialAds.size();
                } else {
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 从缓存里取激励广告
     *
     * @return 返回激励广告，此广告是原始广告模型。
     */
    public Ad pollRewardAd() {
        try {
            synchronized (this) {
                if (rewardAds != null) {
                    if (rewardAds.size() > 0) {
                        Ad ad = rewardAds.get(0);
                        rewardAds.remove(0);
                        //广告少于2个的时候，预请求。
                        if (rewardAds.size() < 2) {
                            preloader.loadRewardAd();
                        }
                        return ad;
                    } else {
                        // An empty reward queue starts a load and falls through to return null.
                        preloader.loadRewardAd();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /** Records that an ad of the given network placement was shown. */
    public void reportShow(String placementId) {
        Analytics.logEvent("Ad_Show", "PlacementId", placementId);
    }

    /** Records the eCPM of a shown ad. */
    public void reportEcpm(float ecpm) {
        Analytics.logEvent("Ad_Ecpm", ecpm);
    }
}
