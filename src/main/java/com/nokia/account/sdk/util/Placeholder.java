package com.nokia.account.sdk.util;

/**
 * The Class Placeholder.
 */
public final class Placeholder {
}
