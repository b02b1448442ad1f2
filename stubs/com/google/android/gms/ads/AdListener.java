// Stands in for the Mobile Ads SDK's banner listener; the stand-in banner never fills, so onAdLoaded is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
