/*
 * Maps two-character keys to display strings kept in one static HashMap, which initialize fills
 * once and lookup reads. Each value is a string literal built from Unicode escapes and plain ASCII
 * text. Some values hold {0} or {1} placeholders, which are stored unformatted for the caller to
 * fill. initialize must run before lookup returns anything: until then the map is empty and every
 * key gives null. All state is static, so every caller in the process shares the same table, and a
 * static flag stops later initialize calls from filling it again.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * Declares only static members, so there is one shared table for the loaded class rather than one
 * per instance, and lookup and initialize are called through the class name.
 */
public final class BulgarianStrings {
    /**
     * Guard checked by initialize. It is false until the first call has run the fill block, then
     * true for the rest of the class's life; nothing resets it, so initialize fills the map at
     * most once per loaded class.
     */
    private static boolean initialized = false;
    /**
     * Raw HashMap from key to value. Every put below stores a String key and a String literal
     * value, which is what the cast in lookup relies on. It starts empty, only initialize adds to
     * it, and nothing in this class removes entries.
     */
    private static HashMap table = new HashMap();

    /**
     * Returns the stored value for key, or null when the key is absent, which includes every key
     * before initialize has run. No default or fallback text is substituted. Example: after
     * initialize, lookup("K1") returns "." because that pair is put below, while lookup("A1")
     * returns null because no A key is ever put.
     */
    public static String lookup (String key) {
        // HashMap.get returns Object, and the cast succeeds because only String values are put.
        // Passing a null key also returns null, since no null key is ever stored.
        return (String) table.get (key);
    }

    /** Fills the table with the Bulgarian strings. */
    public static void initialize () {
        // On the first call the flag is false, so the block puts every entry. Later calls skip
        // straight to the assignment after the block. A repeated put of the same key would only
        // replace a value with the same literal, so the guard saves work rather than changing
        // results.
        if (! initialized) {
            // Java turns Unicode escapes into characters before it tokenizes the source, so the
            // map holds the characters themselves, not backslash sequences. Because that happens
            // so early, an escape that stands for a double quote or a line break would end or
            // break the literal. Use the ordinary backslash escapes for those characters instead.
            table.put ("J1",
                "\u043d\u043e\u0432\u0438\u043d\u0438 \u0438 \u043e\u0444\u0435\u0440\u0442" +
                "\u0438"); // J1: news and offers
            // Long values are split into several literals joined with +. Every piece is a
            // constant, so the result is one constant string, and the split points add nothing to
            // the stored text.
            table.put ("J2", "\u0421\u044a\u0437\u0434\u0430\u0432\u0430" +
                "\u043d\u0435"); // J2: creation
            // Like most entries, this value mixes escapes with plain ASCII spaces and punctuation.
            // Both become ordinary characters of the same string.
            table.put ("J3", "\u041f\u0440\u043e\u0444\u0438\u043b\u044a\u0442" +
                " \u0441\u0435 \u0441\u044a\u0437\u0434\u0430\u0432\u0430" +
                "\u2026"); // J3: profile is being created ...
            // Put order has no effect on results: only get by key reads this map, and a HashMap
            // keeps no insertion order anyway.
            table.put ("J4", "\u0417\u0430 \u0441\u044a\u0436\u0430\u043b" +
                "\u0435\u043d\u0438\u0435 \u0432\u044a\u0432\u0435\u0434" +
                "\u0435\u043d\u0438\u0442\u0435 \u043e\u0442 \u0432\u0430" +
                "\u0441 \u0441\u0438\u043c\u0432\u043e\u043b\u0438 \u043d\u0435" +
                " \u0441\u044a\u043e\u0442\u0432. \u043d\u0430 \u0438" +
                "\u0437\u043e\u0431\u0440."); // J4: Unfortunately, the characters entered do not match the image.
            // The translation comment for this put sits on the line after the statement. It
            // belongs to J5, not to the J6 entry that follows.
            table.put ("J5",
                "\u0421\u044a\u0436\u0430\u043b\u044f\u0432\u0430\u043c\u0435");
                // J5: We apologise
            table.put ("J6", "\u0417\u0430 \u043c\u043e\u043c\u0435\u043d" +
                "\u0442\u0430 \u043d\u0435 \u043e\u0442\u0433\u043e\u0432\u0430" +
                "\u0440\u044f\u0442\u0435 \u043d\u0430 \u0443\u0441\u043b" +
                "\u043e\u0432\u0438\u044f\u0442\u0430 \u0437\u0430 \u0441\u0432" +
                "\u043e\u044f Nokia \u0441\u043c\u0435\u0442\u043a\u0430."); // J6: At the moment you do not meet the terms for your Nokia account.
            // J7 is the last J key put, so lookup("J8") and lookup("J9") return null. The K series
            // starts next.
            table.put ("J7", "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a" +
                "\u0430 \u043d\u0430 \u0434\u0430\u0442\u0430\u0442\u0430 \u043d" +
                "\u0430 \u0440\u0430\u0436\u0434\u0430\u043d\u0435"); // J7: Setup of birth date
            // The value is a single ASCII period, stored like any other entry, so lookup("K1")
            // returns "." rather than null.
            table.put ("K1", ".");
            // {0} stays in the stored text as literal braces and a digit. Nothing here formats it,
            // so a caller that shows this value without substituting would display the placeholder
            // itself.
            table.put ("K2", "\u0421 \u043f\u0440\u043e\u0434" +
                "\u044a\u043b\u0436\u0430\u0432\u0430\u043d\u0435\u0442\u043e" +
                " \u0441\u0438 \u043f\u0440\u0438\u0435\u043c\u0430\u0442\u0435" +
                " {0}."); // K2: by continuing you accept {0}
            // Plain ASCII words sit between escapes in the same literals. They are part of the
            // value and are not extra arguments to fill.
            table.put ("K3", "\u041c\u043e\u0436\u0435\u0442\u0435 \u0434\u0430" +
                " \u043f\u043e\u043b\u0437\u0432. \u0418\u0414 \u0437\u0430 " +
                "{0} \u0437\u0430 \u0432\u0445\u043e\u0434 \u0432 \u0443\u0441" +
                "\u043b\u0443\u0433\u0438\u0442\u0435 \u043d\u0430 Nokia."); // K3: You can use {0} ID
            // The space between the two words is at the end of the first piece. Removing it while
            // editing would run the words together in the joined value.
            table.put ("K4", "\u0421\u043b\u0430\u0431\u0430 " +
                "\u043f\u0430\u0440\u043e\u043b\u0430"); // K4: Weak password
            // This value is spread over seven pieces, and several of them end with a space that
            // the joined text needs. Check both sides of every break before editing.
            table.put ("K5", "\u0418\u0437\u0431\u0440\u0430\u043d\u0430" +
                "\u0442\u0430 \u043e\u0442 \u0432\u0430\u0441 \u043f\u0430\u0440" +
                "\u043e\u043b\u0430 \u0435 \u043f\u0440\u0435\u043a\u0430\u043b\u0435" +
                "\u043d\u043e \u043b\u0435\u0441\u043d\u0430 \u0437\u0430 " +
                "\u043e\u0442\u0433\u0430\u0442\u0432\u0430\u043d\u0435. \u041e" +
                "\u043f\u0438\u0442\u0430\u0439\u0442\u0435 \u043e\u0442\u043d" +
                "\u043e\u0432\u043e."); // K5: The password selected is too easy to guess.
            // The second piece starts with the space that separates it from the first. Leading and
            // trailing spaces of each piece are part of the value.
            table.put ("K6", "\u041f\u0440\u043e\u0432\u0435\u0440\u043a\u0430" +
                " \u0437\u0430 \u0437\u0430\u0449\u0438\u0442\u0430"); // K6: Security check
            // The last piece is only a period, and it is still joined into the one stored value.
            table.put ("K7", "\u0414\u043e\u043a\u043e\u0441\u043d., \u0437\u0430" +
                " \u0434\u0430 \u043e\u043f\u0440\u0435\u0441\u043d\u0438\u0442\u0435" +
                "."); // K7: Tap to refresh
            // Within this value the escapes switch from lower-case to upper-case hex digits. Java
            // reads both spellings as the same characters, so the joined text is unaffected, but a
            // text search for an existing escape should ignore case.
            table.put ("K8", "\u0412\u044a\u0432\u0435\u0434\u0435\u0442\u0435 " +
                "\u0441\u0438\u043c\u0432\u043e\u043b\u0438\u0442\u0435 (\u043C" +
                "\u0430\u043B\u043A\u0438 \u0438\u043B\u0438 \u0433\u043E\u043B" +
                "\u0435\u043C\u0438)"); // K8: Enter the characters (small or big)
            // {0} sits mid-sentence. This class does not check that an argument is ever supplied
            // for it.
            table.put ("K9", "\u0418\u0437\u043f\u0440\u0430\u0442\u0435\u0442" +
                "\u0435 \u043C\u0438 {0} \u043F\u043E \u0438\u043C\u0435\u0439\u043B" +
                " \u0438 \u0442\u0435\u043A\u0441\u0442\u043E\u0432\u043E \u0441\u044A" +
                "\u043E\u0431\u0449\u0435\u043D\u0438\u0435."); // K9: Send me {0} by e-mail and text message.
            // No L1 entry is put, so lookup("L1") returns null; the L series starts here at L2.
            table.put ("L2", "\u041e\u0431\u0438\u043A\u043d\u043e" +
                "\u0432\u0435\u043d\u043e \u0432\u043b\u0438\u0437\u0430\u043c " +
                "\u0441\u044a\u0441:"); // L2: I usually sign in with:
            // From here the translation comments drop the key prefix used above. The key that
            // counts is always the first argument to put.
            table.put ("L3", "\u041D\u0435\u043F\u0440" +
                "\u0430\u0432\u0438\u043B\u043D\u0438 \u0434\u0435\u0442\u0430" +
                "\u0439\u043B\u0438 \u0437\u0430 \u043F\u0440\u043E\u0444" +
                "\u0438\u043B\u0430"); // Incorrect profile details
            // The commas, spaces and final period are ASCII characters typed between escapes, and
            // they join into the same value as the escaped characters.
            table.put ("L4", "\u0418\u043B\u0438 \u043C\u043E\u0436\u0435" +
                "\u0442\u0435 \u0434\u0430 \u0432\u043B\u0435\u0437\u0435" +
                "\u0442\u0435 \u0447\u0440\u0435\u0437 \u0418\u0414, \u043A\u043E" +
                "\u0439\u0442\u043E \u0432\u0435\u0447\u0435 \u0438\u043C\u0430\u0442\u0435" +
                "."); // Or you can sign in with ID you already have.
            // A literal ASCII word appears twice among the escapes. Editing either one changes
            // only the stored text, never the key.
            table.put ("L5", "\u0412\u043B\u0435\u0437\u0442\u0435 " +
                "\u0432 \u043F\u0440\u043E\u0444\u0438\u043B\u0430 \u0441\u0438 " +
                "Nokia \u0437\u0430 \u043F\u044A\u043B\u0435\u043D \u0434\u043E" +
                "\u0441\u0442\u044A\u043F \u0434\u043E \u0443\u0441\u043B\u0443" +
                "\u0433\u0438\u0442\u0435 \u043D\u0430 Nokia."); // Sign in to your Nokia profile for full access to the Nokia services
            // Starts with a literal ASCII word and holds one {0}. The slash is a plain character
            // of the text, and no code here splits on it.
            table.put ("L6", "Nokia \u043D\u044F\u043C\u0430 \u0434\u0430 " +
                "\u0441\u043F\u043E\u0434\u0435\u043B\u044F \u0438\u043D\u0444\u043E" +
                "\u0440\u043C\u0430\u0446\u0438\u044F\u0442\u0430 \u0432\u0438 \u0441/" +
                "\u044A\u0441 {0} \u0431\u0435\u0437 \u0441\u044A\u0433\u043B" +
                "\u0430\u0441\u0438\u0435\u0442\u043E \u0432\u0438."); // Nokia will not share your info with {0} without your consent.
            // Two pieces and no placeholder, so the value can be used exactly as lookup returns
            // it.
            table.put ("L7", "\u041d\u0435\u043f\u0440\u0430" +
                "\u0432\u0438\u043b\u043d\u0430 \u043f\u0430\u0440\u043e\u043b\u0430"); // Incorrect password
            // Like every entry, this put runs only on the first initialize call. A change to this
            // literal takes effect only when the class is loaded again, not in a table that is
            // already filled.
            table.put ("L8", "\u041c\u043e\u043b\u044f, \u0438\u0437\u0447" +
                "\u0430\u043a\u0430\u0439\u0442\u0435\u2026"); // Please wait ...
            // No placeholder and no leading or trailing space, so the value is complete as
            // returned.
            table.put ("L9", "\u041e\u0431\u0449\u0438 \u0443\u0441\u043B" +
                "\u043E\u0432\u0438\u044F \u043D\u0430 Nokia"); // Nokia Terms of Use
            // The space before the trailing ASCII word belongs to the second piece, and the first
            // piece has no trailing space.
            table.put ("M1", "\u041F\u0430\u0440\u043E\u043B\u0430 \u0437\u0430" +
                " Nokia"); // Nokia Password
            // Two pieces with the joining space inside the first, and no placeholder.
            table.put ("M2", "\u041F\u043E\u043A\u0430\u0436\u0438 \u043F\u0430" +
                "\u0440\u043E\u043B\u0430\u0442\u0430"); // Show password
            // The escapes here match J1's except for the first character, which is 041D here and
            // 043d there. The two keys therefore hold different strings, and lookup of one never
            // returns the other's value.
            table.put ("M3", "\u041D\u043E\u0432\u0438\u043D\u0438 \u0438 \u043E" +
                "\u0444\u0435\u0440\u0442\u0438"); // News and offers
            // The first piece's trailing space separates it from the second. No placeholder.
            table.put ("M4", "\u041F\u0440\u043E\u0431\u043B\u0435\u043C \u0441 " +
                "\u043C\u0440\u0435\u0436\u0430\u0442\u0430"); // Network problem
            // Both pieces contain an ASCII period after escapes. Periods and spaces are stored
            // exactly as written.
            table.put ("M5", "\u0414\u0435\u043A\u043B. \u0437\u0430 " +
                "\u043F\u043E\u0432\u0435\u0440."); // Privacy statement
            // M6 is never put, so lookup("M6") returns null. The translation comment for M7 sits
            // on the line after it.
            table.put ("M7", "\u0412\u043B\u0438\u0437\u0430 \u0441\u0435\u2026");
                // Logging in ...
            table.put ("M9", "\u0412\u0435\u0447\u0435 \u043C\u043E\u0436" +
                "\u0435\u0442\u0435 \u0434\u0430 \u0432\u043B\u0438\u0437\u0430" +
                "\u0442\u0435 \u0432 \u0443\u0441\u043B\u0443\u0433\u0438\u0442" +
                "\u0435 \u043D\u0430 Nokia \u0441 \u0418\u0414 \u0437\u0430 {0}." +
                "  \u0418\u043C\u0435\u0439\u043B \u0430\u0434\u0440\u0435\u0441\u044A" +
                "\u0442 \u0432\u0438 \u0449\u0435 \u0431\u044A\u0434\u0435 \u0434\u043E" +
                "\u0431\u0430\u0432\u0435\u043D \u043A\u044A\u043C \u0434\u0435\u0442" +
                "\u0430\u0439\u043B\u0438\u0442\u0435 \u0437\u0430 \u043F\u0440\u043E\u0444" +
                "\u0438\u043B\u0430 \u0432\u0438 Nokia."); // Now you can log into Nokia Services with your {0} ID ...
            // M8 is never put and M9 is the last M key, so lookup("M8") returns null. The N series
            // starts here and has no gaps up to N9.
            table.put ("N1", "\u0420\u0430\u0437\u0440" +
                "\u0435\u0448\u0435\u043D\u0438\u0435 \u0437\u0430 \u0441" +
                "\u043F\u043E\u0434\u0435\u043B\u044F\u043D\u0435");
                // Permission for sharing
            table.put ("N2", "\u041D\u044F\u043C\u0430 \u0432\u0440\u044A\u0437" +
                "\u043A\u0430 \u0441\u044A\u0441: {0}"); // No connection with: {0}
            // Ends with an ASCII colon and no trailing space.
            table.put ("N3", "\u041E\u0442 Nokia \u0441\u0435 \u0438\u0441\u043A" +
                "\u0430 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043D\u0438" +
                "\u0435 \u0437\u0430:"); // Nokia asks for permission for:
            // {0} sits between a leading space and a comma in the fourth piece, and the rest of
            // the sentence follows it in the same literal.
            table.put ("N4", "\u0414\u043E\u0441" +
                "\u0442\u044A\u043F \u0434\u043E \u043E\u0441\u043D\u043E\u0432\u043D" +
                "\u0430\u0442\u0430 \u0432\u0438 \u0438\u043D\u0444\u043E\u0440\u043C" +
                "\u0430\u0446\u0438\u044F \u0432 \u043F\u0440\u043E\u0444\u0438\u043B\u0430" +
                " {0}, \u043A\u043E\u0439\u0442\u043E \u0441\u043F\u043E\u0434\u0435\u043B\u044F\u0442\u0435 \u0441 \u0432\u0441\u0438\u0447\u043A\u0438."); // Access to the main information of the profile {0} ...
            // Two ASCII periods appear in the value, one mid-text and one at the end. Both are
            // stored as written.
            table.put ("N5", "\u0414\u0430 \u0432\u0438 " +
                "\u0438\u0437\u043f\u0440. \u0434\u0438\u0440\u0435\u043A\u0442" +
                "\u043D\u043E \u0438\u043C\u0435\u0439\u043B."); // To send you a direct mail.
            // Plain ASCII with no escapes. It is still held in the map like the other entries, so
            // it is reached only through lookup.
            table.put ("N6", "OK");
            // No placeholder, and the value is returned exactly as stored.
            table.put ("N7", "\u041D\u0430\u0443\u0447\u0435\u0442\u0435 \u043F\u043E" +
                "\u0432\u0435\u0447\u0435"); // Learn more
            // {0} ends the value, with no period or space after it.
            table.put ("N8", "\u0418\u0437\u0433\u043B\u0435\u0436\u0434\u0430" +
                " \u0432\u0435\u0447\u0435 \u0438\u043C\u0430\u0442\u0435 \u043F\u0440\u043E" +
                "\u0444\u0438\u043B Nokia, \u0441\u0432\u044A\u0440\u0437\u0430\u043D" +
                " \u0441\u044A\u0441: {0}"); // It seems you already have a Nokia profile connected with: {0}
            // N9 completes the N series. Every key from N1 to N9 is put.
            table.put ("N9", "\u0421\u0438\u0433\u0443\u0440" +
                "\u043D\u0438 \u043B\u0438 \u0441\u0442\u0435?"); // Are you sure?
            // {0} appears twice, at the start and near the end. Both carry index 0, so
            // substitution by index fills both places with the same argument.
            table.put ("O1", "{0} \u043D\u0435 \u0440\u0430\u0437\u043F\u043E" +
                "\u0437\u043D\u0430 \u0434\u0430\u0434\u0435\u043D\u0430\u0442\u0430 \u0438" +
                "\u043D\u0444\u043E\u0440\u043C\u0430\u0446\u0438\u044F \u0437\u0430 \u043F" +
                "\u0440\u043E\u0444\u0438\u043B\u0430. \u041C\u043E\u043B\u044F, \u043E\u043F" +
                "\u0438\u0442\u0430\u0439\u0442\u0435 \u043F\u0430\u043A. \u0417\u0430 \u043F" +
                "\u043E\u043C\u043E\u0449 \u0441\u0435 \u0441\u0432\u044A" +
                "\u0440\u0436\u0435\u0442\u0435 \u0441 {0}."); // {0} did not recognise the given profile information...
            // A single literal in which {0} is the last thing in the string.
            table.put ("O2", "\u0418\u0414 \u0437\u0430 {0}"); // ID for {0}
            // Ends with an ASCII period in the second piece. The ASCII word before it is display
            // text inside the literal.
            table.put ("O3", "\u0412\u043B\u0435\u0437\u0442\u0435 \u0432 \u0441\u0432" +
                "\u043E\u044F \u043F\u0440\u043E\u0444\u0438\u043B Nokia."); // Log into your Nokia profile.
            // Seven pieces are joined here, and some spaces sit at piece ends, so check both sides
            // of a break before editing.
            table.put ("O4", "\u0412\u043B\u0435\u0437\u0442\u0435 \u0432 \u043F\u0440" +
                "\u043E\u0444\u0438\u043B\u0430 \u0441\u0438 \u0432 Nokia, \u0437\u0430 \u0434" +
                "\u0430 \u0441\u0432\u044A\u0440\u0436\u0435\u0442\u0435 \u043F\u0440\u043E\u0444" +
                "\u0438\u043B\u0438\u0442\u0435 \u0441\u0438 \u0438 \u0434\u0430 \u0432\u043B\u0438\u0437\u0430" +
                "\u0442\u0435 \u0432\u0443\u0441\u043B\u0443\u0433\u0438\u0442\u0435 \u043D\u0438 " +
                "\u043D\u0435\u0437\u0430\u0432\u0438\u0441\u0438\u043C\u043E \u0441 \u043A\u043E" +
                "\u0439 \u0418\u0414."); // Log into your Nokia profile...
            // The comment on the following line belongs to this O5 put.
            table.put ("O5", "\u041F\u0440\u0438\u0435\u043C\u0430\u043D\u0435");
                // Accept
            table.put ("O6", "\u041D\u0435 \u043C\u043E\u0436\u0430\u0445\u043C" +
                "\u0435 \u0434\u0430 \u0437\u0430\u0432\u044A\u0440\u0448\u0438\u043C " +
                "\u0442\u0430\u0437\u0438 \u043E\u043F\u0435\u0440\u0430\u0446\u0438\u044F." +
                " \u041C\u043E\u043B\u044F, \u043E\u043F\u0438\u0442\u0430\u0439\u0442\u0435" +
                " \u043F\u0430\u043A \u043F\u043E-\u043A\u044A\u0441\u043D\u043E."); // We could not perform this operation. Please try later ...
            // {0} is near the end and is followed by a period inside the same literal.
            table.put ("O7", "\u041D\u0430\u0438\u0441\u0442\u0438\u043D\u0430 " +
                "\u043B\u0438 \u0438\u0441\u043A\u0430\u0442\u0435 \u0434\u0430 \u043E\u0442" +
                "\u043C\u0435\u043D\u0438\u0442\u0435? \u041D\u044F\u043C\u0430 \u0434\u0430 \u043C" +
                "\u043E\u0436\u0435\u0442\u0435 \u0434\u0430 \u0432\u043B\u0438\u0437\u0430\u0442\u0435 " +
                "\u0432 \u0443\u0441\u043B\u0443\u0433\u0438\u0442\u0435 \u043D\u0430 Nokia \u0447\u0440" +
                "\u0435\u0437 \u0418\u0414 \u0437\u0430 {0}."); // Are you sure you want to cancel? You cannot ...
            // Two sentences, separated by an ASCII period and space, are stored in one value, and
            // lookup returns them together.
            table.put ("O8", "\u0417\u0430 \u0441\u044A\u0436\u0430\u043B" +
                "\u0435\u043D\u0438\u0435 \u0432 \u043C\u043E\u043C\u0435\u043D" +
                "\u0442\u0430 \u043D\u044F\u043C\u0430 \u0432\u0440\u044A\u0437\u043A" +
                "\u0430 \u0437\u0430 \u0434\u0430\u043D\u043D\u0438. \u041C\u043E\u043B" +
                "\u044F, \u043E\u043F\u0438\u0442\u0430\u0439\u0442\u0435 \u043F\u0430\u043A" +
                " \u043F\u043E-\u043A\u044A\u0441\u043D\u043E."); // Unfortunately no connection to the data...
            // O9 closes the O series. Every key from O1 to O9 is put.
            table.put ("O9", "\u041C\u043E\u043B\u044F, \u043E\u043F\u0438" +
                "\u0442\u0430\u0439\u0442\u0435 \u043F\u0430\u043A."); // Please, try again.
            // P1 is never put, so lookup("P1") returns null. P2 holds a single {0} at its end.
            table.put ("P2", "\u041F\u0430\u0440\u043E\u043B\u0430 \u0437\u0430 {0}"); // Password for {0}
            // P3 is never put, so lookup("P3") returns null.
            table.put ("P4", "\u0414\u0435\u0442\u0430\u0439\u043B\u0438\u0442" +
                "\u0435 \u0437\u0430 \u043F\u0440\u043E\u0444\u0438\u043B\u0430 " +
                "\u0432\u0438 \u043D\u0435 \u0441\u044A\u043E\u0442\u0432. \u043D\u0430" +
                " \u0437\u0430\u043F\u0438\u0441\u0438\u0442\u0435 \u043D\u0438. \u041C\u043E" +
                "\u043B\u044F, \u043E\u043F\u0438\u0442\u0430\u0439\u0442\u0435 \u043F\u0430" +
                "\u043A."); // Profile details are incompatible with our records. Please, try again.
            // Two pieces, with the space at the end of the first, and no placeholder.
            table.put ("P5", "\u041D\u0435 \u0437\u043D\u0430\u043C \u043F\u0430\u0440" +
                "\u043E\u043B\u0430\u0442\u0430 \u0441\u0438"); // I don't know the password
            // Written as one long literal instead of split pieces. The stored string is the same
            // either way.
            table.put ("P6", "\u041D\u044F\u043C\u0430\u043C \u043F\u0440\u043E\u0444\u0438\u043B Nokia");
                // I don't have a Nokia profile
            table.put ("P7", "\u041F\u043E\u043B\u0443\u0447\u0430\u0432\u0430\u0439\u0442" +
                "\u0435 \u043F\u043E\u0441\u043B\u0435\u0434\u043D\u0438\u0442\u0435 \u043D" +
                "\u043E\u0432\u0438\u043D\u0438, \u0435\u043A\u0441\u043A\u043B\u0443\u0437\u0438" +
                "\u0432\u043D\u0438 \u043F\u0440\u0435\u0434\u043B\u043E\u0436\u0435\u043D" +
                "\u0438\u044F \u0438 \u0447\u0443\u0434\u0435\u0441\u043D\u0438 \u043F\u0440" +
                "\u0435\u043F\u043E\u0440\u044A\u043A\u0438 \u043F\u043E \u0438\u043C\u0435" +
                "\u0439\u043B, \u0442\u0435\u043A\u0441\u0442\u043E\u0432\u043E \u0441\u044A" +
                "\u043E\u0431\u0449\u0435\u043D\u0438\u0435 \u0438\u043B\u0438 \u043F\u043E \u0434" +
                "\u0432\u0435\u0442\u0435 - \u0432\u0438\u0435 \u0440\u0435\u0448\u0430\u0432" +
                "\u0430\u0442\u0435. \u0418 \u043C\u043E\u0436\u0435\u0442\u0435 \u0434\u0430 " +
                "\u0441\u0435 \u043E\u0442\u043A\u0430\u0436\u0435\u0442\u0435 \u043F\u043E \u0432" +
                "\u0441\u044F\u043A\u043E \u0432\u0440\u0435\u043C\u0435 \u0447\u0440\u0435\u0437 " +
                "\u043F\u0440\u043E\u0444\u0438\u043B\u0430 \u0441\u0438 \u0432 \u0430\u043A\u0430\u0443" +
                "\u043D\u0442\u0430 \u043D\u0430 Nokia."); // Receive the latest news, exclusive offers and marvellous recommendations via...
            // P7 is the last P key, so lookup("P8") and lookup("P9") return null. Q1 holds {0}
            // after an ASCII colon and space.
            table.put ("Q1", "\u041D\u0435\u0443\u0441\u043F\u0435\u0448\u0435\u043D" +
                " \u0432\u0445\u043E\u0434 \u0432\u044A\u0432: {0}"); // Unsuccessful login in: {0}
            // Q2 is never put, so lookup("Q2") returns null.
            table.put ("Q3", "\u0412\u0430\u0436\u043D\u0438 \u0441\u0442\u0435"); // You are important
            // The pieces join to exactly the same string as V8. The two keys are separate entries,
            // so editing one literal does not change the other.
            table.put ("Q4", "\u041D\u0435\u043F\u0440\u0430\u0432\u0438\u043B" +
                "\u043D\u0430 \u0434\u0430\u0442\u0430"); // Incorrect date
            // The first piece ends with a period and a space, and both stay in the value.
            table.put ("Q5", "\u0421\u044A\u0437\u0434. \u043D\u0430 " +
                "\u043D\u043E\u0432"); // Create new
            // The second piece ends with a space, so the stored value has a trailing space. lookup
            // returns it unchanged, and any caller that compares or joins the value will see it.
            table.put ("Q6", "\u041F\u043E\u043B\u0437\u0432\u0430\u043D\u0435 " +
                "\u043D\u0430 \u0441\u044A\u0449\u0435\u0441\u0442\u0432. \u0418" +
                "\u0414 "); // Use existing ID
            // A one-literal value of two escapes. Like every value it is a String, which the cast
            // in lookup requires.
            table.put ("Q7", "\u0414\u0430"); // Yes
            // Several ASCII periods sit inside the value as written. None of them splits the value
            // into parts.
            table.put ("Q8", "\u041E\u0431\u0449\u0438\u0442\u0435 \u0443\u0441" +
                "\u043B. \u0438 \u0414\u0435\u043A\u043B. \u0437\u0430 \u043F\u043E" +
                "\u0432\u0435\u0440. \u043D\u0430 Nokia"); // Nokia Terms of Use & Privacy Statement
            // The first piece ends with a space that separates it from the second. No placeholder.
            table.put ("Q9", "\u0418\u043C\u0435\u0439\u043B \u0438\u043B\u0438 " +
                "\u043F\u043E\u0442\u0440\u0435\u0431. \u0438\u043C\u0435"); // E-mail or user name
            // The last piece is an empty literal, and joining it adds no characters, so the value
            // ends with the period in the previous piece.
            table.put ("R1", "Nokia \u0437\u0430\u0447\u0438\u0442\u0430 \u043F" +
                "\u043E\u0432\u0435\u0440\u0438\u0442\u0435\u043B\u043D\u043E\u0441" +
                "\u0442\u0442\u0430 \u0432\u0438. \u0421\u044A\u0431\u0438\u0440" +
                "\u0430\u043C\u0435 \u0438\u043D\u0444\u043E\u0440\u043C\u0430\u0446" +
                "\u0438\u044F \u0437\u0430 \u0442\u0435\u043B\u0435\u0444\u043E\u043D" +
                "\u0430 \u0432\u0438 \u0438 \u043A\u0430\u043A \u043F\u043E\u043B\u0437" +
                "\u0432\u0430\u0442\u0435 \u0443\u0441\u043B\u0443\u0433\u0438\u0442\u0435 " +
                "\u043D\u0430 Nokia, \u0437\u0430 \u0434\u0430 \u043F\u043E\u0434\u043E" +
                "\u0431\u0440\u0438\u043C \u043F\u0440\u043E\u0434\u0443\u043A\u0442\u0438" +
                "\u0442\u0435 \u0441\u0438 \u0438 \u0434\u0430 \u0432\u0438 \u0434\u0430" +
                "\u0434\u0435\u043C \u043F\u043E-\u043F\u043E\u0434\u0445\u043E\u0434\u044F" +
                "\u0449\u043E \u0441\u044A\u0434\u044A\u0440\u0436\u0430\u043D\u0438\u0435." +
                ""); // Nokia respects your privacy ...
            // No placeholder. Six pieces join into one value.
            table.put ("R2", "\u041D\u044F\u043C\u0430 \u0434\u0430 \u0441" +
                "\u043F\u043E\u0434\u0435\u043B\u044F\u043C\u0435 \u0434\u0430" +
                "\u043D\u043D\u0438\u0442\u0435 \u0432\u0438 \u0441 \u0442\u0440" +
                "\u0435\u0442\u0438 \u0441\u0442\u0440\u0430\u043D\u0438, \u0431" +
                "\u0435\u0437 \u043F\u044A\u0440\u0432\u043E \u0434\u0430 \u0432" +
                "\u0438 \u043F\u0438\u0442\u0430\u043C\u0435."); // We will not share ...
            // A long value split over many lines. Every split falls between escapes or at a space
            // and carries no meaning of its own.
            table.put ("R3", "\u0412\u043B\u0438\u0437\u0430\u043D\u0435\u0442" +
                "\u043E \u0432 \u043F\u0440\u043E\u0444\u0438\u043B Nokia \u0441" +
                " \u0418\u0414, \u043A\u043E\u0439\u0442\u043E \u0432\u0435\u0447" +
                "\u0435 \u0438\u043C\u0430\u0442\u0435, \u0432\u0438 \u0434\u0430" +
                "\u0432\u0430 \u0434\u043E\u0441\u0442\u044A\u043F \u0434\u043E \u0443" +
                "\u0441\u043B\u0443\u0433\u0438\u0442\u0435 \u043D\u0430 Nokia, " +
                "\u0431\u0435\u0437 \u0434\u0430 \u0442\u0440\u044F\u0431\u0432\u0430 " +
                "\u0434\u0430 \u0441\u044A\u0437\u0434\u0430\u0432\u0430\u0442\u0435 \u0438 " +
                "\u043F\u043E\u043C\u043D\u0438\u0442\u0435 \u0434\u0440\u0443\u0433\u043E " +
                "\u043F\u043E\u0442\u0440\u0435\u0431\u0438\u0442\u0435\u043B\u0441\u043A\u043E " +
                "\u0438\u043C\u0435 \u0438 \u043F\u0430\u0440\u043E\u043B\u0430. \u0414\u0440" +
                "\u0443\u0433\u0438\u044F\u0442 \u0414\u0423\u0423 " +
                "\u043F\u0440\u043E\u0432\u0435\u0440\u044F\u0432\u0430 \u0434\u0435\u0442\u0430\u0439" +
                "\u043B\u0438\u0442\u0435 \u0437\u0430 \u043F\u0440\u043E\u0444\u0438\u043B\u0430 \u0432" +
                "\u0438."); // Log into Nokia profile with ID you already have enables ...
            // One of only two values that hold both {0} and {1}, so a caller needs two arguments
            // to fill it. The joined text is identical to T2's even though the pieces break at
            // different points. The closing parenthesis of put sits on the next line, with R4's
            // comment after it.
            table.put ("R4", "\u0412\u0438\u043D\u0430\u0433\u0438 \u043C\u043E\u0436" +
                "\u0435\u0442\u0435 \u0434\u0430 \u043F\u0440\u043E\u0447\u0435\u0442\u0435\u0442\u0435 \u043F\u043E\u0441" +
                "\u043B\u0435\u0434\u043D\u0438\u0442\u0435\u00A0{0} \u0438 {1} \u043E\u0442 www.nokia.com/privacy." +
                " \u041C\u043E\u0436\u0435 \u0434\u0430 \u043F\u043B\u0430\u0442\u0438\u0442\u0435 \u0437\u0430 \u0434\u0430\u043D\u043D\u0438."
                ); // You can always read the latest {0} and {1} of www.nokia.com/privacy. You may pay for data.
            // Starts with a literal ASCII word followed by escapes. No placeholder.
            table.put ("R5", "Nokia \u043D\u0435 \u043F\u0430\u0437\u0438 " +
                "\u043F\u0430\u0440\u043E\u043B\u0430\u0442\u0430 \u0432\u0438 " +
                "\u0438 \u043D\u0435 \u0441\u043F\u043E\u0434\u0435\u043B\u044F \u043D" +
                "\u0438\u0449\u043E \u0431\u0435\u0437 \u0432\u0430\u0448\u0435 \u0440" +
                "\u0430\u0437\u0440\u0435\u0448\u0435\u043D\u0438\u0435."); // Nokia does not keep your password and does not share anything without your permission.
            // {0} sits mid-sentence in the third piece, and the later pieces hold no placeholder.
            table.put ("R6", "\u0418\u043C\u0430\u043C\u0435 \u043F\u0440\u043E\u0431" +
                "\u043B\u0435\u043C\u0438 \u043F\u0440\u0438 \u0441\u0432\u044A\u0440\u0437" +
                "\u0432\u0430\u043D\u0435\u0442\u043E \u0441 {0}. \u0423\u0432\u0435\u0440\u0435" +
                "\u0442\u0435 \u0441\u0435, \u0447\u0435 \u0438\u043C\u0430\u0442\u0435 \u0434" +
                "\u043E\u0431\u044A\u0440 \u043E\u0431\u0445\u0432\u0430\u0442. \u0412 \u0442\u0430" +
                "\u043A\u044A\u0432 \u0441\u043B\u0443\u0447\u0430\u0439 \u043F\u0440\u043E\u0431\u043B" +
                "\u0435\u043C\u044A\u0442 \u043C\u043E\u0436\u0435 \u0434\u0430 \u043D\u0435 \u0435 \u043F" +
                "\u0440\u0438 \u0432\u0430\u0441. \u0418\u0437\u0447\u0430\u043A\u0430\u0439\u0442\u0435 \u043C" +
                "\u0430\u043B\u043A\u043E \u0438 \u043E\u043F\u0438\u0442\u0430\u0439\u0442\u0435 \u043F\u0430" +
                "\u043A."); // We have problems connecting with {0} ...
            // R7 is never put, so lookup("R7") returns null. This value holds one {0} inside the
            // fourth piece.
            table.put ("R8", "\u0421 \u043F\u0440\u043E\u0434" +
                "\u044A\u043B\u0436\u0430\u0432\u0430\u043D\u0435\u0442\u043E \u0441" +
                "\u0438 \u0440\u0430\u0437\u0440\u0435\u0448\u0430\u0432\u0430\u0442" +
                "\u0435 \u043D\u0430 {0} \u0434\u0430 \u0441\u043F\u043E\u0434" +
                "\u0435\u043B\u044F \u0438\u043D\u0444\u043E\u0440\u043C\u0430\u0446" +
                "\u0438\u044F\u0442\u0430 \u0432\u0438 \u0441 Nokia."); // By continuing you allow {0} to share your information with Nokia.
            // R9 is the last R key put.
            table.put ("R9", "\u0418\u0437\u043f\u043E\u043B\u0437\u0432" +
                "\u0430\u0439\u0442\u0435 \u0434\u0440\u0443\u0433 \u043F\u0440" +
                "\u043E\u0444\u0438\u043B Nokia"); // Use other Nokia profile
            // ASCII periods appear inside the second and third pieces as ordinary characters of
            // the value.
            table.put ("S1", "\u0423\u0441\u043B\u043E\u0432\u0438\u044F \u0438" +
                " \u043F\u043E\u043B\u0438\u0442.\u0437\u0430 \u0430\u043A\u0442" +
                "\u0443\u0430\u043B."); // Terms and policies update
            // {0} ends the value after the comma and space that the second piece supplies.
            table.put ("S2", "\u0417\u0434\u0440\u0430\u0432\u0435\u0439\u0442\u0435" +
                ", {0}"); // Hello, {0}
            // One short literal without a placeholder.
            table.put ("S3", "\u0412\u043B\u0435\u0437"); // Sign in
            // Has no translation comment, like K1, N6 and T1. The value is still an ordinary
            // escaped literal.
            table.put ("S4", "\u041F\u0440\u043E\u0444\u0438\u043B Nokia");
            // The comment on the following line belongs to this S5 put.
            table.put ("S5", "\u0417\u0430\u0442\u0432\u0430\u0440\u044F\u043D\u0435");
                // Close
            table.put ("S6", "\u041D\u0435"); // No
            // S7 is never put, so lookup("S7") returns null.
            table.put ("S8", "\u0412\u043B\u0435\u0437\u0442\u0435 \u043F\u043E" +
                "\u0441\u0440\u0435\u0434\u0441\u0442\u0432\u043E\u043C \u043F\u0430" +
                "\u0440\u043E\u043B\u0430\u0442\u0430 \u0441\u0438 \u0437\u0430 Nokia" +
                " \u0438\u043B\u0438 \u043E\u0431\u0438\u0447\u0430\u0439\u043D\u043E " +
                "\u0438\u0437\u043F\u043E\u043B\u0437\u0432\u0430\u043D\u0438\u044F \u043E\u0442" +
                " \u0432\u0430\u0441 \u0418\u0414."); // Log in with your password for Nokia or the ID you usually use
            // Holds two sentences in one value, and the ASCII word in the third piece is display
            // text.
            table.put ("S9", "\u041E\u0431\u0449\u0438\u0442\u0435 \u0443" +
                "\u0441\u043B. \u0438 \u0414\u0435\u043A\u043B. \u0437\u0430 \u043F" +
                "\u043E\u0432\u0435\u0440. \u043D\u0430 Nokia \u0441\u0430 \u0430" +
                "\u043A\u0442\u0443\u0430\u043B\u0438\u0437\u0438\u0440\u0430\u043D" +
                "\u0438. \u0421 \u043F\u0440\u043E\u0434\u044A\u043B\u0436\u0430" +
                "\u0432\u0430\u043D\u0435\u0442\u043E \u0441\u0438 \u043F\u0440" +
                "\u0438\u0435\u043C\u0430\u0442\u0435 \u0442\u0435\u0437\u0438 " +
                "\u0430\u043A\u0442\u0443\u0430\u043B."); // The Nokia Terms of Use and Privacy Statement are updated. By continuing you accept the updated.
            // T1 maps to an empty string instead of being absent. lookup("T1") therefore returns a
            // non-null value of length zero, and a caller that tests only for null treats it as
            // present.
            table.put ("T1", "");
            // Joins to the same text as R4, including both placeholders, but under a separate key.
            // The two literals must be edited separately if they are to stay equal.
            table.put ("T2", "\u0412\u0438\u043D\u0430\u0433\u0438 \u043C\u043E" +
                "\u0436\u0435\u0442\u0435 \u0434\u0430 \u043F\u0440\u043E\u0447\u0435" +
                "\u0442\u0435\u0442\u0435 \u043F\u043E\u0441\u043B\u0435\u0434\u043D\u0438\u0442\u0435\u00A0{0} \u0438 {1} \u043E\u0442 www.nokia" +
                ".com/privacy. \u041C\u043E\u0436\u0435 \u0434\u0430 \u043F\u043B\u0430\u0442" +
                "\u0438\u0442\u0435 \u0437\u0430 \u0434\u0430\u043D\u043D\u0438."); // You can always read the latest {0} and {1} of www.nokia.com/privacy. You may pay for data.
            // No placeholder. The ASCII commas and periods inside it are stored as written.
            table.put ("T3", "\u041D\u044F\u043A\u043E\u0438 \u043F\u0440\u043E" +
                "\u0446\u0435\u0441\u0438 \u043D\u0435 \u043C\u043E\u0433\u0430" +
                "\u0442 \u0434\u0430 \u0440\u0430\u0431\u043E\u0442\u044F\u0442," +
                " \u0437\u0430\u0449\u043E\u0442\u043E \u0434\u0430\u0442\u0430\u0442\u0430" +
                " \u043D\u0430 \u0442\u0435\u043B. \u0435 \u0442\u0432\u044A\u0440\u0434\u0435" +
                " \u0434\u0430\u043B\u0435\u0447 \u043E\u0442 \u0434\u043D\u0435\u0448\u043D" +
                "\u0430\u0442\u0430. \u041C\u043E\u043B\u044F, \u043F\u043E\u043F\u0440\u0430" +
                "\u0432\u0435\u0442\u0435 \u0434\u0430\u0442\u0430\u0442\u0430."); // Some processes cannot work, because the date of the phone is too far from today's. Please, correct the date.
            // An ASCII comma and a word sit between escapes, and the value ends with a period in
            // the last piece.
            table.put ("T4", "\u0418\u043B\u0438 \u043F\u0430\u0440\u043E\u043B" +
                "\u0430\u0442\u0430 \u0432\u0438 \u0437\u0430 Nokia \u043D\u0435 \u0431" +
                "\u0435\u0448\u0435 \u043F\u0440\u0430\u0432\u0438\u043B\u043D\u0430, \u0438" +
                "\u043B\u0438 \u043E\u0431\u0438\u043A\u043D\u043E\u0432\u0435\u043D\u043E \u0432" +
                "\u043B\u0438\u0437\u0430\u0442\u0435 \u0441 \u0440\u0430\u0437\u043B\u0438\u0447\u0435" +
                "\u043D \u0418\u0414."); // Or your password for Nokia was not correct or ...
            // One literal, no placeholder.
            table.put ("T5", "\u0413\u043E\u0442\u043E\u0432\u043E"); // Done
            // The first piece ends with a space before the second line's text.
            table.put ("U1", "\u0421\u044A\u0437\u0434\u0430\u0439\u0442\u0435 \u0441\u0432\u043E\u044F " +
                "\u043F\u0440\u043E\u0444\u0438\u043B Nokia."); // Create your Nokia profile.
            // A single escaped literal without a placeholder.
            table.put ("U2", "\u0418\u043C\u0435\u0439\u043B"); // E-mail
            // Two pieces, with the joining space at the end of the first.
            table.put ("U3", "\u0421\u044A\u0437\u0434\u0430\u0439\u0442\u0435 " +
                "\u043F\u0430\u0440\u043E\u043B\u0430"); // Create a password
            // The ASCII digits and spaces around an escape are display text only. Nothing in this
            // class checks input against them.
            table.put ("U4", "6 \u2013 18 \u0441\u0438\u043C\u0432\u043E\u043B\u0430"); // 6 – 18 symbols
            // The comment on the following line belongs to this U5 put.
            table.put ("U5", "\u041F\u0440\u043E\u0434\u044A\u043B\u0436\u0438");
                // Continue
            table.put ("U6", "\u041D\u0435\u0432\u0430\u043B\u0438\u0434\u0435\u043D " +
                "\u0438\u043C\u0435\u0439\u043B"); // Invalid e-mail
            // Four pieces join into one sentence that ends with an ASCII period.
            table.put ("U7", "\u041C\u043E\u043B\u044F, \u043F\u0440\u043E\u0432" +
                "\u0435\u0440\u0435\u0442\u0435 \u0444\u043E\u0440\u043C\u0430\u0442" +
                "\u0430 \u043D\u0430 \u0438\u043C\u0435\u0439\u043B \u0430\u0434\u0440" +
                "\u0435\u0441\u0430."); // Please, check the format of the e-mail address.
            // Two pieces and no placeholder.
            table.put ("U8", "\u041D\u0435\u0432\u0430\u043B\u0438\u0434\u043D" +
                "\u0438 \u0441\u0438\u043C\u0432\u043E\u043B\u0438"); // Invalid symbols
            // Contains the ASCII characters * / < > and | as display text, plus a doubled space
            // after >. They are only part of the string, and no check in this class uses them.
            table.put ("U9", "\u0412 \u043F\u0430\u0440\u043E\u043B\u0430\u0442" +
                "\u0430 \u0432\u0438 \u043D\u0435 \u043C\u043E\u0436\u0435 \u0434" +
                "\u0430 \u0438\u043C\u0430 \u0438\u043D\u0442\u0435\u0440\u0432\u0430" +
                "\u043B\u0438, \u0441\u0438\u043C\u0432\u043E\u043B\u0438\u0442\u0435 *" +
                "/ < >  \u2018 | \u0438\u043B\u0438 \u0434\u0432\u0435 \u043F\u043E\u0441" +
                "\u043B\u0435\u0434\u043E\u0432\u0430\u0442\u0435\u043B\u043D\u0438 \u0442\u043E" +
                "\u0447\u043A\u0438."); // In your password there should be no spaces, the symbols * / < > ' | or two consequent points.
            // The spaces between words sit at the ends of the first three pieces.
            table.put ("V1", "\u0412\u044A\u0432\u0435\u0434\u0435\u0442\u0435 " +
                "\u043F\u0430\u0440\u043E\u043B\u0430\u0442\u0430 \u0437\u0430 " +
                "\u043F\u0440\u043E\u0444\u0438\u043B\u0430 \u0441\u0438 Nokia " +
                "\u0437\u0430 \u0432\u0445\u043E\u0434."); // Enter the password for your Nokia profile.
            // V3 to V6 are never put, so lookup of any of them returns null.
            table.put ("V2", "\u0414\u0430\u0442\u0430 \u043D\u0430 " +
                "\u0440\u0430\u0436\u0434\u0430\u043D\u0435"); // Birth date
            // A single literal that ends with an ASCII question mark.
            table.put ("V7", "\u0417\u0430\u0449\u043E?"); // Why?
            // Same joined text as Q4, held under its own key.
            table.put ("V8", "\u041D\u0435\u043F\u0440\u0430\u0432\u0438\u043B" +
                "\u043D\u0430 \u0434\u0430\u0442\u0430"); // Incorrect date
            // Four pieces, ending with an ASCII period.
            table.put ("V9", "\u041C\u043E\u043B\u044F, \u0432\u044A\u0432\u0435" +
                "\u0434\u0435\u0442\u0435 \u043F\u0440\u0430\u0432\u0438\u043B\u043D" +
                "\u0430\u0442\u0430 \u0434\u0430\u0442\u0430 \u043D\u0430 \u0440\u0430" +
                "\u0436\u0434\u0430\u043D\u0435."); // Please, enter the correct birth date.
            // The value ends with an ASCII question mark typed after the escapes.
            table.put ("W1", "\u041D\u0435 \u0437\u043D\u0430\u0435\u0442\u0435" +
                " \u043F\u0430\u0440\u043E\u043B\u0430\u0442\u0430 \u0441\u0438?"); // Don't you know your password?
            // Ends with an ASCII colon and no trailing space.
            table.put ("W2", "\u041C\u043E\u043B\u044F, \u0438\u0437\u0431\u0435" +
                "\u0440\u0435\u0442\u0435 \u043D\u0430\u0447\u0438\u043D\u0430 \u0437\u0430" +
                " \u043F\u043E\u043B\u0443\u0447\u0430\u0432\u0430\u043D\u0435 \u043D\u0430 " +
                "\u043F\u043E\u043C\u043E\u0449:"); // Please, choose a way to receive help:
            // W3 and W4 are never put, so lookup of either returns null.
            table.put ("W5", "\u0417\u0430 \u043F\u043E\u043C\u043E\u0449," +
                " \u0432\u044A\u0432\u0435\u0434\u0435\u0442\u0435 \u0438\u043C" +
                "\u0435\u0439\u043B \u0430\u0434\u0440\u0435\u0441\u0430 \u0441" +
                "\u0438, \u043A\u043E\u0439\u0442\u043E \u0435 \u0441\u0432\u044A\u0440" +
                "\u0437\u0430\u043D \u0441 \u0432\u0430\u0448\u0430\u0442\u0430 " +
                "Nokia \u0441\u043C\u0435\u0442\u043A\u0430."); // For help, enter your e-mail address, related to your Nokia account.
            // The opening piece is identical to W5's, and the later pieces differ.
            table.put ("W6", "\u0417\u0430 \u043F\u043E\u043C\u043E\u0449," +
                " \u0432\u044A\u0432\u0435\u0434\u0435\u0442\u0435 \u043C\u043E" +
                "\u0431\u0438\u043B\u043D\u0438\u044F \u043D\u043E\u043C\u0435\u0440," +
                " \u043A\u043E\u0439\u0442\u043E \u0435 \u0441\u0432\u044A\u0440\u0437" +
                "\u0430\u043D \u0441 \u0432\u0430\u0448\u0430\u0442\u0430 Nokia \u0441" +
                "\u043C\u0435\u0442\u043A\u0430."); // For help, enter your mobile number, which is related to your Nokia account.
            // A long value split over many pieces, with no placeholder.
            table.put ("W7", "\u0412\u0430\u0448\u0430\u0442\u0430 \u0434" +
                "\u0430\u0442\u0430 \u043D\u0430 \u0440\u0430\u0436\u0434\u0430\u043D" +
                "\u0435 \u043F\u043E\u043C\u0430\u0433\u0430 \u043D\u0430 Nokia " +
                "\u0432 \u0441\u043B\u0443\u0447\u0430\u0438\u0442\u0435, \u043A" +
                "\u043E\u0433\u0430\u0442\u043E \u0442\u0440\u044F\u0431\u0432\u0430 " +
                "\u0434\u0430 \u0432\u0438 \u0438\u0437\u043F\u0440\u0430\u0442\u0438" +
                "\u043C \u0441\u044A\u0434\u044A\u0440\u0436\u0430\u043D\u0438\u0435, " +
                "\u0441\u044A\u043E\u0431\u0440\u0430\u0437\u0435\u043D\u043E \u0441" +
                " \u0432\u044A\u0437\u0440\u0430\u0441\u0442\u0442\u0430. \u0414\u0430" +
                "\u0442\u0430\u0442\u0430 \u043D\u044F\u043C\u0430 \u0434\u0430 \u0431" +
                "\u044A\u0434\u0435 \u043F\u043E\u043A\u0430\u0437\u0432\u0430\u043D" +
                "\u0430 \u0431\u0435\u0437 \u0432\u0430\u0448\u0435 \u043F\u043E\u0437" +
                "\u0432\u043E\u043B\u0435\u043D\u0438\u0435."); // ... when we need to send you content suited to your age.
            // Three pieces, the last being a single escape.
            table.put ("W8", "\u0418\u0437\u0431\u0435\u0440\u0435\u0442\u0435" +
                " \u0434\u0440\u0443\u0433\u0430 \u043F\u0430\u0440\u043E\u043B" +
                "\u0430"); // Choose another password
            // The final period sits in the last piece with one escape before it.
            table.put ("W9", "\u041F\u0430\u0440\u043E\u043B\u0430\u0442\u0430 " +
                "\u0432\u0438 \u043D\u0435 \u043C\u043E\u0436\u0435 \u0434\u0430 " +
                "\u0435 \u0441\u044A\u0449\u0430\u0442\u0430 \u043A\u0430\u0442\u043E" +
                " \u0438\u043C\u0435\u0439\u043B \u0430\u0434\u0440\u0435\u0441\u0430 \u0432" +
                "\u0438."); // Your password cannot be the same as your e-mail address.
            // Five pieces and no placeholder.
            table.put ("X1", "\u041D\u0435\u043E\u0431\u0445\u043E\u0434\u0438" +
                "\u043C\u043E \u0435 \u0434\u0430\u043D\u043D\u0438\u0442\u0435 " +
                "\u0437\u0430 \u0432\u0445\u043E\u0434 \u0434\u0430 \u0431\u044A" +
                "\u0434\u0430\u0442 \u043E\u0434\u043E\u0431\u0440\u0435\u043D" +
                "\u0438"); // Login approval is required
            // The value holds no line-break characters, so any wrapping is left to whatever
            // displays it. The ASCII words among the escapes are part of the text.
            table.put ("X2", "\u0418\u0437\u0433\u043B\u0435\u0436\u0434\u0430" +
                " \u0441\u0442\u0435 \u0440\u0430\u0437\u0440\u0435\u0448\u0438" +
                "\u043B\u0438 \u043E\u0434\u043E\u0431\u0440\u044F\u0432\u0430" +
                "\u043D\u0435 \u043D\u0430 \u0434\u0430\u043D\u043D\u0438 \u0437" +
                "\u0430 \u0432\u0445\u043E\u0434 \u0432\u044A\u0432 Facebook. " +
                "\u041C\u043E\u043B\u044F, \u043E\u0447\u0430\u043A\u0432\u0430" +
                "\u0439\u0442\u0435 SMS \u0441\u044A\u043E\u0431\u0449\u0435\u043D" +
                "\u0438\u0435 \u043E\u0442 Facebook, \u0438\u0437\u043F\u0440\u0430" +
                "\u0442\u0435\u043D\u043E \u0434\u043E \u0443\u0442\u0432\u044A\u0440" +
                "\u0434\u0435\u043D\u0438\u044F \u0432\u0438 " +
                "\u043C\u043E\u0431\u0438\u043B\u0435\u043D \u0442\u0435\u043B\u0435" +
                "\u0444\u043E\u043D \u0438 \u0441\u044A\u0434\u044A\u0440\u0436\u0430" +
                "\u0449\u043E \u0443\u0434\u043E\u0441\u0442\u043E\u0432\u0435\u0440" +
                "\u0438\u0442\u0435\u043B\u0435\u043D \u043A\u043E\u0434. \u041C\u043E" +
                "\u0436\u0435\u0442\u0435 \u0434\u0430 \u0432\u044A\u0432\u0435\u0434" +
                "\u0435\u0442\u0435 \u043F\u043E\u043B\u0443\u0447\u0435\u043D\u0438\u044F" +
                " \u043A\u043E\u0434 \u0432 \u043F\u043E\u043B\u0435\u0442\u043E \u0437" +
                "\u0430 \u043F\u0430\u0440\u043E\u043B\u0430\u0442\u0430 \u0437\u0430 \u0432" +
                "\u0445\u043E\u0434 \u0432\u044A\u0432 Facebook \u0438 \u0434\u0430 \u043F" +
                "\u0440\u043E\u0434\u044A\u043B\u0436\u0438\u0442\u0435 \u0441 \u0432\u043F\u0438" +
                "\u0441\u0432\u0430\u043D\u0435\u0442\u043E."); // It seems you have enabled login approvals for Facebook. Please wait for an SMS from Facebook, sent to your confirmed mobile phone and containing a confirmation code. You can enter the received code in the Facebook login password field and continue with sign-up.
            // Ends with an ASCII colon after the last escape.
            table.put ("Y1", "\u0412\u043B\u0435\u0437\u0442\u0435 \u0432 Nokia" +
                " \u0441 \u043F\u043E\u043C\u043E\u0449\u0442\u0430 \u043D\u0430:"); // Log into Nokia with using:
            // The value ends with an ASCII period and no trailing space.
            table.put ("Y2", "\u0418\u043B\u0438 \u0432\u043B\u0435\u0437\u0442\u0435" +
                " \u0441\u044A\u0441 \u0441\u0432\u043E\u044F \u0438\u043C\u0435\u0439\u043B" +
                " \u0430\u0434\u0440\u0435\u0441."); // Or sign in with your e-mail address.
            // The last entry put, so the fill block ends after it.
            table.put ("Y3", "\u0421\u044A\u0437\u0434\u0430\u0439\u0442\u0435 \u043D\u043E" +
                "\u0432 \u0430\u043A\u0430\u0443\u043D\u0442 \u0441 \u043F\u043E\u043C\u043E" +
                "\u0449\u0442\u0430 \u043D\u0430 \u0441\u0432\u043E\u044F \u0438\u043C\u0435\u0439" +
                "\u043B"); // Create a new account with using your e-mail
        }
        // Runs on every call, outside the if, so the flag is true once the first call returns and
        // later calls skip the fill. Setting it to true again changes nothing.
        initialized = true;
    }
}
