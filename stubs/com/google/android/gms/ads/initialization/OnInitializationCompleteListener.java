// Plain stand-in for the Google Mobile Ads SDK, not the real SDK.
package com.google.android.gms.ads.initialization;

/** Told when initialization has finished. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
