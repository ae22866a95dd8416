/*
 * Shows a vertical list of flashcards with a bottom toolbar that cycles a saved/unsaved filter.
 * onCreateView builds the list and FlashcardAdapter, seeds the toolbar icon's tag with
 * FilterMode.UNSET, and then calls cycleFilterState once, which moves the filter to EVERYTHING.
 * Each later tap on the toolbar goes through onClick to cycleFilterState. That method advances the
 * mode from EVERYTHING to SAVED_ONLY to UNSAVED_ONLY and back to EVERYTHING, updating the icon and
 * label and passing the new mode to the adapter. The current mode is stored only in savedIcon's
 * tag, which is the state the click handler and the adapter share.
 */
package io.seldatra.android.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.seldatra.android.Logger;
import io.seldatra.android.adapter.FlashcardAdapter;
import io.seldatra.business.R;

public class SavedFilterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * UNSET only marks a view whose filter has not yet been applied; cycleFilterState never moves
     * back to it.
     */
    public enum FilterMode {
        UNSET, EVERYTHING, SAVED_ONLY, UNSAVED_ONLY
    }
    /* ####################################################################################################
     * #
     * #  DATA MEMBERS
     * #
     * ####################################################################################################
     */
    private View bottomToolbar;
    /**
     * Besides showing the filter, this icon's tag holds the current FilterMode.
     */
    private ImageView savedIcon;
    private TextView savedStatusText;
    private RecyclerView recyclerView;
    private FlashcardAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /*  ####################################################################################################
     *   #
     *   #  CONSTRUCTOR
     *   #
     *   ####################################################################################################
     */
    public static SavedFilterFragment newInstance() {
        SavedFilterFragment fragment = new SavedFilterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /* ####################################################################################################
     * #
     * #  API METHODS
     * #
     * ####################################################################################################
     */
    private void cycleFilterState() {
        Logger.trace();
        // The tag must already hold a FilterMode, because a switch on null throws
        // NullPointerException; onCreateView seeds it with UNSET before the first call.
        FilterMode tag = (FilterMode) savedIcon.getTag();
        Logger.d("state: %s", tag);
        // Each case stores the next mode in the tag and shows the matching icon and label for it;
        // for example, a tag of EVERYTHING becomes SAVED_ONLY with a filled icon at full opacity.
        switch (tag) {
            // First run: reveal the icon and label, then continue as UNSAVED_ONLY
            case UNSET:
                savedIcon.setVisibility(View.VISIBLE);
                savedStatusText.setVisibility(View.VISIBLE);
            // UNSET falls through on purpose, so the first call ends in the same state as leaving
            // UNSAVED_ONLY: EVERYTHING, with a half-transparent outline icon.
            case UNSAVED_ONLY:
                savedIcon.setAlpha(0.5f);
                savedIcon.setImageResource(R.drawable.ic_favorite_border_white);
                savedStatusText.setText(context.getString(R.string.flashcards_selected_all));
                savedIcon.setTag(FilterMode.EVERYTHING);
                break;
            case EVERYTHING:
                savedIcon.setAlpha(1.0f);
                savedIcon.setImageResource(R.drawable.ic_favorite_white);
                savedStatusText.setText(context.getString(R.string.flashcards_selected_saved));
                savedIcon.setTag(FilterMode.SAVED_ONLY);
                break;
            case SAVED_ONLY:
                savedIcon.setAlpha(1.0f);
                savedIcon.setImageResource(R.drawable.ic_favorite_border_white);
                savedStatusText.setText(context.getString(R.string.flashcards_selected_unsaved));
                savedIcon.setTag(FilterMode.UNSAVED_ONLY);
                break;
        }
        // The tag is read again after the switch so that the adapter gets the newly chosen mode
        // rather than the one the method started with.
        adapter.setFilterMode((FilterMode)savedIcon.getTag());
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
        // adapter is only created in onCreateView, so lifecycle calls that come before the view is built
        // find it null.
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
        rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);

        bottomToolbar = rootView.findViewById(R.id.bottom_toolbar);
        // The toolbar's whole area is the click target, so a tap anywhere on it cycles the filter.
        bottomToolbar.setVisibility(View.VISIBLE);
        bottomToolbar.setOnClickListener(this);

        savedIcon = rootView.findViewById(R.id.icon_saved);
        // The icon and label stay hidden until the first cycleFilterState call in this method
        // reveals them.
        savedIcon.setVisibility(View.GONE);
        // The tag must be seeded before cycleFilterState runs below, since that method switches on
        // it.
        savedIcon.setTag(FilterMode.UNSET);

        savedStatusText = rootView.findViewById(R.id.saved_status_text);
        savedStatusText.setVisibility(View.GONE);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FlashcardAdapter(context);
        recyclerView.setAdapter(adapter);

        // This call must come after the adapter is created, because cycleFilterState ends by
        // calling adapter.setFilterMode.
        cycleFilterState();

        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.trace();
        if (adapter != null) {
            adapter.refresh();
        }
    }
    @Override
    public void onClick(View view)
    {
        Logger.trace();
        // Only the toolbar cycles the filter; clicks on any other view go to BaseFragment's
        // handler.
        if (view.getId() == R.id.bottom_toolbar) {
            cycleFilterState();
        } else {
            super.onClick(view);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.trace();
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }
	
}
