package io.seldatra.android.adapter;

import android.content.Context;
import android.database.Cursor;

import io.seldatra.android.Navigator;
import io.seldatra.android.model.GlossaryTerm;

import java.util.ArrayList;

/**
 * The glossary terms of the loader's cursor; a tap opens the terms at the tapped one.
 */
public class GlossaryAdapter extends AssetAdapter<GlossaryTerm> {

    public GlossaryAdapter(Context context) {
        super(context);
    }

    /** Reads the cursor's rows, in GlossaryTerm.PROJECTION order; a null cursor empties the list. */
    public void updateData(Cursor cursor, String query) {
        ArrayList<GlossaryTerm> terms = new ArrayList<>();
        if (cursor != null) {
            for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
                GlossaryTerm term = new GlossaryTerm();
                term.id = cursor.getLong(0);
                term.name = cursor.getString(1);
                term.content = cursor.getString(2);
                terms.add(term);
            }
        }
        setItems(terms);
    }

    @Override
    protected void onItemClick(int position) {
        Navigator.open(context, Navigator.Destination.ACTIVITY_VIEWPAGER_GLOSSARY, null, items,
                null, false, position, null);
    }
}
