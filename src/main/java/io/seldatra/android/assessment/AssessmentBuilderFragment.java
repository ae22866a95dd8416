/*
 * Shows a vertically scrolling list whose rows come from an AnswerAdapter, and records an
 * analytics view event when the fragment is created. The adapter is built in onCreate and attached
 * in onCreateView, so it exists before the list needs it. Clicks are only logged.
 */
package io.seldatra.android.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.seldatra.android.Logger;
import io.seldatra.android.adapter.AnswerAdapter;
import io.seldatra.android.fragment.BaseFragment;
import io.seldatra.business.R;

public class AssessmentBuilderFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private AnswerAdapter adapter;

    /**
     * Passes an empty argument bundle, so every value BaseFragment reads from the arguments falls
     * back to its default: null assets and title, false for the flag and 0 for index.
     */
    public static AssessmentBuilderFragment newInstance() {
        Logger.trace();
        AssessmentBuilderFragment fragment = new AssessmentBuilderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: BaseFragment.onCreate assigns the analytics and context fields used on
        // the next lines.
        super.onCreate(savedInstanceState);

        Bundle bundle = new Bundle();
        analytics.logEvent(getString(R.string.analytics_event_view_assessment_builder), bundle);

        adapter = new AnswerAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.trace();

        rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        Logger.trace();
    }
}
