// Plain stand-in for the Google Mobile Ads SDK, not the real SDK.
package com.google.android.gms.ads;

/** An empty ad request. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
