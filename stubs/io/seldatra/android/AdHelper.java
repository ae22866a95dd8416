package io.seldatra.android;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Stand-in for the ad network, which is not rebuilt here: show puts a plain "Ad" placeholder into
 * the container and shows it; hide takes it away again.
 */
public final class AdHelper {

    private AdHelper() {}

    public static void show(Context context, FirebaseRemoteConfig remoteConfig, FrameLayout container, int n) {
        Logger.debug("ad %d", n);
        container.removeAllViews();
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        container.addView(placeholder);
        container.setVisibility(View.VISIBLE);
    }

    public static void hide(FrameLayout container) {
        Logger.trace();
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
