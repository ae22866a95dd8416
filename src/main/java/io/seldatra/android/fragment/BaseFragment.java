/*
 * Base class for the app's fragments. During onCreate it sets up shared services and unpacks a
 * fixed set of argument keys into protected fields, so subclasses must call super.onCreate before
 * they use context, analytics or the argument fields. It also manages an ad container: ads are
 * shown when the options menu is created or the configuration changes, unless the user is ad-free.
 * They are hidden when the options menu is destroyed.
 */
package io.seldatra.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.seldatra.android.AdHelper;
import io.seldatra.android.AdPolicy;
import io.seldatra.android.Logger;
import io.seldatra.android.Navigator;
import io.seldatra.android.model.Asset;
import io.seldatra.business.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected FirebaseAnalytics analytics;
    protected FirebaseRemoteConfig remoteConfig;
    protected Context context;
    protected SharedPreferences preferences;
    protected View rootView;

    protected Navigator.Destination destination;
    protected Asset asset1;
    protected Asset asset2;
    protected boolean includeSubcategories;
    protected String title;
    protected int index;

    /**
     * Needs rootView, which the subclass sets in onCreateView; layouts without an adview_container
     * get no ad.
     */
    private void loadAds() {
        Logger.trace();
        AdPolicy adPolicy = AdPolicy.getInstance();
        if (adPolicy.isAdFree(context)) {
            return;
        }

        FrameLayout adContainer = rootView.findViewById(R.id.adview_container);
        if (adContainer != null) {
            AdHelper.show(context, remoteConfig, adContainer, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.trace();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.trace();
        // Turning on the options menu is what makes onCreateOptionsMenu, and therefore loadAds,
        // run.
        setHasOptionsMenu(true);

        context = getActivity();
        // Throws IllegalStateException if the fragment is not attached, before the context is used
        // below.
        requireContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        analytics = FirebaseAnalytics.getInstance(context);
        remoteConfig = FirebaseRemoteConfig.getInstance();

        Bundle args = getArguments();
        // Absent keys leave defaults: null for destination, assets and title, false for the flag
        // and 0 for index.
        if (args != null) {
            destination = (Navigator.Destination) args.getSerializable("args_destination");
            asset1 = args.getParcelable("args_asset_1");
            asset2 = args.getParcelable("args_asset_2");
            includeSubcategories = args.getBoolean("args_boolean");
            index = args.getInt("args_index");
            title = args.getString("args_title");
        }
        Logger.debug("title: %s", title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Logger.trace();

        loadAds();
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        Logger.trace();

        // Mirrors loadAds: the container is looked up again and hidden only if the layout has one.
        FrameLayout adContainer = rootView.findViewById(R.id.adview_container);
        if (adContainer != null) AdHelper.hide(adContainer);
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.trace();

        loadAds();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.trace();
    }
}
