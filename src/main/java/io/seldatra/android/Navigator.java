package io.seldatra.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.seldatra.android.model.Asset;

import java.util.ArrayList;

/**
 * Opens the screens behind the launcher in PagerActivity, passing what they show under the
 * argument keys that BaseFragment reads.
 */
public final class Navigator {

    public enum Destination {
        ACTIVITY_VIEWPAGER_UNIT,
        ACTIVITY_VIEWPAGER_QUESTIONS,
        ACTIVITY_VIEWPAGER_QUESTIONS_REVIEW,
        FRAGMENT_QUESTION_REVIEW,
        ACTIVITY_VIEWPAGER_FLASHCARDS,
        ACTIVITY_VIEWPAGER_GLOSSARY,
        ACTIVITY_ASSESSMENT_BUILDER
    }

    private Navigator() {}

    /**
     * asset1 is the unit or assessment that the pages belong to, assets the items that get a page
     * each, and index the page to open at.
     */
    public static void open(Context context, Destination destination, Asset asset1,
                            ArrayList<? extends Asset> assets, Asset asset2,
                            boolean includeSubcategories, int index, String title) {
        Logger.debug("destination: %s, index: %d", destination, index);
        Intent intent = new Intent(context, PagerActivity.class);
        intent.putExtra("args_destination", destination);
        intent.putExtra("args_asset_1", asset1);
        intent.putParcelableArrayListExtra("args_assets", assets);
        intent.putExtra("args_asset_2", asset2);
        intent.putExtra("args_boolean", includeSubcategories);
        intent.putExtra("args_index", index);
        intent.putExtra("args_title", title);
        context.startActivity(intent);
    }

    public static void openAssessmentBuilder(Activity activity) {
        open(activity, Destination.ACTIVITY_ASSESSMENT_BUILDER, null, null, null, false, 0, null);
    }

    /** The store answers whether the upgrade was bought; premium is read from it on each resume. */
    public static void openUpgrade(Context context) {
        Billing.purchase(context, AdPolicy.PRODUCT_UPGRADE);
    }
}
