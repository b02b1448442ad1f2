// Stands in for the Mobile Ads SDK's initialization status (its callers read nothing from it).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
