package com.nokia.nstore.util;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nokia.nstore.R;

import java.util.EnumSet;

/**
 * This class has set of weblinks used in the store.
 * 
 * It also has methods to convert the URL to HTML.  
 *
 */
public enum WebLink {
    
    PRIVACY_POLICY(R.string.tac_privacy_link_title), 
    TERMS_OF_USE(R.string.tac_terms_link_title),
    ABOUT(R.string.about),
    OPEN_SOURCE_LICENCES(R.string.open_source_licenses),
    AGE_RATING_POLICY(R.string.learn_more),
    CONTACT_SUPPORT(R.string.evoContactCustomerSupportTitle),
    MOREINFO_PRIVACY(R.string.morePrivacy);
    
    private static final String TAG = WebLink.class.getName();
    public static final EnumSet<WebLink> SUPPORT = EnumSet.of(
            WebLink.PRIVACY_POLICY,
            WebLink.TERMS_OF_USE,
            WebLink.ABOUT,
            WebLink.CONTACT_SUPPORT
            );
    
    // Interface to handle the click event for the link.
    public interface ClickHandler {
        void onClick(URLSpan span, WebLink link);
    }
    
    private String url = null;
    private int titleId;
    
    private WebLink(int titleId) {
        this.titleId = titleId;
    }

    static {
        // This block runs once, at class initialization after the constants exist. The URLs
        // capture the environment, country and locale current at that moment, and later changes do
        // not reach them.
        PRIVACY_POLICY.url = Utils.getLegalUrl()+"privacyPolicy?serviceId=NokiaAccount&ui=mobile&country="+SystemDeviceInfo.getCountry()+"&tlang="+SystemDeviceInfo.getLocale();
        TERMS_OF_USE.url = Utils.getLegalUrl()+"termsAndConditions?serviceId=NokiaAccount&ui=mobile&country="+SystemDeviceInfo.getCountry()+"&tlang="+SystemDeviceInfo.getLocale();
        OPEN_SOURCE_LICENCES.url = ""+Utils.getLegalUrl();
        AGE_RATING_POLICY.url = "http://www.vendor.example/privacy-storeratings";
        CONTACT_SUPPORT.url = "http://store.vendor-mobile.example/help/support";
        MOREINFO_PRIVACY.url = "http://www.vendor.example/privacy-store";
    }

    public String getTitle(Context context) {
        return context.getString(titleId);
    }

    public String getUrl() {
        return url;
    }

    public String toHtml(Context context) {
        // initWebLink parses this single anchor back into a URLSpan to find the link's range.
        return "<a href=\"" + getUrl() + "\">" + getTitle(context) + "</a>";
    } 

    
    /**
     * This method initializes the link.
     * @param context, activity context
     * @param rootView, root view of the layout
     * @param textViewId, resource id of the textview in which link is defined
     * @param webLink, WebLink object for which link to initialized
     * @param clickHandler, Handler to receive the click action
     */
    public static void initWebLink(
            Context context,
            View rootView,
            int textViewId, 
            final WebLink webLink,
            final ClickHandler clickHandler) {
        initWebLink(context, rootView, textViewId, webLink, clickHandler, false);
    }
    
    /**
     * 
     * @param context, activity context
     * @param rootView, root view of the layout
     * @param textViewId, resource id of the textview in which link is defined
     * @param webLink, WebLink object for which link to initialized
     * @param clickHandler, Handler to receive the click action
     * @param isUnderlineLink, boolean flag indicating whether the link should be underlined.
     */
    public static void initWebLink(
            Context context,
            View rootView,
            int textViewId, 
            final WebLink webLink,
            final ClickHandler clickHandler,
            final boolean isUnderlineLink) {
        Spannable span = null;
        TextView textView = (TextView)rootView.findViewById(textViewId);
        Spanned sp = Html.fromHtml(webLink.toHtml(context));
        // Html.fromHtml returns a Spanned, and spans can only be changed on a Spannable, so a copy
        // is made when needed.
        if (sp instanceof Spannable) {
            span = (Spannable)sp;
        } else {
            span = new SpannableStringBuilder(sp);
        }
        
        URLSpan[] spans = span.getSpans(0, span.length(), URLSpan.class);

        /* Iterate over all the links in the text view, for each link, set the click event to that span. */
        for (final URLSpan s : spans) {
            Log.i(TAG, " Found Link: " + s.getURL().toString());
            ClickableSpan myActivityLauncher = new ClickableSpan() {
                public void onClick(View view) {
                    clickHandler.onClick(s, webLink);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // This is set after super, which turns underlining on, so isUnderlineLink has
                    // the final say.
                    ds.setUnderlineText(isUnderlineLink);
                }
            };
            // Start, end and flags are read from s before removeSpan, since they are gone
            // afterwards. Removing the URLSpan leaves only the ClickableSpan, so a click reaches
            // clickHandler instead of the URLSpan's own handling.
            span.setSpan(myActivityLauncher, span.getSpanStart(s), span.getSpanEnd(s), span.getSpanFlags(s));
            span.removeSpan(s);
        }
        
        textView.setText(span);
        // LinkMovementMethod is what passes touches on the text to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
