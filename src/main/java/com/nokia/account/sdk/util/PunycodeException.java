package com.nokia.account.sdk.util;

/**
 * The Class PunycodeException.
 */

@SuppressWarnings("serial")
public final class PunycodeException extends Exception {
    /** The exception thrown would be having this message. */
    public static String overflowMessage = "Overflow.";

    /** The exception thrown would be having this message. */
    public static String badInputMessage = "Bad input.";

    /**
     * Instantiates a new punycode exception.
     *
     * @param message the message
     */
    public PunycodeException(final String message) {
        // Punycode throws this only with overflowMessage or badInputMessage, so the message tells
        // the two cases apart.
        super(message);
    }

}
