package com.nokia.nstore;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The store's settings (R.xml.preferences), followed by the terms, privacy and age rating links
 * (R.xml.preference_tac).
 */
public class SettingsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_window_title);
        addPreferencesFromResource(R.xml.preferences);
        addPreferencesFromResource(R.xml.preference_tac);
    }
}
