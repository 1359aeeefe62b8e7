package com.nokia.account.sdk.views;

import com.nokia.account.sdk.util.NetworkError;

/**
 * Lets a view report loading state and network errors to its host.
 */
public interface ViewCallback {
	/**
	 * true while an operation is running, false once it ends.
	 */
	void setLoading(boolean active);

	void showError(NetworkError error);
}
