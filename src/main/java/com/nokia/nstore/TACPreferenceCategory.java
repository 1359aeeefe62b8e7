/*
 * A preference category whose row shows one line of terms text with links to the terms and the
 * privacy policy. Both URLs are built from the legal base URL plus the device country and locale.
 * getView fills a localized template with two HTML anchors, renders the result and makes the links
 * respond to taps.
 */
package com.nokia.nstore;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nokia.nstore.util.SystemDeviceInfo;
import com.nokia.nstore.util.Utils;

public class TACPreferenceCategory extends PreferenceCategory {

	static final String TAG = "NStore:" + TACPreferenceCategory.class.getSimpleName();
    
    /**
     * These are static finals, so country and locale are read once when the class initializes. A
     * later change of either is not reflected in these URLs while the class stays loaded.
     */
    static final String url_tac = Utils.getLegalUrl() + "termsAndConditions"+
			"?serviceId=NokiaAccount"+
			"&ui=mobile"+ 
			"&country=" + SystemDeviceInfo.getCountry()+
			"&tlang="+SystemDeviceInfo.getLocale();
    static final String url_privacyPolicy = Utils.getLegalUrl() + "privacyPolicy"+
			"?serviceId=NokiaAccount"+
			"&ui=mobile"+ 
			"&country=" + SystemDeviceInfo.getCountry()+
			"&tlang="+SystemDeviceInfo.getLocale();

			
	public TACPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public View getView(View convertView, ViewGroup parent) {
		// The layout row must contain tac_part1; otherwise findViewById returns null and the calls
		// below throw.
		View rootView = super.getView(convertView, parent);
		
		TextView tac_block1 = (TextView)rootView.findViewById(R.id.tac_part1);
		String tac_terms_link = "<a href="+url_tac+">"+
			NStoreApplication.getContext().getString(R.string.tac_terms_link_title) + "</a>";
		String tac_privacy_link =  "<a href="+url_privacyPolicy+">"+
			NStoreApplication.getContext().getString(R.string.tac_privacy_link_title) + "</a>.";
		
        // The tac_line template gets the terms anchor as its first argument and the privacy anchor
        // as its second.
        String tac_block1Formated = String.format( NStoreApplication.getContext().getString(R.string.tac_line), tac_terms_link, tac_privacy_link); 
		
        tac_block1.setText(Html.fromHtml(tac_block1Formated));
        // Without LinkMovementMethod, the anchor spans from Html.fromHtml would show but not
        // respond to taps.
        tac_block1.setMovementMethod(LinkMovementMethod.getInstance());
        
        Utils.stripUnderlinesFromURL(tac_block1);
        tac_block1.setAutoLinkMask(Linkify.WEB_URLS); // link web URLs only
        tac_block1.setLinksClickable(true);
                

		return rootView;
	}	
	
}
