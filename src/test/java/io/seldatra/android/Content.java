package io.seldatra.android;

import android.content.Context;

/**
 * Puts test content into the app's database, one SQL statement each.
 */
public final class Content {

    private Content() {}

    public static void put(Context context, String... statements) {
        for (String statement : statements) {
            AppDatabase.getDatabase(context).execSQL(statement);
        }
    }
}
