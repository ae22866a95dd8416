package io.seldatra.android.adapter;

import android.content.Context;

import io.seldatra.android.AppDatabase;
import io.seldatra.android.Navigator;
import io.seldatra.android.model.Assessment;

import java.util.ArrayList;

/**
 * The units; a tap opens the unit's lessons followed by its assessment summary.
 */
public class UnitListAdapter extends AssetAdapter<Assessment> {

    public UnitListAdapter(Context context) {
        super(context);
        items = AppDatabase.loadUnits(context);
    }

    public void refresh() {
        setItems(AppDatabase.loadUnits(context));
    }

    public void release() {
        setItems(new ArrayList<>());
    }

    @Override
    protected void onItemClick(int position) {
        Assessment unit = items.get(position);
        // A unit's assessment takes the questions of the assessments below it too.
        Navigator.open(context, Navigator.Destination.ACTIVITY_VIEWPAGER_UNIT, unit,
                AppDatabase.loadLessons(context, unit.id), null, true, 0, unit.name);
    }
}
