/*
 * Lists glossary terms in a RecyclerView and filters them as the user types in a SearchView. Each
 * text change stores the query, or null when the text is empty, and restarts loader 0.
 * onCreateLoader reads that query to choose either the full list or a search URI, and
 * onLoadFinished passes the cursor and the query to GlossaryAdapter. The query field is the state
 * shared between the search callbacks and the loader callbacks.
 */
package io.seldatra.android.fragment;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.seldatra.android.Logger;
import io.seldatra.android.adapter.GlossaryAdapter;
import io.seldatra.android.database.DatabaseContract;
import io.seldatra.android.model.GlossaryTerm;
import io.seldatra.business.R;

public class GlossaryListFragment extends BaseFragment implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor> {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private GlossaryAdapter adapter;
    private LoaderManager loaderManager;
    /**
     * Null means no filter, because empty search text is stored as null.
     */
    private String query; // The current search query.
    private SearchView searchView;

    public static GlossaryListFragment newInstance() {
        Logger.trace();
        GlossaryListFragment fragment = new GlossaryListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.trace();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Logger.trace();
        // Passes the current query to the adapter along with the new rows.
        adapter.updateData(cursor, query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Logger.debug(newText);
        // Empty text becomes null so a cleared box loads the full list. For example, typing 'ab'
        // runs a search, and clearing it back to '' shows all terms again.
        query = TextUtils.isEmpty(newText) ? null : newText;
        // Restarting rather than initialising makes the manager call onCreateLoader again, so the
        // new query is used.
        loaderManager.restartLoader(0, null, this);
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Logger.debugf("filter: %s", query);
        Uri baseUri;
        // A null query reads CONTENT_URI; any other query reads the search URI built from its
        // text.
        if (query != null) {
            baseUri = DatabaseContract.GlossaryContract.buildSearchUri(query);
        } else {
            baseUri = DatabaseContract.GlossaryContract.CONTENT_URI;
        }
        return new CursorLoader(
                context,
                baseUri,
                GlossaryTerm.PROJECTION,
                null, null,
                "name COLLATE NOCASE"
        );
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Logger.debug(query);
        // Returning true consumes the submit; filtering has already happened on each text change.
        return true;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears both the adapter's rows and its query when the loader's cursor is released.
        adapter.updateData(null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.trace();

        loaderManager = LoaderManager.getInstance(this);
        // Starts loader 0 with this fragment as its callbacks; the same id is restarted on each
        // query change.
        loaderManager.initLoader(0, null, this);
        // In a new instance query is still null at this point, so this restarts loader 0 for the
        // full, unfiltered list.
        onQueryTextChange(query);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.trace();
        rootView = inflater.inflate(R.layout.fragment_tab_glossary, container, false);
        searchView = rootView.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Tells RecyclerView that its own size does not depend on the adapter contents, so item
        // changes do not resize the list.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                context,
                LinearLayoutManager.VERTICAL
        );
        // Draws the app's divider drawable between rows in place of the default divider.
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new GlossaryAdapter(context);
        recyclerView.setAdapter(adapter);
        return rootView;
    }
}
