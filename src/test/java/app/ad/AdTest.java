/*
 * Robolectric tests of the full-screen ad flow. They cover saved settings reaching a fresh start,
 * the manager's waiting periods and show chains, its cancel timer and loading view, and the app's
 * own ads. Each test opens the snake screen first. Several tests then set the manager's private
 * last-show times by reflection to fake earlier showings and read its public flags to see whether
 * a chain is running.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppPref;
import app.ToolsApplication;
import app.brick.breakout.R;
import app.game.snake.tastysnake.TastySnakeActivity;
import app.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * This app's package name, used to check that own ads skip their own app.
     */
    private static final String SELF = "app.snake.tastysnake";

    private Activity startGame() {
        // setup() takes the activity through create, start and resume, so it is visible when the
        // test continues.
        return Robolectric.buildActivity(TastySnakeActivity.class).setup().get();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStartAdEndsInTheAppsOwnFullScreenAd() {
        AppPref pref = ToolsApplication.appPref;
        pref.showStartAd = true;
        pref.fullFacebookAds = "fb1,fb2";
        // This app sits in the middle of the list, so the ad must skip it and show only One and
        // Two, in that order.
        pref.selfFullAdPkgs = "com.example.one," + SELF + ",com.example.two";
        pref.selfFullAdTitles = "One,Self,Two";
        pref.selfFullAdUrls = "https://example.com/one,https://example.com/self,https://example.com/two";
        PrefUtil.savePref(pref);
        // the app's next start reads the saved settings
        ((ToolsApplication) RuntimeEnvironment.getApplication()).onCreate();
        Activity game = startGame();
        idle();

        // The start ad must end with a launch of the app's own full-screen activity, and that
        // intent is replayed to build it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        FullScreenActivity ad = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        LinearLayout container = ad.findViewById(R.id.ad_container);
        assertEquals(2, container.getChildCount());
        assertEquals("One", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals("Two", ((TextView) container.getChildAt(1)).getText().toString());
        // The second row must open the third url, because rows line up with the list after the
        // self entry is skipped.
        container.getChildAt(1).performClick();
        assertEquals("https://example.com/two", shadowOf(ad).getNextStartedActivity().getDataString());
        ad.findViewById(R.id.close).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void displayAdWaitsOutBothPeriods() {
        startGame();
        FullScreenAdManager manager = FullScreenAdManager.getInstance();
        // A show sixty seconds ago on either network must block a new chain; only with both times
        // at 0 may displayAd start one.
        ReflectionHelpers.setField(manager, "lastShowAdmobTime", System.currentTimeMillis() - 60000);
        manager.displayAd();
        assertFalse(manager.isInShowingChain);
        ReflectionHelpers.setField(manager, "lastShowAdmobTime", 0L);
        ReflectionHelpers.setField(manager, "lastShowFacebookTime", System.currentTimeMillis() - 60000);
        manager.displayAd();
        assertFalse(manager.isInShowingChain);
        ReflectionHelpers.setField(manager, "lastShowFacebookTime", 0L);
        manager.displayAd();
        assertTrue(manager.isInShowingChain);
    }

    @Test
    public void whileAdmobWaitsItsPeriodTheFacebookChainEnds() {
        Activity game = startGame();
        FullScreenAdManager manager = FullScreenAdManager.getInstance();
        // past the full-ad period of 5 minutes, not the AdMob one of 10
        ReflectionHelpers.setField(manager, "lastShowAdmobTime", System.currentTimeMillis() - 7 * 60000);
        manager.displayAd();
        assertFalse(manager.isInShowingChain);
        // With facebook ids set, the chain must run, end after the looper idles and leave a
        // FullScreenActivity launch behind.
        manager.setFacebookIds(Arrays.asList("fb1", "fb2")).displayAd();
        idle();
        assertFalse(manager.isInShowingChain);
        assertEquals(FullScreenActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachAdmobUnitIsTriedInTurnBeforeTheChainEnds() {
        startGame();
        // With a second AdMob unit, the test expects the first task to leave the chain running
        // with AdMob still pending and the second task to end it.
        FullScreenAdManager manager = FullScreenAdManager.getInstance().addAdmob("second unit");
        manager.displayAd();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(manager.isInShowingChain);
        assertTrue(manager.isShouldShowAdmob);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(manager.isInShowingChain);
        assertFalse(manager.isShouldShowAdmob);
    }

    @Test
    public void theFacebookFirstChainFallsBackToAdmobThenTheOwnAd() {
        Activity game = startGame();
        // With the percent at 100, the test expects the AdMob flag set straight away, cleared once
        // posted tasks run, and the own full-screen ad launched at the end.
        ToolsApplication.appPref.fullAdFacebookFirstPercent = 100;
        FullScreenAdManager manager = FullScreenAdManager.getInstance().setFacebookIds(Arrays.asList("fb1", "fb2", "fb3"));
        manager.displayAd();
        assertTrue(manager.isShouldShowAdmob);
        idle();
        assertFalse(manager.isShouldShowAdmob);
        assertEquals(FullScreenActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCancelTimerEndsTheChainAndTakesTheLoadingViewAway() throws Exception {
        Activity game = startGame();
        FullScreenAdManager manager = FullScreenAdManager.getInstance().addAdmob("second unit")
                .setFacebookIds(Arrays.asList("fb1", "fb2"));
        View loading = ReflectionHelpers.getField(manager, "loadingAdView");
        // A real 500 ms sleep outlasts the 50 ms limit. Once the looper idles, the loading view
        // must be detached, the chain ended and no activity started.
        manager.displayAd("tip", 50);
        // Before the timer fires, the loading view must sit in the activity's content frame.
        assertSame(game.findViewById(android.R.id.content), loading.getParent());
        Thread.sleep(500);
        idle();
        assertNull(loading.getParent());
        assertFalse(manager.isInShowingChain);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void selfAdsSkipTheIgnoredListThisAppAndInstalledApps() {
        Activity game = startGame();
        // canShow splits the ignore list on commas, so this app's package anywhere in the list
        // hides own ads.
        assertFalse(SelfAd.canShow("com.other," + SELF, game, false));
        assertTrue(SelfAd.canShow("com.other", game, false));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registers a package with Robolectric's package manager so isInstalled finds it.
        shadowOf(game.getPackageManager()).installPackage(installed);
        LinearLayout container = new LinearLayout(game);
        // Both entries are skipped, this app by name and the other as installed, so loadAd returns
        // null and adds no rows.
        assertNull(SelfAd.loadAd(SELF + ",com.example.installed", "Self,Installed", "https://a,https://b",
                game, container, null, true, Gravity.CENTER, false));
        assertEquals(0, container.getChildCount());
    }
}
