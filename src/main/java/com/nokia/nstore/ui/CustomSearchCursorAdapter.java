/*
 * Supplies search suggestions for a SearchView. On the filter thread, runQueryOnBackgroundThread
 * builds a content URI from the SearchableInfo's suggestion authority, path and selection, then
 * queries the content resolver. bindView shows each row's SUGGEST_COLUMN_TEXT_1 value and stores
 * it as the row's tag. Rows are created with this adapter as their click listener, so a tap
 * submits the stored text as the search query.
 */
package com.nokia.nstore.ui;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.nokia.nstore.R;

public class CustomSearchCursorAdapter extends CursorAdapter implements View.OnClickListener {

    private static final String TAG = "NStore:CustomSearchCursorAdapter";

    /**
     * Sent to the provider as the "limit" query parameter; whether it caps the rows depends on the
     * provider.
     */
    private static final int QUERY_LIMIT = 50;

    private static final String SUGGEST_PARAMETER_LIMIT = "limit";

    private Context mContext;
    private SearchView mSearchView;
    private SearchableInfo mSearchable;

    public CustomSearchCursorAdapter(Context context, SearchView searchView, SearchableInfo searchable) {
        // Starts with no cursor and with auto-requery on; suggestion cursors come later from
        // runQueryOnBackgroundThread.
        super(context, null, true);
        mContext = context;
        mSearchView = searchView;
        mSearchable = searchable;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String suggestion = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
        // The tag is what onClick submits, so it must hold the same text that is displayed.
        view.setTag(suggestion);
        ((TextView)view.findViewById(R.id.title)).setText(suggestion);
        // The search icon is hidden for an empty suggestion, and onClick also ignores rows whose
        // tag is empty.
        view.findViewById(R.id.search_icon).setVisibility(suggestion.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Clears the divider of the hosting list each time a row is created.
        if (parent != null && parent instanceof ListView) {
            ((ListView)parent).setDivider(null);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.custom_search_list_item, parent, false);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
    }
    
    /**
     * Closes the current cursor at garbage collection if it is still open; anything thrown,
     * including by super.finalize(), is logged rather than propagated.
     */
    @Override
    public void finalize() {
        // Clean up cursor if finalize is called before setting new cursor
        // or null cursor here
        try {
            Cursor c = getCursor();
            if (c != null && !c.isClosed()) {
                c.close();
            }
            super.finalize();
        } catch (Throwable t) {
            Log.w(TAG, "finalize() " + t);
        }
    }
    
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A null constraint is treated as an empty query, so it still reaches the provider.
        String query = (constraint == null) ? "" : constraint.toString();

        // suppress suggestions if we are hidden or not on screen
        if (mSearchView.getVisibility() != View.VISIBLE || mSearchView.getWindowVisibility() != View.VISIBLE) {
            // A null cursor gives the adapter no rows, so no suggestions appear while the search
            // view or its window is hidden.
            return null;
        }
        try {
            // mSearchable can be null if getSearchableInfo() returns null
            return getSuggestions(mSearchable, query, QUERY_LIMIT);
        } catch (RuntimeException e) {
            Log.w(TAG, "Search suggestions query threw an exception.", e);
            // Provider failures become an empty suggestion list instead of crashing the filter
            // thread.
            return null;
        }
    }
    
    private Cursor getSuggestions(SearchableInfo searchable, String query, int limit) {
        Cursor cursor = null;
        if (searchable == null) {
            return null;
        }

        String authority = searchable.getSuggestAuthority();
        if (authority == null) {
            return null;
        }

        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT).authority(authority).query("")
                .fragment("");

        // if content path provided, insert it now
        final String contentPath = searchable.getSuggestPath();
        if (contentPath != null) {
            // The path is appended already encoded, so it is used exactly as the SearchableInfo
            // gives it.
            uriBuilder.appendEncodedPath(contentPath);
        }

        // append standard suggestion query path
        uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);

        // get the query selection, may be null
        String selection = searchable.getSuggestSelection();
        
        // inject query, either as selection args or inline
        String[] selArgs = null;
        if (selection != null) {
            // With a selection, the query travels as the single selection argument; without one,
            // it becomes the last path segment instead.
            selArgs = new String[] { query };
        } else {
            uriBuilder.appendPath(query);
        }

        // A limit of zero or less adds no limit parameter.
        if (limit > 0) {
            uriBuilder.appendQueryParameter(SUGGEST_PARAMETER_LIMIT, String.valueOf(limit));
        }

        Uri uri = uriBuilder.build();
        cursor = mContext.getContentResolver().query(uri, null, selection, selArgs, null);
        
        return cursor;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // setQuery with submit set to true runs the search at once, not just fills in the text.
        if (tag instanceof CharSequence && ((CharSequence)tag).length() > 0) {
            mSearchView.setQuery((CharSequence)tag, true);
        }
    }

}
