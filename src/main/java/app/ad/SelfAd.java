package app.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.brick.breakout.R;
import app.util.LogUtil;

import java.util.Arrays;

/**
 * The app's own ads for its other apps, listed in AppPref as parallel comma-separated lists of
 * packages, titles and urls.
 */
public class SelfAd {
    /** False when this app's package is on the comma-separated ignore list. */
    public static boolean canShow(String ignorePkgs, Context context, boolean log) {
        // Whole entries are compared. A package that only begins with a listed one is not ignored.
        boolean ignored = Arrays.asList(ignorePkgs.split(",")).contains(context.getPackageName());
        if (log)
            LogUtil.log("self ad " + (ignored ? "ignored" : "allowed") + " for " + context.getPackageName());
        return !ignored;
    }

    /**
     * Adds to the container one row per listed app that is neither this app nor installed, its
     * title shown and a tap opening its url, then onClick when given. With single set only the
     * first such app is shown; full sets the large text of a full-screen ad.
     *
     * @return the filled container, or null when there is nothing to show
     */
    public static View loadAd(String pkgs, String titles, String urls, Activity activity, LinearLayout container,
                              View.OnClickListener onClick, boolean full, int gravity, boolean single) {
        String[] pkgList = pkgs.split(",");
        String[] titleList = titles.split(",");
        String[] urlList = urls.split(",");
        container.setGravity(gravity);
        int shown = 0;
        // The three lists are walked in step and stop at the shortest, so a package without a
        // title or url is never shown.
        for (int i = 0; i < pkgList.length && i < titleList.length && i < urlList.length; i++) {
            // Skipped entries do not count towards shown, so with single set the first app that
            // passes is shown.
            if (pkgList[i].isEmpty() || pkgList[i].equals(activity.getPackageName()) || isInstalled(activity, pkgList[i]))
                continue;
            // The url is parsed here so the listener captures a final local. The loop index is not
            // effectively final and cannot be captured.
            Uri url = Uri.parse(urlList[i]);
            TextView row = new TextView(activity);
            row.setText(titleList[i]);
            row.setTextSize(full ? 24 : 16);
            row.setTextColor(activity.getResources().getColor(R.color.md_white_1000));
            row.setBackgroundColor(activity.getResources().getColor(R.color.md_blue_500));
            row.setPadding(32, 32, 32, 32);
            row.setOnClickListener(v -> {
                // The url is opened before the caller's listener runs.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, url));
                if (onClick != null)
                    onClick.onClick(v);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(16, 16, 16, 16);
            container.addView(row, params);
            shown++;
            if (single)
                break;
        }
        // Null tells the caller that nothing was added. The gravity is still set on the container
        // either way.
        return shown == 0 ? null : container;
    }

    /**
     * Only NameNotFoundException counts as not installed. Any package the package manager knows
     * counts as installed.
     */
    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
