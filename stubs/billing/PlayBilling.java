/*
 * Stand-in for Google Play Billing, the store that takes the payment, which is not rebuilt here:
 * a purchase it is asked for stays unpaid. Only a test's own call to completePurchase() pays it.
 */
package billing;

public final class PlayBilling {
    /** Hears that a purchase was paid. */
    public interface PurchaseListener {
        void onPurchaseCompleted(String productId);
    }

    private static String pendingProduct;
    private static PurchaseListener pendingListener;

    private PlayBilling() {
    }

    /** Asks the store to buy a product; the listener hears of it once it is paid. */
    public static void buy(String productId, PurchaseListener listener) {
        // No purchase screen opens, unlike Play Billing's purchase flow; the request is only kept
        // until completePurchase.
        pendingProduct = productId;
        pendingListener = listener;
    }

    /** For tests only: the store reports the purchase asked for last as paid. */
    public static void completePurchase() {
        if (pendingListener != null) pendingListener.onPurchaseCompleted(pendingProduct);
        pendingListener = null;
    }
}
