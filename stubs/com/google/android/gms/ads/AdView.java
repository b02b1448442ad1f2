// Stands in for the Mobile Ads SDK's banner view: a request never fills, so the listener is never told of a loaded ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    // Nothing was loaded, so there is nothing to resume, pause or destroy.
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
