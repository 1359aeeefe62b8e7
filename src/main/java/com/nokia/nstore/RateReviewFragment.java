/*
 * Lets a signed-in user rate an installed product with one to five stars and an optional title and
 * comment, posts it through the store API, and finishes the activity with the result. onCreate
 * builds the product from the "installeddata" intent extra, onViewCreated wires the star, text and
 * Send handlers, and onResume starts SSO sign-in when needed. onSendClicked validates the fields,
 * updates the cached product's counts, fills returnValues and posts through the listener wrapper
 * made in onAttach. A success stores the product in InstalledDb and sendComplete closes the
 * activity, while a connection failure shows a dialog whose OK button calls onSendClicked again.
 */
package com.nokia.nstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.services.SSO;
import com.nokia.nstore.services.SSOListener;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.ConnectionErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing the product Rate&Review overlay
 */
@SuppressWarnings("unused")
public class RateReviewFragment extends Fragment implements RequestListener, SSOListener, DialogInterface.OnClickListener {
	
	static final String TAG="NStore:RateReviewFragment";
    static final int MAX_COMMENT_LINES=10;
    static final int MAX_RATING=5;
    /**
     * Index 0 is a placeholder so that ids[i] is star i; the loops run i from 1 to MAX_RATING and
     * never read ids[0].
     */
    static final int ids[]={0,R.id.star1,R.id.star2,R.id.star3,R.id.star4,R.id.star5};
    
	View rootView;
	
	/** Linear layout that contains review edit controls */
	View reviewLayout=null;

	Button rateReviewSend;

	/** View to show user current rating inputed */
	LinearLayout ratingBar;
	
    EditText reviewTitle;
    EditText reviewComment;
    
    /**
     * Number of lines the comment edit is sized to; it only grows, by one step, up to
     * MAX_COMMENT_LINES.
     */
    int currentLineCnt=1;
    /**
     * 0 means no star chosen yet, which keeps Send disabled through checkSendEnabled.
     */
    int userrating=0;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getActivity().getIntent();
        try {
			// On a JSONException only the stack trace is printed and installedProduct keeps its
			// null initial value, so onViewCreated leaves the title unset.
			installedProduct=new CompactProduct(new JSONObject(intent.getStringExtra("installeddata")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /** cached details data for installed product */
	CompactProduct installedProduct=null;
	
	/** results we'll return */
	Intent returnValues=null;

    /** interface object */
    private RequestListenerSafe listener = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_rate_review, container,
				false);
		// Lets taps on the overlay background hide the soft keyboard; see viewOnTouchListener.
		rootView.setOnTouchListener(viewOnTouchListener);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ratingBar=(LinearLayout)rootView.findViewById(R.id.product_rating_bar);
		for (int i=1;i<=MAX_RATING;i++){
			ratingBar.findViewById(ids[i]).setOnClickListener(ratingChangedHandler);
		}
		reviewLayout=rootView.findViewById(R.id.rate_review_layout);
	    reviewTitle=(EditText) rootView.findViewById(R.id.review_title);
	    reviewTitle.setOnFocusChangeListener(titleOnFocusChangeHandler);
	    reviewTitle.addTextChangedListener(textWatcher);
	    reviewComment=(EditText) rootView.findViewById(R.id.review_comment);
	    reviewComment.setOnFocusChangeListener(reviewcommentOnFocusChangeHandler);
	    reviewComment.addTextChangedListener(textWatcher);
	    
    	rateReviewSend=(Button)rootView.findViewById(R.id.rate_review_send);
        rateReviewSend.setOnClickListener(buttonHandler);
        // On a fresh view userrating is 0, so Send starts disabled until a star is clicked.
        rateReviewSend.setEnabled(userrating>0);
        
        if (installedProduct != null) {
			// cached model data passed in the intent
        	TextView title = (TextView) rootView.findViewById(R.id.rate_review_title);
        	title.setText(installedProduct.title);
        }
    }

	/** listens to click on Send button */
	View.OnClickListener buttonHandler=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onSendClicked();
		}
	};
	
	View.OnTouchListener viewOnTouchListener=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
            // A touch above the title's top edge while either edit has focus hides the keyboard;
            // returning false leaves the event unconsumed so normal handling continues.
            if ((reviewComment.hasFocus()||reviewTitle.hasFocus()) && event.getY() < reviewTitle.getY()){
	            dismissVKB();
			}
			return false;
		}
	};
	
	/** Shows the title underline while the title edit has focus */
	View.OnFocusChangeListener titleOnFocusChangeHandler=new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			((TextView)rootView.findViewById(R.id.titleunderline)).setVisibility(hasFocus ? View.VISIBLE : View.GONE);
		}
	};
	/** Shows the comment underline while the comment edit has focus */
	View.OnFocusChangeListener reviewcommentOnFocusChangeHandler=new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			((TextView)rootView.findViewById(R.id.reviewcommentunderline)).setVisibility(hasFocus ? View.VISIBLE : View.GONE);
		}
	};
	/** Handles changes and set rating value **/
	View.OnClickListener ratingChangedHandler=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissVKB();
			// Maps the clicked star to a rating; clicking star3 sets 3, then the loop shows stars
			// 1 to 3 active and 4 and 5 inactive. Any other id returns with nothing changed.
			switch (v.getId()) {
			case R.id.star1:
				userrating = 1;
				break;
			case R.id.star2:
				userrating = 2;
				break;
			case R.id.star3:
				userrating = 3;
				break;
			case R.id.star4:
				userrating = 4;
				break;
			case R.id.star5:
				userrating = 5;
				break;
			default:
				return;
			}
			for (int i=1;i<=MAX_RATING;i++){
				ImageView im = (ImageView) ratingBar.findViewById(ids[i]);
				if (im != null){
					im.setImageResource( (i <= userrating) ? R.drawable.n_special_star_active : R.drawable.n_special_star_inactive); 
				}
			}
			rateReviewSend.setEnabled(checkSendEnabled());
		}
	};
	
    /** Handles changes on review texts, grows the comment edit and updates the send button */
	TextWatcher textWatcher=new TextWatcher() {
		@Override
		public void afterTextChanged(Editable edit) {
			// Both edits share this watcher, but only the comment's line count is read. Starting
			// at 1, the first change with one laid-out line sets 2 lines, so the edit stays one
			// line taller than its text until it reaches 10.
			int cnt=reviewComment.getLineCount();
			if (cnt>=currentLineCnt && currentLineCnt<MAX_COMMENT_LINES){
				reviewComment.setLines(++currentLineCnt);
			}
			rateReviewSend.setEnabled(checkSendEnabled());
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) { }
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) { }
	};

    @Override
    public void onResume() {
        super.onResume();
        // Sign-in flow: the first resume while signed out sets signingIn and starts SSO; resuming
        // again with signingIn still set and still signed out finishes the activity. onSSOEvent
        // clears signingIn.
        if (signingIn && !SSO.isSignedIn()){
            Log.d(TAG, "!!!NOT signed in");
            SSO.instance().removeListener(this);
        	getActivity().finish();
        } else if (!signingIn && !SSO.isSignedIn()){
        	signingIn=true;
        	SSO.instance().addListener(this);
        	SSO.instance().initSignin();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = RequestListenerSafe.wrap(this);
    }

    /**
     * Removes the SSO listener and clears the wrapper made in onAttach, so both are dropped when
     * the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        SSO.instance().removeListener(this);
        listener.clearReference();
    }
    
    @SuppressLint("InlinedApi")
	private void dismissVKB() {
        InputMethodManager im = (InputMethodManager) NStoreApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The comment edit's window token serves for the title too, since both are in the same
        // window.
        im.hideSoftInputFromWindow(reviewComment.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** move focus from edit to linear layout container
	 *  used to allow to focus on hint while layout containing edit controls is focused */
    private void unfocusEditText(){
    	if (reviewLayout!=null){
			reviewLayout.requestFocus();
		}
    }
    
    /** determines if user finished editing */
	private boolean checkSendEnabled(){
    	// True only with a rating and with title and comment either both empty (rating only) or
    	// both filled; rating 4, title "Good" and an empty comment gives false.
    	return userrating>0 && ((reviewTitle.getEditableText().length()==0 && reviewComment.getEditableText().length()==0	) ||
    			(reviewTitle.getEditableText().length()>0 && reviewComment.getEditableText().length()>0	));
    }

    private void setError(int textResource, int errorStringResource){
    	((TextView)rootView.findViewById(textResource)).setError(getActivity().getString(errorStringResource));
    }
    
	boolean sendingReview=false;
    boolean signingIn=false;
    /** rating and comment already added to the cached counts by an earlier attempt */
    int countedRatings=0;
    int countedComments=0;
    /** activate posting rating and or review */
    private void onSendClicked(){
    	// make sure any review edit doesn't have focus and layout is properly displayed
    	unfocusEditText();
        // Blocks a second post while one is in flight; sendComplete and a connection failure reset
        // it.
        if (!sendingReview){
    		boolean valid=true;
        	// validate review fields
        	String title=((TextView)rootView.findViewById(R.id.review_title)).getText().toString();
        	String comment=((TextView)rootView.findViewById(R.id.review_comment)).getText().toString();
        	// Title and comment must be given together, matching checkSendEnabled; the empty field
        	// gets the "required" error.
        	if (!title.isEmpty() && comment.isEmpty()){
        		valid=false;
        		setError(R.id.review_comment, R.string.required);
        	}
        	if (title.isEmpty() && !comment.isEmpty()){
        		valid=false;
        		setError(R.id.review_title, R.string.required);
        	}
        	if (valid){
				// only when content provided
				if (!title.isEmpty() && (title.length() < 3 || title.length() > 100)) {
					valid = false;
        			setError(R.id.review_title, R.string.review_title_wrong_size);
				}
				// only when content provided
				if (!comment.isEmpty() && (comment.length() < 3 || comment.length() > 1000)) {
					valid = false;
        			setError(R.id.review_comment, R.string.review_comment_wrong_size);
				}
        	}
        	
			Log.d(TAG, "Post Rating... valid:" + valid);
        	if (valid){
		        // Show progress
            	rootView.findViewById(R.id.marker_progress).setVisibility(View.VISIBLE);
        		sendingReview=true;
        		String installedVersion=InstallManager.instance().getInstalledVersion(installedProduct.package_name);
        		StoreAPI.RatingsReviewsParameters params=new StoreAPI.RatingsReviewsParameters();
        		// The product id is used when present, otherwise the product URL identifies it.
        		if (installedProduct.id!=null){
        			params.setProductID(installedProduct.id);
        		} else {
        			params.setProductUrl(installedProduct.url);
        		}
				
        		params.setRating(userrating);
        		params.setTitle(title);
        		params.setComment(comment);
        		params.setReviewedVersion(installedVersion);
        		
        		// The cached product is updated before the post is answered; it is written to
        		// InstalledDb only in requestSuccess.
        		installedProduct.updateRating(params.getRating(), installedProduct.statistics_ratingcount+1-countedRatings, installedProduct.statistics_commentcount+(comment.isEmpty() ? 0 : 1)-countedComments, installedVersion);
        		countedRatings=1;
        		countedComments=comment.isEmpty() ? 0 : 1;
        		returnValues=new Intent();
        		returnValues.putExtra("reviewtitle", title);
        		returnValues.putExtra("reviewcomment", comment);
        		returnValues.putExtra("reviewrating", userrating);
        		StoreAPIFactory.getStoreAPI().postRatingAndComment(params, listener);
        	}
        }
	}
	
	private void sendComplete(){
        sendingReview=false;
    	// remove progress
    	rootView.findViewById(R.id.marker_progress).setVisibility(View.GONE);
        // returnValues is null after any failure path, so a server-reported error finishes with
        // RESULT_CANCELED and an empty intent.
        if (returnValues!=null){
        	getActivity().setResult(Activity.RESULT_OK, returnValues);    				
        } else {
        	getActivity().setResult(Activity.RESULT_CANCELED,new Intent());
        }
        getActivity().finish();
	}
	
	@Override
    public boolean requestListenerRequiresUiHandler() {
        return true; // call updates UI
    }
    @Override
    public void requestSuccess(long id, JSONObject data) {
        Log.d(TAG, "requestSuccess " + id + " data:" + data);
        // A response can carry an "error" key; it is turned into a failure with errorLevel 1,
        // which sendComplete then handles as a cancelled result.
        if (data != null && data.has("error")){
        	returnValues=null;
        	requestFailure(id, 1, data.optInt("error_code"), data.optString("error"));
        } else {
    		InstalledDb.instance().putProductByPackageName(installedProduct.package_name, installedProduct);
        	sendComplete();
        }
	}

	@Override
    public void requestFailure(long id, int errorLevel, int errorCode, String errorReason) {
        Log.e(TAG, "requestFailure "+id+" error:"+errorLevel+" reason:"+errorReason);

        // -1: connection error
        if (errorLevel==-1){
	        sendingReview=false;
	        // remove progress
			returnValues=null;
	    	rootView.findViewById(R.id.marker_progress).setVisibility(View.GONE);
	    	ConnectionErrorDialog.show(getActivity(), this);
        } else {
        	// expected non network error
        	sendComplete();
        }
    }

	@Override
    public void onProgressUpdate(long id, long percent) { }
    
	@Override
	public void onSSOEvent() {
        // Called when sign-in ends; if the user is still not signed in, the overlay cannot post
        // and the activity finishes.
        signingIn=false;
        if (!SSO.isSignedIn()){
            SSO.instance().removeListener(this);
        	getActivity().finish();
        }
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// The connection error dialog's button reads the fields again and repeats the post.
		onSendClicked();
	}
}
