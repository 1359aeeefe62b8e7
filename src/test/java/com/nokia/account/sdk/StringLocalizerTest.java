/*
 * Checks that StringLocalizer picks its text table from the default locale's language, using one
 * key across several languages.
 */
package com.nokia.account.sdk;

import static org.junit.Assert.assertEquals;

import com.nokia.account.sdk.strings.StringLocalizer;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class StringLocalizerTest {
    /**
     * Captured at construction, before any test changes the default, so restore can put it back
     * for later tests.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    private static String signInIn(String language) {
        Locale.setDefault(new Locale(language));
        // The default locale is set before the call, so localize reads the new language.
        return StringLocalizer.localize("S3");
    }

    @Test
    public void localeLanguagePicksItsTable() {
        assertEquals("\u0412\u043e\u0439\u0442\u0438", signInIn("ru"));
        assertEquals("\u0423\u0432\u0430\u0439\u0441\u0446\u0456", signInIn("be"));
        assertEquals("\u0412\u043B\u0435\u0437", signInIn("bg"));
        // sv expects the English text.
        assertEquals("Sign in", signInIn("sv"));
    }
}
