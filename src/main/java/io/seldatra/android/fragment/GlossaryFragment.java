/*
 * Shows one glossary term, with its name in bold in one web view and its HTML content in another.
 * newInstance packs the term into the arguments and onCreate takes it from asset1. onCreateView,
 * and the logging in onCreateOptionsMenu and onDestroy, all read glossary, so they rely on
 * onCreate having run first.
 */
package io.seldatra.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import io.seldatra.android.ActionBarHost;
import io.seldatra.android.Logger;
import io.seldatra.android.model.GlossaryTerm;
import io.seldatra.android.ui.CustomWebView;
import io.seldatra.business.R;

public class GlossaryFragment extends BaseFragment {
    private GlossaryTerm glossary;
    private ActionBarHost host;
    private CustomWebView contentWebView;
    private CustomWebView nameWebView;

    /**
     * Stores the term under 'args_asset_1' and its index under 'args_index' in the argument
     * bundle.
     */
    public static GlossaryFragment newInstance(GlossaryTerm glossary, int index) {
        Logger.debugf("index: %d, glossary: %s", index, glossary);
        GlossaryFragment fragment = new GlossaryFragment();
        Bundle args = new Bundle();
        args.putParcelable("args_asset_1", glossary);
        args.putInt("args_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.trace();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.trace();

        glossary = (GlossaryTerm) asset1;
        // The hosting context must implement ActionBarHost.
        host = (ActionBarHost) context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Logs the term name; glossary was set in onCreate, which runs before the options menu is
        // built.
        Logger.debug(glossary.name);

        host.setDisplayHomeAsUp(true);
        host.setDisplayShowTitle(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.trace();

        rootView = inflater.inflate(R.layout.fragment_glossary, container, false);
        nameWebView = rootView.findViewById(R.id.web_name);
        // The name is wrapped in strong tags so it renders bold above the content; the asset
        // folder is the base for relative links.
        nameWebView.loadDataWithBaseURL("file:///android_asset/",
                "<strong>" + glossary.name + "</strong>" + "</br>",
                null, null, null);
        contentWebView = rootView.findViewById(R.id.web_content);
        contentWebView.loadDataWithBaseURL("file:///android_asset/",
                glossary.content,
                null, null, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(glossary.name);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.trace();

        // Destroys the web views along with the view tree; each null check covers a view that was
        // never created.
        if (nameWebView != null) nameWebView.destroy();
        if (contentWebView != null) contentWebView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.trace();
    }
}
