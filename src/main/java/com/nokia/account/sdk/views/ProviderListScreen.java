/*
 * Landing screen that offers sign-in, account creation and a list of providers. initialize()
 * localizes the header, buttons and related text, and wires the sign-in button to open a
 * SignInScreen. It also turns the create text into a clickable span that opens registration. When
 * a provider list was passed in, populateProviders() keeps only the FormFields entries with a
 * non-empty startUrl and shows them through a ProviderAdapter. With a null list, the list view is
 * given no adapter.
 */
package com.nokia.account.sdk.views;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.FormFields;
import com.nokia.account.sdk.screens.ListActionScreen;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.util.NoaConfig;

import java.util.ArrayList;

public final class ProviderListScreen extends BaseScreen{
	
	/**
	 * Raw list of FormFields from the caller; it may be null, in which case no provider list is
	 * built.
	 */
	private ArrayList providers = null;

	public ProviderListScreen(final ArrayList providers)
	{
		super(new ListActionScreen(NoaConfig.getContext()));
		this.providers = providers;
	}
	
	private void populateProviders()
	{
		// Only the filtered entries reach the adapter; the caller's list is left unchanged.
		ArrayList socialProviders = new ArrayList();
		// Every entry must be a FormFields; any other type throws ClassCastException, and a null
		// startUrl throws NullPointerException.
		for(int i = 0; i < this.providers.size(); i++)
		{
			String entryValue = (((FormFields)this.providers.get(i)).name);
			// only entries with a non-empty third field are listed
			if(!((FormFields)this.providers.get(i)).startUrl.equals("") )
			{
				socialProviders.add(this.providers.get(i));
			}
		}
		ListView socialList = (ListView)this.findView(R.id.providerlist);
		socialList.setAdapter(new ProviderAdapter(super.getCurrentActivity(),socialProviders));
		// A divider height of zero removes the lines between provider rows.
		socialList.setDividerHeight(0);
	}
	
	@Override
	public final void initialize() {
		AnalyticsReporter.setCurrentScreenName("LS");
		this.setStatusText(StringLocalizer.localize("S4"));
		TextView headerTxt = (TextView)this.findView(R.id.header_text);
		headerTxt.setText(StringLocalizer.localize("Y1"));
		Button signInBtn = (Button)this.findView(R.id.signin_button);
		signInBtn.setText(StringLocalizer.localize("S3"));
		TextView createBtn = (TextView)this.findView(R.id.create_button);
		createBtn.setText(StringLocalizer.localize("Y3"));
		TextView relatedTxt = (TextView)this.findView(R.id.partner_related_text);
		relatedTxt.setText(StringLocalizer.localize("Y2"));
		signInBtn.setOnClickListener(new SignInButtonListener());
		// This is the same view as createBtn, so the span covers the whole localized Y3 text set
		// above. LinkMovementMethod is what lets the ClickableSpan receive taps, and the
		// transparent highlight hides the tap color.
		TextView accountTxt = (TextView) this.findView(R.id.create_button);
		SpannableStringBuilder builder =   new SpannableStringBuilder();
		String SpanString = (String) accountTxt.getText();
		builder.append(SpanString);
		builder.setSpan(new CreateAccountSpan(), 0, SpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		accountTxt.setText(builder);
		accountTxt.setMovementMethod(LinkMovementMethod.getInstance());
		accountTxt.setHighlightColor(android.graphics.Color.TRANSPARENT);
		// The null check lets the screen open without any providers, showing only the sign-in and
		// create actions.
		if(this.providers != null)
			this.populateProviders();
	}
}
