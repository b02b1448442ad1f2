// Stands in for the Mobile Ads SDK's reward (its callers read nothing from it).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
