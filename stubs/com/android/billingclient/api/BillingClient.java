// Stands in for Google Play Billing: a purchase is answered by a pluggable store whose default answers that the user cancelled, so nothing is ever bought outside tests.
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

public final class BillingClient {
    /** Response codes, as Play Billing numbers them. */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    /** Answers a purchase of a product with a response code. */
    public interface Store {
        int purchase(String productId);
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode);
    }

    private static final Store UNPAID = productId -> BillingResponseCode.USER_CANCELED;

    private static Store store = UNPAID;

    private BillingClient() {
    }

    /** Puts another store in place (null restores the default, which never sells). */
    public static void setStore(Store newStore) {
        store = newStore == null ? UNPAID : newStore;
    }

    /** Asks the store to sell the product; the answer arrives later on the main thread. */
    public static void launchBillingFlow(String productId, PurchasesUpdatedListener listener) {
        Store current = store;
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onPurchasesUpdated(current.purchase(productId)));
    }
}
