// Plain stand-in for the Google Mobile Ads SDK, not the real SDK.
package com.google.android.gms.ads.initialization;

/** Initialization result; the app reads nothing from it. */
public interface InitializationStatus {
}
