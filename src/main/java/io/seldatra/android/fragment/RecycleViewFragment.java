/*
 * Shows a simple vertical list of units, with no filter controls. The fragment is made through
 * newInstance, and onCreateView then inflates the layout and attaches a linear layout manager and
 * a UnitListAdapter. The later lifecycle callbacks (onResume, onConfigurationChanged and
 * onDestroy) only act on that adapter, so each of them first checks that the view has been built.
 */
package io.seldatra.android.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.seldatra.android.Logger;
import io.seldatra.android.adapter.UnitListAdapter;
import io.seldatra.business.R;

/**
 * Plain vertical list backed by UnitListAdapter, with no filter controls.
 */
public class RecycleViewFragment extends BaseFragment {
    /* ####################################################################################################
     * #
     * #  DATA MEMBERS
     * #
     * ####################################################################################################
     */
    private RecyclerView recyclerView;
    private UnitListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /*  ####################################################################################################
     *   #
     *   #  CONSTRUCTOR
     *   #
     *   ####################################################################################################
     */
    public static RecycleViewFragment newInstance() {
        // The argument Bundle is always empty, but it is set so that getArguments returns a
        // non-null value.
        RecycleViewFragment fragment = new RecycleViewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /* ####################################################################################################
     *   #
     *   #  ANDROID LIFECYCLE
     *   #
     *   ####################################################################################################
     */
    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until onCreateView has built the view, so every adapter call here is guarded.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.trace();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.trace();
        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Fixed size tells RecyclerView that adapter content changes won't resize the list, so it
        // can skip a full layout pass.
        recyclerView.setHasFixedSize(true);

        // context is inherited from BaseFragment and must be set before the view is created.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new UnitListAdapter(context);
        recyclerView.setAdapter(adapter);

        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.trace();
        if (adapter != null) {
            // The adapter is refreshed as the fragment goes away, so it only runs if a view was
            // ever created.
            adapter.refresh();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.trace();
        // A configuration change can arrive before onCreateView has created the adapter.
        if (adapter != null) {
            // Only position 0 is rebound, so rows after the first keep their existing binding
            // until they scroll or the data changes.
            adapter.notifyItemChanged(0);
        }
    }
	
}
