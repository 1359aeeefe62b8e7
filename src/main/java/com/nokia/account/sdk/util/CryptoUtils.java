/*
 * Provides static helpers for random identifiers, URL encoding, HMAC-SHA1 signatures and salted
 * SHA-1 digests, all returned as strings. The methods share no state and can be called in any
 * order. The signing and digest helpers turn raw digest bytes into single-line Base64 text. Most
 * checked failures are reported to AnalyticsReporter.logError under "int_errgen" with the stack
 * trace text. The method then falls back to an empty string rather than throwing.
 */
package com.nokia.account.sdk.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.nokia.account.sdk.analytics.AnalyticsReporter;

/**
 * The Class CryptoUtils.
 */
public final class CryptoUtils {

    /**
     * Random id.
     *
     * @return the string
     */
    public static String randomId() {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        // A random (version 4) UUID in its canonical 36-character hyphenated lowercase hex form,
        // so each call yields a fresh value with no shared state.
        String id = UUID.randomUUID().toString();
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
        return id;
    }

    /**
     * Url encode.
     *
     * @param urlStg the url string
     * @return the string
     */
    public static String urlEncode(final String urlStg) {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        String encodedStg;
        try {
            TraceLevel finishLevel = TraceLevel.L3;
            TraceOperation finishOperation = TraceOperation.UNKNOWN;
            TraceStage finishStage = TraceStage.FINISH;
            // URLEncoder does form encoding, which turns a space into "+". The replace maps that
            // back to "%20". A literal "+" in the input was already encoded as "%2B", so it is not
            // touched. Example: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
            encodedStg = URLEncoder.encode(urlStg, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice. If it ever were, the caller gets an empty string.
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            e.getStackTrace();
            TraceLevel finishLevel = TraceLevel.L3;
            TraceOperation finishOperation = TraceOperation.UNKNOWN;
            TraceStage finishStage = TraceStage.FINISH;
            encodedStg = new String();
        }
        return encodedStg;
    }

    /**
     * Hmac-SHA1 HASH signing mechanism.
     *
     * @param baseString the base string
     * @param keyString the key string
     * @return the string
     */
    public static String hmacSha1(final String baseString, final String keyString) {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        byte[] rawHmac = null;

        try {
            // Both the key and the message are taken as UTF-8 bytes. The same strings therefore
            // always give the same signature regardless of the device's default charset.
            SecretKeySpec key = new SecretKeySpec((keyString).getBytes("UTF-8"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(key);
            rawHmac = mac.doFinal((baseString).getBytes("UTF-8"));
        } catch (Exception e) {
            // The catch is for any exception, including a null argument or a rejected key, and
            // only logs it. Execution then continues to the encoding step with whatever rawHmac
            // holds.
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            e.getStackTrace();
        }
        // HMAC-SHA1 yields 20 bytes, which Base64 renders as 28 characters. NO_WRAP keeps the
        // result on one line with no trailing newline, so it can be embedded in a header or
        // parameter.
        String oauthSignature = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
        return oauthSignature;
    }

    /**
     * Salted SHA1 digest signing mechanism.
     *
     * @param plainStg the plain stg
     * @param salt the salt
     * @return the string
     */
    public static String sha1DigestSalted(final String plainStg, final String encodeMethod, final String salt) {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        MessageDigest msgDigester;
        try {
            // "SHA" resolves to SHA-1 in the standard providers. The digest covers plainStg, then
            // encodeMethod, then salt, fed in that order. Reordering the updates changes the
            // result.
            msgDigester = MessageDigest.getInstance("SHA");
            msgDigester.update(plainStg.getBytes("UTF-8"));
            msgDigester.update(encodeMethod.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            e.getStackTrace();
            TraceLevel finishLevel = TraceLevel.L3;
            TraceOperation finishOperation = TraceOperation.UNKNOWN;
            TraceStage finishStage = TraceStage.FINISH;
            // Every failure path in this method returns an empty string instead of throwing. A
            // null plainStg or encodeMethod lands in the general catch.
            return "";
        } catch (UnsupportedEncodingException e) {
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            e.getStackTrace();
            TraceLevel finishLevel = TraceLevel.L3;
            TraceOperation finishOperation = TraceOperation.UNKNOWN;
            TraceStage finishStage = TraceStage.FINISH;
            return "";
        } catch (Exception e) {
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            e.getStackTrace();
            TraceLevel finishLevel = TraceLevel.L3;
            TraceOperation finishOperation = TraceOperation.UNKNOWN;
            TraceStage finishStage = TraceStage.FINISH;
            return "";
        }
        // The salt is converted with the platform default charset, not UTF-8. It is also outside
        // the try block, so a null salt throws to the caller.
        msgDigester.update(salt.getBytes());
        byte[] shaDigestArray = msgDigester.digest();
        // The 20-byte SHA-1 digest becomes a 28-character single-line Base64 string.
        String shaDigestStg = Base64.encodeToString(shaDigestArray, Base64.NO_WRAP);
        new StringBuilder("Digest String : ").append(shaDigestStg);
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
        return shaDigestStg;
    }

    /**
     * Computes the Base64 SHA-1 of plainStg's UTF-8 bytes followed by salt's default-charset
     * bytes. It matches sha1DigestSalted without the middle encodeMethod part, and gives an empty
     * string when the algorithm or UTF-8 is unavailable.
     */
    public static String sha1Digest(final String plainStg, final String salt) {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        MessageDigest msgDigester;
        try {
            msgDigester = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException e) {
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            e.getStackTrace();
            return new String("");
        }

        try {
            msgDigester.update(plainStg.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            e.getStackTrace();
            return new String("");
        }

        msgDigester.update(salt.getBytes());
        byte[] shaDigestArray = msgDigester.digest();

        String shaDigestStg = Base64.encodeToString(shaDigestArray, Base64.NO_WRAP);
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
        return shaDigestStg;
    }
}
