/*
 * Clickable span used by TermsLinkHelper. A tap pushes a new WeCareScreen onto the BaseScreen
 * stack without any network request.
 */
package com.nokia.account.sdk.views;

import android.text.style.ClickableSpan;
import android.view.View;

final class TermsClickSpan extends ClickableSpan {
    @Override
    public final void onClick(View widget) {
        WeCareScreen weCareScreen = new WeCareScreen();
        BaseScreen.pushScreen(weCareScreen);
    }
}
