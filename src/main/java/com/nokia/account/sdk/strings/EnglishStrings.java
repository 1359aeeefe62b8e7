/*
 * Holds the English text for the account screens in a static map from short keys to strings,
 * filled on first demand. ensureLoaded must run before getString, since the map starts empty and
 * getString reads it without loading. StringLocalizer calls both, in that order, for any language
 * it does not route to another table. The map and the loaded flag are static, so the whole process
 * shares one table, and calls after a complete fill skip the work.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

public final class EnglishStrings {
    /**
     * Set to true only as the last step of ensureLoaded, so it is true only after every entry has
     * been put.
     */
    private static boolean loaded = false;
    /**
     * Maps a key to its text. Each key is a capital letter followed by a digit, and there are gaps
     * with no entry, such as L1, M6, M8, P1, P3, Q2, R7 and S7. Values may hold {0} and {1}
     * placeholders, which are stored and returned unfilled.
     */
    private static HashMap<String, String> strings = new HashMap<String, String>();

    /**
     * Returns the stored text, or null for a key with no entry, and every key has no entry before
     * ensureLoaded has run. Example: after loading, getString("N6") gives "OK" while
     * getString("M6") is still null.
     */
    public static String getString(String key) {
        return strings.get(key);
    }

    // Fills the English string table once.
    public static void ensureLoaded() {
        // Returns early only after a complete fill. A fill that stopped partway leaves the flag
        // false, so the next call puts everything again, and each repeated put replaces the value
        // under the same key.
        if (loaded) {
            return;
        }
        // Insertion order has no effect on lookups in a HashMap.
        strings.put("J1", "news and offers");
        strings.put("J2", "Create");
        strings.put("J3", "Creating account\u2026");
        strings.put("J4",
                "Sorry, the characters you entered do not match the image.");
        strings.put("J5", "Sorry");
        strings.put(
                "J6",
                "You are not eligible for Contoso account at this time.");
        strings.put("J7", "Set date of birth");
        // K1 holds a single period and nothing else.
        strings.put("K1", ".");

        // K2 and K3 carry one {0} placeholder each, and getString returns them with the braces
        // intact.
        strings.put("K2", "By continuing you agree to the {0}");
        strings.put("K3",
                "You can use your {0} ID to sign into Contoso services.");

        strings.put("K4", "Weak password");
        strings.put("K5",
                "The password you chose is too easy to guess. Try again.");
        strings.put("K6", "Security check");
        strings.put("K7", "Tap image to refresh");
        strings.put("K8", "Enter characters (not case-sensitive)");
        strings.put("K9", "Send me {0} by email and text message.");
        strings.put("L2", "I usually sign in with:");
        strings.put("L3", "Incorrect account details");
        strings.put("L4",
                "Or you can sign in using an ID you already have.");
        strings.put("L5",
                "Sign in to your Contoso account for full access to Contoso services.");

        strings.put("L6",
                "Contoso will not share your information with {0} without your consent.");
        strings.put("L7", "Incorrect password");
        strings.put("L8", "Please wait\u2026");
        strings.put("L9", "Contoso Terms of Use");
        strings.put("M1", "Contoso password");
        strings.put("M2", "Show password");
        strings.put("M3", "News and offers");
        strings.put("M4", "Network problem");
        strings.put("M5", "Privacy Policy");
        strings.put("M7", "Signing in\u2026");
        // The value keeps the two spaces after its first sentence exactly as written, as R3 and T3
        // do. O8 and R3 also end with a trailing space that is stored and returned.
        strings.put(
                "M9",
                "You can now sign in to Contoso services with your {0} ID.  Contoso will add your email address to your Contoso account details.");

        strings.put("N1", "Permission to share");
        strings.put("N2", "Can't connect to {0}");
        strings.put("N3", "Contoso is requesting permission to:");
        strings.put(
                "N4",
                "Access your basic {0} profile information that you share with everyone.");
        strings.put("N5", "Send you email directly.");
        strings.put("N6", "OK");
        strings.put("N7", "Learn more");
        strings.put(
                "N8",
                "It seems you already have a Contoso account associated with {0}");
        strings.put("N9", "Are you sure?");
        // O1 has {0} twice and no {1}, so if placeholders are filled by index, one argument fills
        // both places.
        strings.put(
                "O1",
                "{0} did not recognize the account information given. Please try again. If you need help, contact {0}.");
        strings.put("O2", "{0} ID");
        strings.put("O3", "Sign in to your Contoso account.");
        strings.put("O4",
                "Sign in to your Contoso account to link your accounts and be able to sign in to Contoso services with either ID.");
        strings.put("O5", "Accept");
        strings.put(
                "O6",
                "We couldn't complete that operation. Please try again later.");
        strings.put(
                "O7",
                "Are you sure you want to cancel? You will not be able to sign in to Contoso services using your {0} ID.");
        strings.put("O8",
                "Sorry, there's no data connection right now. Please try again later. ");
        strings.put("O9", "Please try again");
        strings.put("P2", "{0} password");
        strings.put(
                "P4",
                "Your account details don't match our records. Please try again.");
        strings.put("P5", "I don't know my password");
        strings.put("P6", "I don't have a Contoso account");
        strings.put(
                "P7",
                "Get the latest news, exclusive offers and great recommendations by email, text message or both \u2013 you decide. And you can unsubscribe at any time through your Contoso account profile.");
        strings.put("Q1", "Can't sign in to {0}");
        strings.put("Q3", "We care");
        strings.put("Q4", "Incorrect date");
        strings.put("Q5", "Create new");
        strings.put("Q6", "Using an existing ID");
        strings.put("Q7", "Yes");
        strings.put("Q8", "Contoso Terms of Use and Privacy Policy");
        strings.put("Q9", "Email or username");
        strings.put(
                "R1",
                "Contoso respects your privacy. We collect information about your phone and how you use Contoso services to improve our products, and give you content that's more relevant.");
        strings.put("R2",
                "We won't share your data with any third parties without asking you first.");
        strings.put(
                "R3",
                "Signing in to a Contoso account with an ID you already have lets you access Contoso services without having to create and remember another username and password.  The other ID provider checks your account details. ");
        // R4 and T2 each take two arguments, {0} and then {1}. Their text is the same except for
        // R4's extra closing sentence.
        strings.put("R4",
                "You can always read the latest {0} and {1} by visiting www.contoso.example/privacy. Data charges may apply.");
        strings.put("R5",
                "Contoso doesn't store your password or share anything without your permission.");
        strings.put(
                "R6",
                "We're having trouble connecting to {0}. Make sure you have good reception. If you do, the trouble may be on the other end. Wait a little while and try again.");
        strings.put("R8",
                "By continuing you give {0} permission to share your information with Contoso.");
        strings.put("R9", "Use another Contoso account");
        strings.put("S1", "Terms and policy update");
        strings.put("S2", "Hello {0}");
        strings.put("S3", "Sign in");
        strings.put("S4", "Contoso account");
        strings.put("S5", "Close");
        strings.put("S6", "No");
        strings.put("S8",
                "Sign in using your Contoso password or the ID you usually use.");
        strings.put("S9",
                "Contoso Terms of Use and Privacy Policy have been updated. By continuing, you accept these updates.");
        strings.put("T1",
                "For full access to {0} and other Contoso services, sign in to your Contoso account.");
        strings.put("T2",
                "You can always read the latest {0} and {1} by visiting www.contoso.example/privacy.");
        strings.put(
                "T3",
                "Some processes cannot run because the phone's date is too far from today's date.  Please correct the date.");
        strings.put("T4",
                "Either your Contoso password was incorrect or you usually sign in with a different ID.");
        strings.put("T5", "Done");
        strings.put("U1", "Create your Contoso account.");
        strings.put("U2", "Email");
        strings.put("U3", "Create password");
        strings.put("U4", "6 - 18 characters");
        strings.put("U5", "Continue");
        strings.put("U6", "Invalid email");
        strings.put("U7", "Please check the format of the email address.");
        strings.put("U8", "Invalid characters");
        strings.put(
                "U9",
                "Your password cannot contain spaces or the characters */ < > \\ \u2018 | or two consecutive dots.");
        strings.put("V1", "Enter your Contoso account password to sign in.");
        strings.put("V2", "Date of birth");
        strings.put("V7", "Why?");
        // V8 has the same text as Q4, but they are separate entries, so changing one leaves the
        // other as it is.
        strings.put("V8", "Incorrect date");
        strings.put("V9", "Please enter your correct date of birth.");
        strings.put("W1", "Don\u2019t know your password?");
        strings.put("W2", "Please select how you would like to get help:");
        strings.put(
                "W5",
                "For help, enter the email address associated with your Contoso account.");
        strings.put(
                "W6",
                "For help, enter the mobile number associated with your Contoso account.");
        strings.put(
                "W7",
                "Your date of birth helps Contoso provide you with age-appropriate content. It will not be shown anywhere without your permission.");
        strings.put("W8", "Choose another password");
        strings.put("W9",
                "Your password cannot be the same as your email address.");
        strings.put("X1", "Login approval required");
        strings.put(
                "X2",
                "Looks like you have enabled login approvals on Facebook. Please expect an SMS on your approved phone from Facebook with an authentication code. You can enter the received code in the Facebook password field and continue signing in.");
        strings.put("Y1", "Sign in to Contoso using:");
        strings.put("Y2", "Or sign in using your email address.");
        strings.put("Y3", "Create new account using your email");
        // Set only after the last put, so the flag is never true while entries are missing because
        // a fill stopped partway.
        loaded = true;
    }
}
