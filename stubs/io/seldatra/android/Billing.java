package io.seldatra.android;

import android.content.Context;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. It answers unpaid:
 * nothing is owned and a purchase is not made. Only a test's own call to setPurchased changes
 * that.
 */
public final class Billing {

    private static boolean purchased;

    private Billing() {}

    public static boolean isPurchased(Context context, String product) {
        return purchased;
    }

    /** Asks to buy the product; the answer is whether it is owned afterwards. */
    public static boolean purchase(Context context, String product) {
        Logger.info("purchase of %s, owned: %b", product, purchased);
        return purchased;
    }

    static void setPurchased(boolean owned) {
        purchased = owned;
    }
}
