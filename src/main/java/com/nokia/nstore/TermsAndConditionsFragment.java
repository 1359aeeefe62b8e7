package com.nokia.nstore;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nokia.nstore.util.WebLink;

/**
 * Welcome screen with the terms of use, privacy policy and age rating links, shown until the user
 * accepts the terms. A tap on a link goes to the host's WebLink.ClickHandler; the accept button
 * (tac_accept) calls the host's onAccept(View) from the layout.
 */
public class TermsAndConditionsFragment extends Fragment {

    View rootView;

    WebLink.ClickHandler callbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callbacks = (WebLink.ClickHandler) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        setLinks(R.id.tac_part1, R.string.tac_line, WebLink.TERMS_OF_USE, WebLink.PRIVACY_POLICY);
        setLinks(R.id.tac_ageRating_notice, R.string.ageRating_notice_2, WebLink.AGE_RATING_POLICY);
        return rootView;
    }

    /**
     * Sets the text of the view to the format string filled with the links, each of which passes
     * a tap to the host, as WebLink.initWebLink does for a single link.
     */
    private void setLinks(int textViewId, int formatId, final WebLink... links) {
        Object[] anchors = new Object[links.length];
        for (int i = 0; i < links.length; i++) {
            anchors[i] = links[i].toHtml(getActivity());
        }
        Spannable text = new SpannableStringBuilder(Html.fromHtml(getString(formatId, anchors)));
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            for (final WebLink link : links) {
                if (link.getUrl().equals(span.getURL())) {
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            callbacks.onClick(span, link);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
                    text.removeSpan(span);
                    break;
                }
            }
        }
        TextView textView = (TextView) rootView.findViewById(textViewId);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
