/*
 * Shows full-screen interstitial ads from AdMob and Facebook Audience Network for the whole app
 * through one shared instance, which is set up by chained calls such as init, addAdmob,
 * setFacebookIds and addTestDevice. init registers activity lifecycle callbacks that track whether
 * the app is in the foreground and call displayAd when the app comes back, unless the activity
 * opted out or the start-ad preference is off. displayAd either shows an already cached AdMob ad
 * or starts a showing chain that tries AdMob units in list order and Facebook ids by index, and
 * each network can fall back to the other. The public boolean flags hold the chain and display
 * state shared by all ad callbacks. A loading overlay sits on the current activity while an ad is
 * about to show, and an optional timer can cancel a chain that takes too long.
 */
package app.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ToolsApplication;
import app.brick.breakout.R;
import app.util.LogUtil;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.todddavies.components.progressbar.ProgressWheel;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FullScreenAdManager {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static FullScreenAdManager instance;
    /**
     * Application context set by init; addAdmob builds its ads from it, so init has to run first.
     */
    private Context context;
    /**
     * A loaded AdMob ad kept for the next displayAd. It is set when the cache chain loads or when
     * a showing-chain ad loads but cannot be shown, and it is cleared after being shown or when
     * the admobCached preference is true.
     */
    private InterstitialAd currentCachedAd;
    /**
     * Set only in onActivityResumed; the loading overlay and the Facebook loads both use it.
     */
    private Activity currentActivity;
    private com.facebook.ads.InterstitialAd facebookAd;
    /**
     * One overlay view is inflated once in init and moved between activities, so addLoadingView
     * checks whether it is already attached.
     */
    private View loadingAdView = null;
    private TextView loadingTextView = null;
    private ProgressWheel loadingProgressWheel = null;
    /**
     * Kept free of duplicates by addTestDevice and passed to both networks on each load.
     */
    private List<String> testDeviceList = new ArrayList<String>();
    /**
     * Showing-chain AdMob ads in the order addAdmob was called; a failed load moves on to the next
     * one.
     */
    private List<InterstitialAd> adList = new ArrayList<InterstitialAd>();
    /**
     * Holds fully qualified activity class names, matched in onActivityStarted and
     * onActivityDestroyed.
     */
    private List<String> noAdActivityList = new ArrayList<String>();
    /**
     * Becomes true on the first resume after being inactive, and false when an activity stops
     * while the process is no longer in the foreground.
     */
    public boolean isActive = false;//app activity running
    /**
     * Set by displayAd; a showing-chain AdMob ad that loads is shown only while this is true. It
     * is cleared when any ad opens or the AdMob list runs out.
     */
    public boolean isShouldShowAdmob = true;
    /**
     * Set when the cancel timer fires; the next AdMob load result reads it and resets it.
     */
    public boolean isAdmobCancelled = false;
    /**
     * displayAd with a delay will not start a new chain while this is set.
     */
    public boolean isInShowingChain = false;//true if admob or facebook ad not finished
    /**
     * Stops loadAndCacheAd from starting a second cache chain while one is still loading.
     */
    public boolean isInCachingChain = false;
    /**
     * True from an ad's open callback until its close callback, for both networks, so no other ad
     * is shown on top.
     */
    public boolean isShowingAdMob = false;
    public boolean isStopAd = false;//indicate whether ad should be displayed
    public boolean isFromExternalActivity = false;//indicate whether the activity is launched from external apps
    /**
     * Milliseconds of the last show call for each network, compared with the preference periods in
     * displayAd.
     */
    private long lastShowAdmobTime = 0;
    private long lastShowFacebookTime = 0;
    Timer cancelTimer = null;
    /**
     * The TimerTask runs on a timer thread, so it sends CANCEL_AD here and the overlay is removed
     * on this handler's looper thread instead.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cancel is ignored if the chain already ended or the app went inactive.
            if (isActive && isInShowingChain) {
                if (msg.what == CANCEL_AD) {
                    // The pending AdMob load result will now end the chain without showing; an ad
                    // that still loads is kept as the cached ad.
                    isAdmobCancelled = true;
                    removeLoadingView();
                }
            }
            super.handleMessage(msg);
        }
    };
    private List<String> facebookIds = new ArrayList<String>();// facebook ids
    private static final int CANCEL_AD = 4096;
    /**
     * Milliseconds the overlay stays up before show is called.
     */
    private static final int LOADING_AD_DELAY = 800;

    private FullScreenAdManager() {
    }

    /**
     * return FullScreenAdManager singleton instance
     */
    public static synchronized FullScreenAdManager getInstance() {
        // The method is synchronized, so concurrent first calls still create a single instance.
        if (instance == null) {
            instance = new FullScreenAdManager();
        }
        return instance;
    }

    private void adClosed() {
        isShowingAdMob = false;
        isInShowingChain = false;
        // Once an AdMob ad is dismissed, fetching the next cached ad starts.
        loadAndCacheAd();
    }

    /**
     * Shared by both AdMob listeners; opening ends the chain and takes the overlay down.
     */
    private void adOpened() {
        isShowingAdMob = true;
        isShouldShowAdmob = false;
        isInShowingChain = false;
        removeLoadingView();
    }

    /**
     * Unlike the AdMob close, this does not start a new cache load.
     */
    private void facebookAdClosed(Ad ad) {
        LogUtil.log("facebookAdClosed");
        isShowingAdMob = false;
        isInShowingChain = false;
        // The dismissed ad is destroyed and the stored reference is cleared.
        if (ad != null) {
            ad.destroy();
            facebookAd = null;
        }
    }

    private void facebookAdOpened() {
        LogUtil.log("facebookAdOpened");
        isShowingAdMob = true;
        isShouldShowAdmob = false;
        isInShowingChain = false;
        removeLoadingView();
    }

    /**
     * Marks each test device on the request; the result arrives later in the ad's own listener,
     * and any exception is only printed.
     */
    private void loadAd(InterstitialAd admobAd) {
        try {
            AdRequest.Builder builder = new AdRequest.Builder();
            if (testDeviceList != null) {
                for (String devId : testDeviceList) {
                    builder.addTestDevice(devId);
                }
            }
            admobAd.loadAd(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The timestamp is written before show, so a show that throws still counts for throttling.
     */
    private void showAd(InterstitialAd ad) {
        try {
            if (isActive == true && !isShowingAdMob) {
                lastShowAdmobTime = System.currentTimeMillis();
                ad.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds two ads per unit id: one goes to adList for the on-demand showing chain and one to
     * cacheAdList for background caching. The order of calls sets the fallback order of both
     * lists.
     */
    public FullScreenAdManager addAdmob(String admobid) {
        final InterstitialAd admobAd = new InterstitialAd(context);
        admobAd.setAdUnitId(admobid);
        admobAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                adClosed();
            }

            public void onAdFailedToLoad(int errorCode) {
                // A chain cancelled by the timer ends quietly on failure, and the flag is reset
                // for the next chain.
                if (isAdmobCancelled) {
                    isAdmobCancelled = false;
                    isInShowingChain = false;
                } else {
                    // With three units, a failure at index 0 loads index 1, and a failure at index
                    // 2 runs out of units.
                    int idx = adList.indexOf(admobAd);
                    if ((idx + 1) < adList.size()) {
                        loadAd(adList.get(idx + 1));
                    } else {
                        isShouldShowAdmob = false;
                        isInShowingChain = false;
                        removeLoadingView();
                        // Facebook is tried only when more than one id is set, and
                        // showFacebookAdNow then uses the last id.
                        if (facebookIds.size() > 1) {
                            if (currentActivity != null) {
                                showFacebookAdNow(currentActivity);
                            }
                        }
                    }
                }
            }

            public void onAdLeftApplication() {

            }

            public void onAdOpened() {
                adOpened();
            }

            public void onAdLoaded() {
                // The ad arrived, so the pending cancel is no longer needed.
                if (cancelTimer != null) {
                    try {
                        cancelTimer.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // If no display is wanted any more, the load only ends the chain.
                if (isShouldShowAdmob == true) {
                    // The timer already gave up on this chain, so the ad is kept for the next
                    // displayAd instead of shown.
                    if (isAdmobCancelled) {
                        removeLoadingView();
                        isAdmobCancelled = false;
                        currentCachedAd = admobAd;
                    } else {
                        isShouldShowAdmob = false;
                        // If the app went to the background or another ad is on screen, the ad is
                        // cached rather than shown.
                        if (isActive == true && !isShowingAdMob) {
                            addLoadingView();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    showAd(admobAd);
                                }
                            }, LOADING_AD_DELAY);
                        } else {
                            removeLoadingView();
                            currentCachedAd = admobAd;
                        }
                    }
                }
                // The chain ends on every path of a successful load.
                isInShowingChain = false;
            }
        });
        adList.add(admobAd);
        final InterstitialAd cacheAd = new InterstitialAd(context);
        cacheAd.setAdUnitId(admobid);
        cacheAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                adClosed();
            }

            public void onAdFailedToLoad(int errorCode) {
                // Walks cacheAdList the same way the showing chain walks adList; when the list
                // runs out, the caching and showing flags are cleared.
                int idx = cacheAdList.indexOf(cacheAd);
                if ((idx + 1) < cacheAdList.size()) {
                    loadAd(cacheAdList.get(idx + 1));
                } else {
                    isInCachingChain = false;
                    isShowingAdMob = false;
                    isInShowingChain = false;
                }
            }

            public void onAdLeftApplication() {

            }

            public void onAdOpened() {
                adOpened();
            }

            public void onAdLoaded() {
                // The next displayAd can show this ad without waiting for a load.
                currentCachedAd = cacheAd;
                isInCachingChain = false;
            }
        });

        cacheAdList.add(cacheAd);
        return this;
    }

    /**
     * Attaches the overlay to the current activity's content view and starts the wheel; the index
     * check avoids adding it twice, and errors such as a null currentActivity are only printed.
     */
    public void addLoadingView() {
        try {
            ViewGroup vg = currentActivity.findViewById(android.R.id.content);
            if (vg.indexOfChild(loadingAdView) < 0) {
                vg.addView(loadingAdView);
                loadingProgressWheel.startSpinning();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names must be fully qualified class names to match.
     */
    public FullScreenAdManager addNoAdActivity(String noAdActivity) {
        noAdActivityList.add(noAdActivity);
        return this;
    }

    public FullScreenAdManager addTestDevice(String testDeviceId) {
        if (!testDeviceList.contains(testDeviceId))
            testDeviceList.add(testDeviceId);
        return this;
    }

    /**
     * Runs parallel to adList, holding one background-caching ad per unit id.
     */
    private List<InterstitialAd> cacheAdList = new ArrayList<InterstitialAd>();

    public void displayAd() {
        displayAd(null);

    }

    /**
     * Must be called with the Application before addAdmob. It also reads colors from
     * ToolsApplication.appPref, so those preferences must already be loaded.
     */
    public FullScreenAdManager init(Application app) {
        context = app.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                // Switching between the app's own activities keeps the process in the foreground,
                // so isActive stays true and no start ad is triggered.
                if (!isAppOnForeground()) {
                    isActive = false;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The match uses the fully qualified class name, so names passed to addNoAdActivity
                // must use that form.
                if (noAdActivityList.contains(activity.getClass().getName())) {
                    isStopAd = true;
                } else {
                    isStopAd = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                removeLoadingView();
                // Only the change from inactive to active leads to an ad, so returning to the app
                // shows a start ad but moving between screens does not.
                if (isActive == false) {
                    isActive = true;

                    if (!isStopAd && !isShowingAdMob) {
                        currentActivity = activity;
                        //if activity is from external intent
                        if (isFromExternalActivity) {
                            isFromExternalActivity = false;
                        } else {
                            if (ToolsApplication.appPref.showStartAd)
                                displayAd();
                        }
                    }
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                try {
                    // Activities on the no-ad list leave the Facebook ad alone.
                    if (!noAdActivityList.contains(activity.getClass().getName())) {
                        if (facebookAd != null)
                            facebookAd.destroy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }
        });

        // Inflated once with the application context and no parent, so it can be attached to
        // whichever activity is current.
        this.loadingAdView = LayoutInflater.from(this.context).inflate(R.layout.loading, null);
        this.loadingProgressWheel = this.loadingAdView.findViewById(R.id.progress);
        this.loadingTextView = this.loadingAdView.findViewById(R.id.load_tip);
        loadingProgressWheel.setCircleColor(ToolsApplication.appPref.primaryColor);
        loadingProgressWheel.setBarColor(ToolsApplication.appPref.accentColor);
        return this;
    }

    /**
     * Looks for a running process with this package name at foreground importance; a null process
     * list counts as not in the foreground.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the admobCached preference is true, caching is off and any cached ad is dropped.
     * Otherwise a cache chain starts at the first unit, unless an ad is already cached or a chain
     * is running.
     */
    public void loadAndCacheAd() {
        if (ToolsApplication.appPref.admobCached == true) {
            currentCachedAd = null;
            return;
        }
        if (currentCachedAd == null && !isInCachingChain) {
            isInCachingChain = true;
            if (cacheAdList != null && cacheAdList.size() > 0)
                loadAd(cacheAdList.get(0));
        }
    }

    /**
     * Stops the wheel and detaches the overlay from the current activity; errors are only printed.
     */
    public void removeLoadingView() {
        try {
            loadingProgressWheel.stopSpinning();
            ViewGroup vg = currentActivity.findViewById(android.R.id.content);
            vg.removeView(loadingAdView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is ignored and the previous list stays; a non-null list is stored as given, not
     * copied.
     */
    public FullScreenAdManager setFacebookIds(List<String> facebookIds) {
        if (facebookIds != null) {
            this.facebookIds = facebookIds;
        }
        return this;

    }

    /**
     * The ad is stored even when it is not shown, so onActivityDestroyed can still destroy it.
     */
    public void showFacebookAd(com.facebook.ads.InterstitialAd ad) {
        try {
            this.facebookAd = ad;
            if (isActive && !isShowingAdMob) {
                if (facebookAd != null) {
                    // Do not show an ad that is not loaded or has been invalidated.
                    if (facebookAd.isAdLoaded() && !facebookAd.isAdInvalidated()) {
                        lastShowFacebookTime = System.currentTimeMillis();
                        facebookAd.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the last Facebook id with video caching; on load the overlay appears and the ad is
     * shown after the delay. Callers check that the list is not empty before calling.
     */
    public void showFacebookAdNow(final Activity activity) {
        LogUtil.log("showFacebookAdNow");
        final String facebookId = facebookIds.get(facebookIds.size() - 1);
        // An empty id ends here without loading, and the chain flag is left as it was.
        if (facebookId == null || facebookId.equals("")) {
            return;
        }
        if (testDeviceList != null) {
            for (String tid : testDeviceList) {
                AdSettings.addTestDevice(tid);
            }
        }
        // Test devices are registered with Facebook even when there is no activity to load into.
        if (activity == null) {
            return;
        }
        LogUtil.log("facebook load:" + facebookId);
        com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(activity, facebookId);
        // Set a listener to get notified on changes or when the user interact with the ad.
        ad.loadAd(ad.buildLoadAdConfig()
                .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                .withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                        facebookAdOpened();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        facebookAdClosed(ad);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // This Facebook path does not fall back to AdMob; any error ends the chain
                        // and goes straight to the app's own full-screen ad.
                        isInShowingChain = false;
                        FullScreenActivity.showSelfFullAd(activity);
                    }

                    @Override
                    public void onAdLoaded(final Ad ad) {
                        LogUtil.log("facebook loaded:" + facebookId);
                        // The overlay covers the delay before showFacebookAd, which shows the ad
                        // only if the app is still active and it is still valid.
                        addLoadingView();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                showFacebookAd((com.facebook.ads.InterstitialAd) ad);
                            }
                        }, LOADING_AD_DELAY);

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                }).build());
    }

    /**
     * Tries Facebook ids from the given index upward; each failure moves to the next id until the
     * last two, after which the first AdMob unit is loaded instead. The last id is left for
     * showFacebookAdNow.
     */
    public void showHighFacebookAdNow(final Activity activity, final int index) {
        LogUtil.log("showHighFacebookAdNow index:" + index);
        final String facebookId = facebookIds.get(index);
        if (facebookId == null || facebookId.equals("")) {
            return;
        }
        if (testDeviceList != null) {
            for (String tid : testDeviceList) {
                AdSettings.addTestDevice(tid);
            }
        }
        if (activity == null) {
            return;
        }
        LogUtil.log("facebook load:" + facebookId);
        com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(activity, facebookId);
        // Set a listener to get notified on changes or when the user interact with the ad.
        ad.loadAd(ad.buildLoadAdConfig()
                .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                .withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                        facebookAdOpened();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        facebookAdClosed(ad);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        try {
                            //if no sufficient facebook ids
                            if (index >= facebookIds.size() - 2) {
                                // An empty adList throws here, which ends the chain with no ad.
                                loadAd(adList.get(0));
                            } else {
                                showHighFacebookAdNow(activity, index + 1);
                            }
                        } catch (Exception e) {
                            // Any error while falling back ends the chain.
                            isInShowingChain = false;
                        }

                    }

                    @Override
                    public void onAdLoaded(final Ad ad) {
                        LogUtil.log("facebook loaded:" + facebookId);
                        addLoadingView();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                showFacebookAd((com.facebook.ads.InterstitialAd) ad);
                            }
                        }, LOADING_AD_DELAY);

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                }).build());
    }

    /**
     * Returns early unless fullAdPeriod minutes have passed since the last ad from either network;
     * for example, a period of 2 needs 120000 ms. After that, showing-chain AdMob loads are
     * allowed to show.
     */
    public void displayAd(String loadingTip) {
        long ms = System.currentTimeMillis();
        if ((ms - lastShowAdmobTime) < ToolsApplication.appPref.fullAdPeriod * 60 * 1000) {
            return;
        }
        if ((ms - lastShowFacebookTime) < ToolsApplication.appPref.fullAdPeriod * 60 * 1000) {
            return;
        }
        isShouldShowAdmob = true;

        if (this.isActive == true && !this.isShowingAdMob) {
            // The cached ad is used only while it is still loaded and the AdMob period has also
            // passed.
            if (currentCachedAd != null && currentCachedAd.isLoaded() && (ms - lastShowAdmobTime) > ToolsApplication.appPref.admobAdPeriod * 60 * 1000) {
                // A tip is set only when it is non-empty; otherwise the overlay shows whatever
                // text it already has.
                if (loadingTip != null && !"".equals(loadingTip)) {
                    loadingTextView.setText(loadingTip);
                    loadingTextView.setVisibility(View.VISIBLE);
                }
                addLoadingView();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showAd(currentCachedAd);
                        // Cleared so the same ad is not shown twice; a new one is fetched from
                        // adClosed once this ad is dismissed.
                        currentCachedAd = null;
                    }
                }, LOADING_AD_DELAY);

            } else {
                isInShowingChain = true;

                // The roll is uniform in [0, 100), so a fullAdFacebookFirstPercent of 30 takes the
                // Facebook-first path about 30 percent of the time.
                double percent = 100 * Math.random();
                if (percent < ToolsApplication.appPref.fullAdFacebookFirstPercent) {
                    // If Facebook-first was chosen but cannot start, control falls through to the
                    // AdMob chain.
                    if (currentActivity != null && !facebookIds.isEmpty() && (ms - lastShowFacebookTime) > ToolsApplication.appPref.facebookAdPeriod * 60 * 1000) {
                        this.showHighFacebookAdNow(currentActivity, 0);
                        return;
                    }
                }

                // AdMob goes first when units exist and its own period has passed.
                if (adList != null && adList.size() > 0 && (ms - lastShowAdmobTime) > ToolsApplication.appPref.admobAdPeriod * 60 * 1000) {
                    loadAd(adList.get(0));
                } else {
                    // Otherwise the last Facebook id is tried if the Facebook period has passed.
                    if ((ms - lastShowFacebookTime) > ToolsApplication.appPref.facebookAdPeriod * 60 * 1000) {
                        if (currentActivity != null && !facebookIds.isEmpty()) {
                            this.showFacebookAdNow(currentActivity);
                            return;
                        }
                    }
                    // No network could start, so the chain ends here.
                    isInShowingChain = false;
                }
            }

        }

    }

    /**
     * Adds a time limit to displayAd: the overlay shows at once, and after delayMillis the cancel
     * message ends the chain if it is still running. A new chain is not started while one is
     * running.
     */
    public void displayAd(String loadingTip, int delayMillis) {
        if (this.isActive == true && !this.isShowingAdMob && !this.isInShowingChain) {
            addLoadingView();
            // cancel the ad chain if it has not finished after the delay; the last call's timer,
            // whose chain has ended, is stopped with its thread
            if (cancelTimer != null) cancelTimer.cancel();
            cancelTimer = new Timer();
            cancelTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the timer's thread, so it only sends a message and leaves
                    // the view work to timerHandler.
                    Message message = new Message();
                    message.what = CANCEL_AD;
                    timerHandler.sendMessage(message);
                }
            }, delayMillis);
            displayAd(loadingTip);

        }
    }
}
