/*
 * Callback with no arguments that SSO invokes after each sign-in or sign-out response.
 */
package com.nokia.nstore.services;

public interface SSOListener {
    void onSSOEvent();
}
