package com.nokia.account.sdk.request;

/**
 * A basic {@link TokenResponseBase} without own content
 */
public final class PlainResponse extends TokenResponseBase {
}
