package io.seldatra.android;

import android.content.Context;

/**
 * The app's purchase check: a user is premium, and so ad-free, once the store says the upgrade
 * is owned.
 */
public final class AdPolicy {

    public static final String PRODUCT_UPGRADE = "upgrade";

    private static final AdPolicy INSTANCE = new AdPolicy();

    private AdPolicy() {}

    public static AdPolicy getInstance() {
        return INSTANCE;
    }

    public boolean isPremium(Context context) {
        return Billing.isPurchased(context, PRODUCT_UPGRADE);
    }

    public boolean isAdFree(Context context) {
        return isPremium(context);
    }
}
