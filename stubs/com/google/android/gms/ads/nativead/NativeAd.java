// Stands in for the Mobile Ads SDK's native ad (the stand-in loader never delivers one).
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
