/*
 * Lists units through UnitListAdapter in a vertical RecyclerView. The adapter is created with the
 * view, refreshed on each resume and released on each pause, so refresh and release alternate
 * across the fragment's visible periods.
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

public class RecyclerFragment extends BaseFragment {

        private UnitListAdapter adapter;
        private RecyclerView.LayoutManager layoutManager;
        private RecyclerView recyclerView;

        public static RecyclerFragment newInstance() {
            RecyclerFragment fragment = new RecyclerFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Logger.trace();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Logger.trace();
            rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);

            recyclerView = rootView.findViewById(R.id.recycler_view);
            // Tells RecyclerView that adapter changes never change its own size, so it can skip
            // relaying out itself when items change.
            recyclerView.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new UnitListAdapter(context);
            recyclerView.setAdapter(adapter);

            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            adapter.refresh();
        }

        @Override
        public void onPause() {
            super.onPause();
            Logger.trace();
            // adapter is still null if onPause runs before onCreateView has created it.
            if (adapter != null) {
                adapter.release();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
            super.onConfigurationChanged(configuration);
            Logger.trace();
            if (adapter != null) {
                // On a configuration change only the item at position 0 is rebound; the other rows
                // stay as they are.
                adapter.notifyItemChanged(0);
            }
        }

}
