/*
 * Keeps the flashcard list in step with a filter mode. setFilterMode stores the mode and reloads
 * at once, and refresh reloads through AppDatabase.loadFlashcards with the stored mode. A tap
 * hands the whole loaded list and the tapped position to Navigator.
 */
package io.seldatra.android.adapter;

import android.content.Context;

import io.seldatra.android.AppDatabase;
import io.seldatra.android.Navigator;
import io.seldatra.android.fragment.SavedFilterFragment;
import io.seldatra.android.model.Flashcard;

/**
 * The flashcards of the filter mode; a tap opens the cards at the tapped one.
 */
public class FlashcardAdapter extends AssetAdapter<Flashcard> {

    /**
     * Starts as EVERYTHING, so a refresh before any setFilterMode call loads every card.
     */
    private SavedFilterFragment.FilterMode filterMode = SavedFilterFragment.FilterMode.EVERYTHING;

    public FlashcardAdapter(Context context) {
        super(context);
    }

    public void setFilterMode(SavedFilterFragment.FilterMode filterMode) {
        this.filterMode = filterMode;
        // Reloads right away, so the list never shows cards from the previous mode.
        refresh();
    }

    public void refresh() {
        setItems(AppDatabase.loadFlashcards(context, filterMode));
    }

    @Override
    protected void onItemClick(int position) {
        Navigator.open(context, Navigator.Destination.ACTIVITY_VIEWPAGER_FLASHCARDS, null, items,
                null, false, position, null);
    }
}
