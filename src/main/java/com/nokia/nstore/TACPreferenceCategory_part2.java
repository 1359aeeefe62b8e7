/*
 * Preference category whose row shows the age-rating notice with one "learn more" link to a fixed
 * URL. getView puts the anchor into the localized notice template, renders it as HTML and makes
 * the link tappable.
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

import com.nokia.nstore.util.Utils;

public class TACPreferenceCategory_part2 extends PreferenceCategory {

	static final String TAG = "NStore:" + TACPreferenceCategory_part2.class.getSimpleName();
    
    static final String url_ageRating = "http://www.vendor.example/privacy-storeratings";
	
	public TACPreferenceCategory_part2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public View getView(View convertView, ViewGroup parent) {
		View rootView = super.getView(convertView, parent);
			
		// The row layout must contain tac_ageRating_notice, or the calls below throw on null.
		TextView tac_block2 = (TextView)rootView.findViewById(R.id.tac_ageRating_notice);
			
		String tac_ageRating_link = "<a href="+url_ageRating + ">"+
				NStoreApplication.getContext().getString(R.string.learn_more) + "</a>";
    
		// The ageRating_notice_2 template takes the anchor as its only argument.
		String tac_block2Formated = String.format( NStoreApplication.getContext().getString(R.string.ageRating_notice_2), tac_ageRating_link); 
			
		tac_block2.setText(Html.fromHtml(tac_block2Formated));
		tac_block2.setMovementMethod(LinkMovementMethod.getInstance());
			
		Utils.stripUnderlinesFromURL(tac_block2);
		tac_block2.setAutoLinkMask(Linkify.WEB_URLS); // link web URLs only
		tac_block2.setLinksClickable(true);

		return rootView;
	}	
}
