// Plain stand-in for the Google Mobile Ads SDK, not the real SDK.
package com.google.android.gms.ads;

/** Banner callbacks; both do nothing unless overridden. */
public abstract class AdListener {
    public AdListener() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
