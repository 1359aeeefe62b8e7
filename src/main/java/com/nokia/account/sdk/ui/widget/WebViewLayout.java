/*
 * Specializes HeaderBodyLayout by swapping its header for a web view placed in the footer
 * container.
 */
package com.nokia.account.sdk.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import com.nokia.account.sdk.R;

public final class WebViewLayout extends HeaderBodyLayout {

    public WebViewLayout(Context context) {
        super(context);
    }

    @Override
    public final void populate(Context context) {
        // The parent's populate runs before this.header is removed and this.footer is filled.
        super.populate(context);
        // Replaces the header with a web view inside the body.
        removeView(this.header);

        WebView webView = new WebView(context);
        // The id lets the screen holding this layout find the web view later.
        webView.setId(R.id.webView);

        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins of 12 dp on the left and right only, so the page reaches the top and bottom of
        // its container.
        webParams.setMargins(DensityUtils.dpToPx(context, 12.0F), 0, DensityUtils.dpToPx(context, 12.0F), 0);

        this.footer.addView(webView, webParams);
    }
}
