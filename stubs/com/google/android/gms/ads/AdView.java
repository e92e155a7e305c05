package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK, which shows no ad here: an empty view whose every load fails, told to
 * its listener as no ad.
 */
public class AdView extends View {
    private static final int NO_AD = 3;

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fails at once and synchronously here; the SDK loads over the network and reports later.
     */
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(NO_AD);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
