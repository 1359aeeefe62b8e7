package com.nokia.nstore;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Suggests the recent search queries, which SearchFragment saves under this authority and mode.
 */
public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {

    public static final String AUTHORITY = "com.nokia.nstore.SearchSuggestionProvider";
    public static final int MODE = DATABASE_MODE_QUERIES;

    public SearchSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
