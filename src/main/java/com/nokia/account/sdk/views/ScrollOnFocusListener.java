/*
 * Scrolls the sign-in scroll view when the watched field changes focus. On gaining focus it
 * scrolls down to the newsletter checkbox's bottom edge; on losing focus it scrolls back to the
 * scroll view's own top. If the scroll view isn't found, nothing scrolls.
 */
package com.nokia.account.sdk.views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;

import com.nokia.account.sdk.R;

final class ScrollOnFocusListener implements View.OnFocusChangeListener {
	@Override
	public final void onFocusChange(final View view, final boolean b) {
		final ScrollView sview = (ScrollView) BaseScreen.findView(R.id.signin_scrollview);
		final CheckBox newsLetterSubscribe = (CheckBox) BaseScreen.findView(R.id.newsletter_signup);
		if (b) {
			if (sview != null) {
				sview.scrollTo(0, newsLetterSubscribe.getBottom());
			}
		} else {
			if (sview != null) {
				sview.scrollTo(0, sview.getTop());
			}
		}
	}
}
