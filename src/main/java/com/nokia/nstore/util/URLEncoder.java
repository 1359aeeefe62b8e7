/*
 * Percent-encodes text through its UTF-8 bytes and hex-encodes byte arrays. Letters, digits and .
 * _ ~ - pass through, and every other byte becomes '%' plus two uppercase hex digits. Both paths
 * share hexChar.
 */
package com.nokia.nstore.util;

import java.io.UnsupportedEncodingException;

public class URLEncoder {

	private static final String HEX = "0123456789ABCDEF";

	public static String encodeURL(String value) {
		if (value == null)
			return "";

		try {
			byte[] byteValues = value.getBytes("UTF-8");

			int length = byteValues.length;
			// Only a starting capacity; the buffer grows as needed.
			StringBuffer buf = new StringBuffer(length * 4 / 3);
			for (int i = 0; i < length; ++i) {
				// Bytes are signed, so non-ASCII bytes are negative and fail every range test.
				// Example: "é" has bytes C3 A9 and becomes "%C3%A9"; a space becomes "%20".
				int ch = byteValues[i];
				
				if( ('a' <= ch && ch <= 'z') ||
						('A' <= ch && ch <= 'Z') ||
						('0' <= ch && ch <= '9') ||
						ch == '.' ||
						ch == '_' ||
						ch == '~' ||
						ch == '-' ) {
					buf.append((char) ch);					
				} else {
					buf.append("%");
					hexChar(buf, ch);
				}
			}
			return buf.toString();
		} catch (UnsupportedEncodingException e) {
			// Java platforms are required to support UTF-8, so this branch is not expected to run.
			return "";
		}
	}

	public static void hexChar(StringBuffer buf, int ch) {
		// The mask discards sign-extended bits. Example: -61 shifted right by 4 and masked gives
		// 12 ('C'), and -61 masked gives 3 ('3').
		buf.append(HEX.charAt((ch >>> 4) & 0xf));
		buf.append(HEX.charAt(ch & 0xf));
	}

	public static String encodeHex(byte[] bytes) {
		// A null array is not handled here; reading bytes.length throws.
		return encodeHex(bytes, 0, bytes.length);
	}

	/**
	 * Two characters per byte make the capacity exact; offset plus length must stay within the
	 * array.
	 */
	public static String encodeHex(byte[] bytes, int offset, int length) {
		StringBuffer buf = new StringBuffer(length + length);
		for (int i = 0; i < length; ++i) {
			int ch = bytes[offset + i];
			hexChar(buf, ch);
		}
		return buf.toString();
	}

}
