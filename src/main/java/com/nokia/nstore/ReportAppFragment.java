/*
 * Lets the user pick a reason for reporting an item and sends the report through the store API.
 * Once the view is ready it requests the abuse reasons, and the result, followed by fixed payment
 * and other entries, fills the list below a disabled header. Picking a topic enables the send
 * button and shows the comment box only for the other topic. Sending posts the reason, the
 * optional comment and device diagnostics. The callbacks tell the two requests apart by the ids
 * kept in topicId and postId, showing the outcome in a dialog fragment or offering a retry when
 * the topic load fails.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.ContactTopic;
import com.nokia.nstore.models.ContactTopics;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.ui.ListViewExt;
import com.nokia.nstore.ui.ListViewOnResizeListener;
import com.nokia.nstore.util.SystemDeviceInfo;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * An fragment showing a list of report contact topics you may send to the
 * publisher. You can see it in the dialog for reporting item
 */
public class ReportAppFragment extends ListFragment implements
		RequestListener, ListViewOnResizeListener,
		DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	public static final String PAYMENT_TOPIC = "payment";
	public static final String OTHER_TOPIC = "other";

	public static final String TAG = "ReportAppFragment";

	/**
	 * The serialization (saved instance state) Bundle key representing the
	 * activated item position.
	 */
	private static final String STATE_ACTIVATED_POSITION = "activated_position";

	/**
	 * Holds the server reasons plus the two local topics, and stays null until processJson runs.
	 * List positions map onto its array shifted by one because of the header.
	 */
	ContactTopics contactTopicsData = null;

	ContactTopic selectedTopic = null;

	ReportAppAdapter adapter;

	View header;

	View rootView;

	View listShadow;

	ListViewExt listView;

	View backstepFadout = null;

	TextView titleView = null;

	EditText commentText;

	Button sendButton;

	/**
	 * Ids returned when the topics request and the report post are started; requestSuccess and
	 * requestFailure compare the callback id with them to pick a branch.
	 */
	long topicId;
	long postId;

	String contentId = "";
	String contentUrl = "";
	String contentTitle = "";
	String contentVersion = "";
	String reason = "";
	String title = "";

	int topic = 4;

	/**
	 * listener used to receive request callbacks (HTTP result)
	 */
	private RequestListenerSafe listener = null;

	/**
	 * The current activated item position.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;

	View loading;

	View reportLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		contentId = intent.getStringExtra("item_id");
		contentUrl = intent.getStringExtra("item_url");
		contentTitle = intent.getStringExtra("item_title");
		contentVersion = intent.getStringExtra("item_version");
		reason = intent.getStringExtra("item_reason");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_report_app, container,
				false);

		ListView listView = (ListView) rootView.findViewById(android.R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		header = inflater.inflate(R.layout.report_app_header, container, false);
		// The header holds only the prompt text. Disabling it and adding it as non-selectable
		// keeps it from being chosen, but it still takes list position 0.
		header.setEnabled(false);
		TextView headerView = (TextView) header
				.findViewById(R.id.report_line1);
		headerView.setText(String.format(
				getString(R.string.reportAppInappropriate), contentTitle));
		this.listView = (ListViewExt) rootView.findViewById(android.R.id.list);
		// Resize callbacks arrive at OnListViewResize, which keeps the chosen topic in view when
		// the list shrinks.
		this.listView.SetOnResizeListener(this);
		this.listView.addHeaderView(header, null, false);

		sendButton = (Button) rootView.findViewById(R.id.report_send);
		commentText = (EditText) rootView.findViewById(R.id.report_message);
		loading = (View) rootView.findViewById(R.id.marker_progress);
		reportLayout = (View) rootView.findViewById(R.id.report_app_layout);

		title = getActivity().getString(R.string.action_report_this_app);

		return rootView;
	}

	@Override
	public void OnListViewResize(int idResource, int w, int h, int oldw,
			int oldh) {
		// scroll the list to show send button 
		if ((mActivatedPosition != ListView.INVALID_POSITION) && (h < oldh)) {
			// Runs only when the list got shorter and a topic is already picked. For example,
			// going from 1200 to 700 pixels high while the soft keyboard opens scrolls back to the
			// picked row.
			listView.smoothScrollToPosition(mActivatedPosition);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requests are given this wrapper instead of the fragment itself, and onDetach clears its
		// reference, so attaching must come before any download.
		listener = RequestListenerSafe.wrap(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener.clearReference();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Restore the previously serialized activated item position.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			// The saved value is a list position that counts the header, not an index into the
			// topic array.
			setActivatedPosition(savedInstanceState
					.getInt(STATE_ACTIVATED_POSITION));
		}

		Button send = (Button) rootView.findViewById(R.id.report_send);

		send.setOnClickListener(postHandler);

		this.titleView = (TextView) view.findViewById(R.id.action_category_name);

		if (this.titleView != null) {
			this.titleView.setText(title);
		}

		this.backstepFadout = view
				.findViewById(R.id.action_backstep_fadout);

		setScrollListener();

		// The topics request starts only here, once the progress marker, the list and the listener
		// all exist.
		downloadData();
	}

	private void setScrollListener() {

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Hides the fade under the bar only when scrolling has stopped with the list at
				// its very top. Any other state, including scrolling at the top, shows it.
				if (backstepFadout != null) {
					// hide shadow if at the top of the list
					if (scrollState == SCROLL_STATE_IDLE
							&& !view.canScrollVertically(-1)) {
						backstepFadout.setVisibility(View.INVISIBLE);
					} else {
						backstepFadout.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		super.onListItemClick(listView, view, position, id);
		closeVKB();
		// Position 0 is the header. With 3 server reasons plus the 2 local topics, positions 1 to
		// 5 are valid and position 3 maps to data[2]. Other positions leave the selection
		// unchanged but are still recorded below.
		if ((position > 0) && (position <= contactTopicsData.getData().length)) {
			selectedTopic = contactTopicsData.getData()[position - 1];
			sendButton.setEnabled(true);
			listView.setScrollbarFadingEnabled(true);
			// The free-text comment is shown only for the other topic, and postHandler sends its
			// text only while it is visible.
			commentText
					.setVisibility((selectedTopic.topic_id
							.equals(ReportAppFragment.OTHER_TOPIC)) ? View.VISIBLE
							: View.GONE);
		}
		mActivatedPosition = position;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved until a row has been picked, so a restore only happens after a
		// selection.
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}

	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be
	 * given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
						: ListView.CHOICE_MODE_NONE);
	}

	/**
	 * INVALID_POSITION unchecks the row that was active before, and any other value checks that
	 * row. The field is updated in both cases.
	 */
	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}

	private void closeVKB() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Uses the root view's window token, so the keyboard closes whichever field has focus.
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
	}

	/**
	 * Builds the diagnostics block that is appended to every report message. Device, client,
	 * firmware, country and language lines always appear, while the content ID, URL, title and
	 * version lines appear only when contentId is not empty. The two leading newlines set it below
	 * any user comment.
	 */
	private String createContentDiagnosticInformation() {
		StringBuffer buf = new StringBuffer();

		buf.append("\n\nDiagnostic Information:");
		buf.append("\n Device_Model = ").append(SystemDeviceInfo.getDcsId());
		buf.append("\n Client_Version = ").append(
				SystemDeviceInfo.getClientVersion());
		buf.append("\n Firmware_Version = ").append(
				SystemDeviceInfo.getFirmwareVersion());
		buf.append("\n Country = ").append(SystemDeviceInfo.getCountry());
		buf.append("\n Language = ").append(SystemDeviceInfo.getLanguage());
		if (!contentId.isEmpty()) {
			buf.append("\n Content_ID = ").append(contentId);
			buf.append("\n Content_URL = ").append(contentUrl);
			buf.append("\n Content_Title = ").append(contentTitle);
			buf.append("\n Content_Subproduct_Version = ").append(
					contentVersion);
		}
		buf.append("\n");

		return new String(buf);
	}

	/**
	 * Swaps the report container for the dialog container and places a DialogFragment there with
	 * line1 and line2 as arguments. The transaction goes on the back stack, so back removes the
	 * dialog.
	 */
	private void showDialog(String line1, String line2) {
		rootView.findViewById(R.id.report_app_container)
				.setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.report_app_dialog_container).setVisibility(
				View.VISIBLE);

		FragmentTransaction transaction;
		DialogFragment dialog = new DialogFragment();

		Bundle b = new Bundle();
		b.putString("line1", line1);
		b.putString("line2", line2);
		dialog.setArguments(b);

		transaction = getActivity().getFragmentManager().beginTransaction();
		transaction.replace(R.id.report_app_dialog_container, dialog);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	View.OnClickListener postHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Moves focus off the comment field and hides the keyboard before posting.
			reportLayout.requestFocus();
			closeVKB();

			StoreAPI.ReportAbuseParameters r = new StoreAPI.ReportAbuseParameters();
			r.setReason(selectedTopic.topic_desc);
			// With the comment box hidden the message is just the diagnostics, that is "" followed
			// by the Diagnostic Information block.
			r.setMessage(((commentText.getVisibility() == View.VISIBLE) ? commentText
					.getText().toString() : "")
					.concat(createContentDiagnosticInformation()));
			r.setContentId(contentId);
			// The progress marker stays visible until requestSuccess or requestFailure hides it.
			loading.setVisibility(View.VISIBLE);
			// Keeping the returned id lets the callbacks tell this post apart from the topics
			// request.
			postId = StoreAPIFactory.getStoreAPI().reportAbuse(r, listener);
		}
	};

	private void downloadData() {
		loading.setVisibility(View.VISIBLE);
		topicId = StoreAPIFactory.getStoreAPI().getAbuseReasons(listener);
	}

	private void processJson(JSONObject json) {

		JSONArray data = null;

		// When the response lacks abusereasons.reasons, the exception is swallowed and data stays
		// null when ContactTopics is built.
		try {
			data = json.getJSONObject("abusereasons").getJSONArray("reasons");
		} catch (Exception e) {

		}
		contactTopicsData = new ContactTopics(data);
		// The payment and other topics are added after the server reasons, so they are always the
		// last two rows.
		contactTopicsData.add(new ContactTopic(PAYMENT_TOPIC,
				getString(R.string.paymentIssue)));
		contactTopicsData.add(new ContactTopic(OTHER_TOPIC,
				getString(R.string.reportOtherObjection)));

		// The adapter and onListItemClick both read the array returned by getData, so list
		// positions and topics line up.
		adapter = new ReportAppAdapter(getActivity().getBaseContext(),
				R.layout.contact_topics_list_item,
				Arrays.asList(contactTopicsData.getData()));

		// set adapter to ui elements
		setListAdapter(adapter);
	}

	@Override
	public void requestSuccess(long id, JSONObject data) {
		loading.setVisibility(View.GONE);
		// The progress marker is hidden for both requests. A success for the topics request fills
		// the list, a success for the report shows the thank-you dialog with the item title, and
		// any other id only hides the marker.
		if (id == topicId) {
			processJson(data);
		} else if (id == postId) {
			showDialog(getString(R.string.thank_you_feedback),
					String.format(getString(R.string.flagged_for_review),
							contentTitle));
		}
	}

	@Override
	public void requestFailure(long id, int error, int code, String reason) {
		Log.e(TAG, "requestFailure " + id + " error:" + error + " reason:"
				+ reason);
		loading.setVisibility(View.GONE);
		// A failed topic load opens the connection error dialog, whose retry and cancel come back
		// to onClick and onCancel here. A failed report shows the failure text in the result
		// dialog.
		if (id == topicId) {
			ConnectionErrorDialog.show(getActivity(), this, this);
		} else if (id == postId) {
			showDialog(getString(R.string.feedback_result_failure_text), "");
		}
	}

	@Override
	public void onProgressUpdate(long id, long progress) {
	}

	@Override
	public boolean requestListenerRequiresUiHandler() {
		// Returns true; each callback here updates views.
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d(TAG, "ConnectionErrorDialog onCancel");
		// Cancelling the connection dialog closes the whole screen, since no topics are available
		// to report with.
		if (!isDetached()) {
			getActivity().finish();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.d(TAG, "ConnectionErrorDialog onclick");
		// Retry shows the progress marker again and repeats the topics request, which stores a new
		// topicId.
		rootView.findViewById(R.id.marker_progress).setVisibility(View.VISIBLE);
		downloadData();
	}

}
