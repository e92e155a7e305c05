package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK, which shows no ad here: the callbacks an AdView makes, each empty.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
