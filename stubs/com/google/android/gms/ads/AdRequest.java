// Stands in for the Mobile Ads SDK's ad request (no targeting: the stand-in serves no ads).
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
