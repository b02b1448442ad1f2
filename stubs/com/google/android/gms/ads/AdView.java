// Stands in for the Mobile Ads SDK's banner view: a request never fills, so the listener is never told of a loaded ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.d("AdView", "No fill for banner " + adUnitId + " (" + adSize + ")");
    }

    // Nothing was loaded, so there is nothing to resume or pause.
    public void resume() {
    }

    public void pause() {
    }

    /** Drops the listener, so nothing can reach the screen after this view is gone. */
    public void destroy() {
        adListener = null;
    }
}
