package com.google.android.gms.ads;

/** Plain stand-in for Google Mobile Ads' AdRequest (the ads SDK is not served here): carries nothing. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
