/*
 * A link span that keeps URLSpan's click and colour but draws no underline.
 */
package com.nokia.nstore.util;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A URLSpan drawn without underline.
 */
public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // super sets the link colour and underline, and this then turns the underline off.
        ds.setUnderlineText(false);
    }
}
