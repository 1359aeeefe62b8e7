package com.nokia.nstore.util;

import java.nio.charset.Charset;

/**
 * Base64 without line breaks, done by android.util.Base64.
 */
public class Base64 {

    /**
     * The Base64 bytes of s encoded in charset.
     */
    public static byte[] encodeString(String s, String charset) {
        return android.util.Base64.encode(s.getBytes(Charset.forName(charset)), android.util.Base64.NO_WRAP);
    }

    public static String encode(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }
}
