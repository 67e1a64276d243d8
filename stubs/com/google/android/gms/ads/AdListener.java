// Stand-in for Google Mobile Ads, which is not served here: ad networks are not rebuilt.
package com.google.android.gms.ads;

/** Callbacks of an ad's load and display; each does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
