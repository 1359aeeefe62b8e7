/*
 * Turns a string key into text for the device's default language. It does this by choosing one
 * per-language table, loading it, and looking the key up in it. The language code from
 * Locale.getDefault is checked against a fixed chain of codes, and the first match decides the
 * table without trying the rest. Each table class has its own pair of loader and getter names, and
 * in every branch the loader is called right before the getter. The result is whatever that getter
 * returns; no other table is consulted when it has nothing for the key.
 */
package com.nokia.account.sdk.strings;

import java.util.Locale;

public final class StringLocalizer {
    // Picks the string table for the default locale's language; English is the fallback.
    public static String localize(String key) {
        // Every branch below assigns this, so the value returned is always the chosen table's
        // answer.
        String str = null;
        // Locale.getDefault is read again in each condition. getLanguage gives only the lowercase
        // language code, so a default such as ro_RO matches here whatever its country.
        if (Locale.getDefault().getLanguage().equals("ro")) {
            RomanianStrings.loadStrings();
            str = RomanianStrings.getString(key);
        } else if (Locale.getDefault().getLanguage().equals("ms")) {
            MalayStrings.fillMessages();
            str = MalayStrings.getMessage(key);
        } else if (Locale.getDefault().getLanguage().equals("pl")) {
            PolishStrings.fillMessages();
            str = PolishStrings.getMessage(key);
        } else if (Locale.getDefault().getLanguage().equals("fr")) {
            FrenchStrings.load();
            str = FrenchStrings.lookup(key);
        } else if (Locale.getDefault().getLanguage().equals("zh")) {
            ChineseStrings.loadStrings();
            str = ChineseStrings.getString(key);
        } else if (Locale.getDefault().getLanguage().equals("es")) {
            SpanishStrings.populate();
            str = SpanishStrings.getString(key);
        } else if (Locale.getDefault().getLanguage().equals("vi")) {
            ViStrings.load();
            str = ViStrings.lookup(key);
        } else if (Locale.getDefault().getLanguage().equals("kk")) {
            KazakhStrings.loadStrings();
            str = KazakhStrings.getString(key);
        } else if (Locale.getDefault().getLanguage().equals("tr")) {
            TurkishStrings.load();
            str = TurkishStrings.getString(key);
        } else if (Locale.getDefault().getLanguage().equals("hi")) {
            HindiStrings.populate();
            str = HindiStrings.lookup(key);
        } else if (Locale.getDefault().getLanguage().equals("ar")) {
            ArabicStrings.loadStrings();
            str = ArabicStrings.getString(key);
        } else if (Locale.getDefault().getLanguage().equals("de")) {
            GermanStrings.populate();
            str = GermanStrings.getString(key);
        } else if (Locale.getDefault().getLanguage().equals("id") ||
                Locale.getDefault().getLanguage().equals("in")) {
            IndonesianStrings.load();
            str = IndonesianStrings.lookup(key);
        } else if (Locale.getDefault().getLanguage().equals("th")) {
            ThaiStrings.populate();
            str = ThaiStrings.getString(key);
        } else if (Locale.getDefault().getLanguage().equals("ru")) {
            RussianStrings.loadStrings();
            str = RussianStrings.getString(key);
        } else if (Locale.getDefault().getLanguage().equals("pt")) {
            PortugueseStrings.loadStrings();
            str = PortugueseStrings.getString(key);
        } else if (Locale.getDefault().getLanguage().equals("it")) {
            ItalianStrings.load();
            str = ItalianStrings.lookup(key);
        } else if (Locale.getDefault().getLanguage().equals("uk")) {
            UkrainianStrings.load();
            str = UkrainianStrings.getString(key);
        } else if (Locale.getDefault().getLanguage().equals("bg")) {
            BulgarianStrings.initialize();
            str = BulgarianStrings.lookup(key);
        } else if (Locale.getDefault().getLanguage().equals("cs")) {
            CzechStrings.load();
            str = CzechStrings.lookup(key);
        } else if (Locale.getDefault().getLanguage().equals("hu")) {
            HungarianStrings.loadStrings();
            str = HungarianStrings.getString(key);
        } else if (Locale.getDefault().getLanguage().equals("sk")) {
            SlovakStrings.loadStrings();
            str = SlovakStrings.getString(key);
        } else if (Locale.getDefault().getLanguage().equals("el")) {
            GreekStrings.populate();
            str = GreekStrings.getString(key);
        } else if (Locale.getDefault().getLanguage().equals("be")) {
            LocalizedStrings.populate();
            str = LocalizedStrings.lookup(key);
        } else if (Locale.getDefault().getLanguage().equals("fil")) {
            TagalogStrings.load();
            str = TagalogStrings.lookup(key);
        } else {
            // ensureLoaded returns at once after the first complete fill, so calling it on every
            // lookup costs one flag check.
            EnglishStrings.ensureLoaded();
            str = EnglishStrings.getString(key);
        }
        // Example: with a "fr" default, a key missing from FrenchStrings yields whatever
        // FrenchStrings.lookup returns for it, not the English text.
        return str;
    }
}
