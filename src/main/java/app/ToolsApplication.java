/*
 * Sets the app up once per process. It records the shared instance, loads the saved AppPref and
 * passes the full-screen ad units to the ad manager. Ad ids come from comma-separated settings
 * strings, and blank entries left by stray commas are skipped. FullScreenActivity is registered
 * through addNoAdActivity.
 */
package app;

import android.app.Application;

import app.ad.FullScreenActivity;
import app.ad.FullScreenAdManager;
import app.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class ToolsApplication extends Application {
    private static ToolsApplication instance;
    public static AppPref appPref;

    public static ToolsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AppPref's field initializers read the instance, so it is set before appPref is loaded.
        instance = this;
        appPref = (AppPref) PrefUtil.loadPref(AppPref.class);
        FullScreenAdManager adManager = FullScreenAdManager.getInstance().init(this);
        for (String admobId : appPref.fullAdmobAds.split(",")) {
            if (!admobId.isEmpty())
                adManager.addAdmob(admobId);
        }
        // Facebook ids are gathered into a list and handed over in one call, while AdMob units are
        // added one at a time.
        List<String> facebookIds = new ArrayList<>();
        for (String facebookId : appPref.fullFacebookAds.split(",")) {
            if (!facebookId.isEmpty())
                facebookIds.add(facebookId);
        }
        adManager.setFacebookIds(facebookIds).addNoAdActivity(FullScreenActivity.class.getName());
    }
}
