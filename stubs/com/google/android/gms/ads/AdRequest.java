package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK, which shows no ad here: a request that asks for nothing in particular.
 */
public final class AdRequest {
    /**
     * This Builder has only build, unlike the SDK's, which also takes keywords and extras.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
