package com.nokia.account.sdk.views;

import com.nokia.account.sdk.util.NetworkError;

/**
 * Lets a view submit the registration and report network errors to its host.
 */
public interface ViewCallback {
	/**
	 * Submits the registration, with whether the terms were accepted.
	 */
	void submitRegistration(boolean termsAccepted);

	void showError(NetworkError error);
}
