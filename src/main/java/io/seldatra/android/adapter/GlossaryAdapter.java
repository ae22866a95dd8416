package io.seldatra.android.adapter;

import android.content.Context;
import android.database.Cursor;

import io.seldatra.android.AppDatabase;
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
        setItems(cursor == null ? new ArrayList<>() : AppDatabase.read(cursor, GlossaryTerm::new, null));
    }

    @Override
    protected void onItemClick(int position) {
        Navigator.open(context, Navigator.Destination.ACTIVITY_VIEWPAGER_GLOSSARY, null, items,
                null, false, position, null);
    }
}
