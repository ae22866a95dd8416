/*
 * Answers glossary reads by matching the URI against two patterns. It then passes the caller's
 * projection and sort order straight to a query on the app database's glossary table. A search URI
 * replaces any selection the caller gave with a LIKE on name built from the last path segment. The
 * bare glossary URI keeps the caller's selection and arguments. Any other URI yields null instead
 * of a cursor.
 */
package io.seldatra.android.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import io.seldatra.android.AppDatabase;
import io.seldatra.android.Logger;

/**
 * Serves the glossary terms of DatabaseContract.GlossaryContract for reading: all of them, or
 * those whose name holds the search query, in the sort order given. Insert gives null, delete
 * and update 0.
 */
public class GlossaryProvider extends ContentProvider {
    private static final int TERMS = 1;
    private static final int SEARCH = 2;
    /**
     * URIs that match no added pattern give NO_MATCH, which falls to the default branch in query.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(DatabaseContract.AUTHORITY, "glossary", TERMS);
        // The * matches exactly one segment, the search term that buildSearchUri appends.
        uriMatcher.addURI(DatabaseContract.AUTHORITY, "glossary/search/*", SEARCH);
    }

    @Override
    public boolean onCreate() {
        // Does no setup; each query asks AppDatabase.getDatabase for the database.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.d("uri: %s", uri);
        switch (uriMatcher.match(uri)) {
            case TERMS:
                break;
            case SEARCH:
                selection = "name LIKE ?";
                // The term is bound as an argument, not spliced into the SQL. SQLite's LIKE
                // ignores ASCII case, so "EN" becomes "%EN%" and matches both Expense and Revenue.
                selectionArgs = new String[]{"%" + uri.getLastPathSegment() + "%"};
                break;
            default:
                return null;
        }
        return AppDatabase.getDatabase(getContext())
                .query("glossary", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
