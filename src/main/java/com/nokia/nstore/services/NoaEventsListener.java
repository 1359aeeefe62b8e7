/*
 * Callbacks that NoaServiceHelper uses to report sign-in and sign-out results.
 */
package com.nokia.nstore.services;

public interface NoaEventsListener {
    public void   noaSignInResponse(NoaUserData result);
    public void   signOutResponse ();
}
