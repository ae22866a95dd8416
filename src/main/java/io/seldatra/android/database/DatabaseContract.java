package io.seldatra.android.database;

import android.net.Uri;

/**
 * The URIs that GlossaryProvider serves.
 */
public final class DatabaseContract {

    public static final String AUTHORITY = "io.seldatra.business.database";

    private DatabaseContract() {}

    public static final class GlossaryContract {

        /** All glossary terms. */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/glossary");

        private GlossaryContract() {}

        /** The terms whose name holds the query. */
        public static Uri buildSearchUri(String query) {
            return CONTENT_URI.buildUpon().appendPath("search").appendPath(query).build();
        }
    }
}
