// Stands in for SafeDK's bridge around ad SDK calls: it makes the call it wraps.
package com.safedk.android.internal.special;

import android.app.Activity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class SpecialsBridge {
    private SpecialsBridge() {
    }

    public static void rewardedAdShow(RewardedAd rewardedAd, Activity activity,
            OnUserEarnedRewardListener listener) {
        rewardedAd.show(activity, listener);
    }
}
