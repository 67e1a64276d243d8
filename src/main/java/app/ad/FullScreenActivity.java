/*
 * Shows the app's own full-screen ad. The static entry point first passes a random percentage
 * gate, then asks SelfAd.canShow, and only then starts this activity. On creation the activity
 * inflates its layout, wires the close button, and has SelfAd.loadAd fill the container from the
 * selfFullAd fields, closing at once if no ad view comes back.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.AppPref;
import app.ToolsApplication;
import app.brick.breakout.R;
import app.util.LogUtil;

public class FullScreenActivity extends Activity {
	/**
	 * Any exception here is caught and printed, so the caller always returns normally, whether or
	 * not an ad was launched.
	 */
	public static void showSelfFullAd(Context packageContext) {
		try {
			// percent is in [0, 100). The ad goes ahead when percent <= selfFullAdPercent: 100
			// always passes, and 30 passes on about 30% of calls.
			double percent = Math.random() * 100;
			LogUtil.log("showSelfAd random:" + percent + " percent:" + ToolsApplication.appPref.selfFullAdPercent);
			if (percent > ToolsApplication.appPref.selfFullAdPercent)
				return;
			// The ignoreAdPkgs list is handed to SelfAd.canShow, and the activity starts only when
			// that check returns true.
			if (SelfAd.canShow(ToolsApplication.appPref.ignoreAdPkgs, packageContext, true))
				packageContext.startActivity(new Intent(packageContext, FullScreenActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.full_screen);
		findViewById(R.id.close).setOnClickListener(v -> finish());
		LinearLayout adContainer = findViewById(R.id.ad_container);
		LogUtil.log("loadAd:" + ToolsApplication.appPref.selfFullAdPkgs);
		AppPref appPref = ToolsApplication.appPref;
		View adView = SelfAd.loadAd(appPref.selfFullAdPkgs, appPref.selfFullAdTitles, appPref.selfFullAdUrls, this, adContainer, null, true, Gravity.CENTER_VERTICAL, false);
		// A null view means nothing could be shown, so the activity finishes instead of leaving an
		// empty screen with only a close button.
		if (adView == null) {
			LogUtil.log("adView is null");
			finish();
		}
	}


}
