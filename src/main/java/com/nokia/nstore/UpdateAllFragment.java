package com.nokia.nstore;

import android.app.Activity;
import android.app.ListFragment;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.ProductUpdate;
import com.nokia.nstore.models.ProductUpdate.InstallPhase;
import com.nokia.nstore.omniture.OM;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.storage.bitmap.ImageDrawable;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.util.BitmapWorkerTask;
import com.nokia.nstore.util.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A list fragment representing the list of available updates, or of the apps
 * not on the device, with an "all" button to install or cancel them together.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks} interface.
 */
public class UpdateAllFragment extends ListFragment implements InstallManager.InstallManagerListener, BitmapCall.Listener {
	static final String TAG = "NStore:UpdateAllFragment";
	UpdateAllAdapter adapter = null;	
	View rootView;
	View actionbarShadow = null;
	TextView updateAllButton;
	TextView	downloadTitle	=	null;
	int downloadCount = 0;
	int loadingPage = 1;
	boolean loadingDone = false;
	boolean lastPage = false;
	boolean isDownloadNotUpdate = false;
	int stringResourceUpdateAllDownloadAll = R.string.updateAll;
	int stringResourceDownloadTitle = R.string.notOnPhoneCount;
	int stringResourceUpdateDownload = R.string.update;

	/**
	 * The fragment's current callback object, which is notified of list item
	 * clicks.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;

	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(int position, CompactProduct prod);
	}

	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onItemSelected(int position, CompactProduct prod) {
		}
	};

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public UpdateAllFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity type picks the mode: apps not on the device (download) or updates.
		isDownloadNotUpdate = getActivity() instanceof AppsNotOnDeviceActivity;
		stringResourceUpdateAllDownloadAll = isDownloadNotUpdate ? R.string.downloadAll : R.string.updateAll;
		stringResourceUpdateDownload = isDownloadNotUpdate ? R.string.download : R.string.update;
		// Created once per fragment instance, in onCreate rather than with the view.
		adapter = new UpdateAllAdapter(getActivity(), 
				Utils.localizedResource(R.layout.updateall_list_item), 
				new ArrayList<ProductUpdate>(), 
				stringResourceUpdateDownload,
				this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView =	inflater.inflate(R.layout.fragment_update_all, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView list = (ListView) view.findViewById(android.R.id.list);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.fragment_update_all_header, null, false);		
	
		// Added before setListAdapter below. The header shifts list positions by one relative to
		// adapter positions.
		list.addHeaderView(header);

		updateAllButton = (TextView)header.findViewById(R.id.updateallbutton);	
		updateAllButton.setText(stringResourceUpdateAllDownloadAll);
		
		updateAllButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {					
						Log.d(TAG, " Update all button clicked ");
						TextView button = (TextView) v;				
						String btnTxt = button.getText().toString();		
						// Button state is tracked only by its label text, compared
						// case-insensitively with the string resources. The label switches to
						// cancel-all before installs start.
						if (btnTxt.equalsIgnoreCase(getString(stringResourceUpdateAllDownloadAll))) {
							button.setText(R.string.cancelall);
							installAll(button);
							OM.getOM().OMTR134();
						} else if (btnTxt.equalsIgnoreCase(getString(R.string.cancelall))) {
							button.setText(stringResourceUpdateAllDownloadAll);
							cancelAll(button);
						}					
					}
				});

		// This is to hide the shadow lines under the action bar.
		actionbarShadow = view.findViewById(R.id.actionbar_shadow);
		downloadTitle	= (TextView) header.findViewById(R.id.action_text);
		downloadTitle.setVisibility(isDownloadNotUpdate ? View.VISIBLE : View.GONE);
		
		setListAdapter(adapter);
		setScrollListener();
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();	
		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "In resume state");
		handleIntent();		
	}

	private void setScrollListener() {
		getListView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView alv, int scrollState) {						
						// Defining the current behavior of the shadow. If there is nothing left on the top
						// the shadow line will be hidden.
						if (actionbarShadow != null) {
							// The shadow is hidden only when scrolling is idle and the list is at
							// its top.
							actionbarShadow.setVisibility(scrollState == SCROLL_STATE_IDLE && !alv.canScrollVertically(-1) 
									? View.INVISIBLE 
									: View.VISIBLE);
						}
					}

					@Override
					/**
					 * We call for loading next page of content when user 
					 * scroll to the bottom of the list.
					 */
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						int lastInScreen = firstVisibleItem + visibleItemCount;
						if (lastInScreen == totalItemCount && loadingDone && !lastPage) {
							// Cleared before starting the thread so further scroll callbacks don't
							// start another load.
							loadingDone = false;
							loadingPage++;
							Thread thread = new Thread(null, loadMoreListItems);
							thread.start();
						}
					}
				});
	}
	
	private Runnable loadMoreListItems = new Runnable() {
		@Override
		public void run() {

		}
	};
	
	/**
	 * Runs on every resume and rebuilds the list from the latest product list and InstallManager
	 * state.
	 */
	private void handleIntent() {
		List<CompactProduct> latestProducts = MyApps.instance().queryLatestList();
		List<CompactProduct> updates = isDownloadNotUpdate ? getAppsNotOnDevice(latestProducts) : getAppUpdates(latestProducts);		
		downloadCount = updates.size();
		updateDownloadTitle();
		
		if (updates.isEmpty()) {
			Log.d(TAG, "No Updates Available");
			// Overrides the INVISIBLE that updateDownloadTitle sets for a zero count.
			updateAllButton.setVisibility(View.GONE);			
			
			// If no updates are available, every listed app that is installed
			// is considered to be in a finished state from the installation
			// point of view.
			boolean shouldUpdate = false;
			Map<String, ProductUpdate> content = adapter.getUpdates();
			CompactProduct installedApp;
			for (ProductUpdate pu : content.values()) {
				installedApp = InstalledDb.instance().getProductById(pu.getProduct().id);
				if (pu.getInstallState() != 4 &&
						installedApp != null) {
					pu.setInstallState(4);
					shouldUpdate = true;
				}
				if (shouldUpdate) {
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			int state;
			ProductUpdate pu;
			Iterator<CompactProduct> pi = updates.iterator();
			// Snapshot taken before clear() so each product's previous ProductUpdate object is
			// reused.
			Map<String, ProductUpdate> oldUpdates = adapter.getContent();
			adapter.clear();
			CompactProduct prod;
			while (pi.hasNext()) {
				prod = pi.next();
				pu = oldUpdates.get(ProductUpdate.getId(prod));
				state = InstallManager.instance().getInstallState(prod.productid);
				pu = adapter.addProduct(prod, pu);
				// The state reported by InstallManager replaces whatever the reused object held.
				pu.setInstallState(state);				
				// For states 2 and 3 the install id, progress and size are restored, and this
				// fragment re-registers as listener so callbacks matched by install id reach the
				// list after a resume.
				if (state == 2
						|| state == 3) {
					pu.setInstallPhase(InstallPhase.INSTALLING);
					pu.setInstallId(InstallManager.instance().getRequestId(prod.productid));
					pu.setProgress(InstallManager.instance().getDownloadedSize(prod.productid));
					// content_size must be a decimal int string; parseInt throws otherwise.
					pu.setContentSize(Integer.parseInt(pu.getProduct().content_size));
					InstallManager.instance().setListener(prod.productid, this);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Requires a non-null list, unlike getAppsNotOnDevice.
	 */
	private List<CompactProduct> getAppUpdates(List<CompactProduct> latestProducts) {
		List<CompactProduct> updates = new ArrayList<CompactProduct>();
		int itemsCount = latestProducts.size();
		CompactProduct prod;
		for (int i = 0; i < itemsCount; ++i) {
			prod = latestProducts.get(i);
			if (InstallManager.instance().hasUpdate(prod)) {
				updates.add(prod);
			}
		}
		return updates;
	}
	
	private List<CompactProduct> getAppsNotOnDevice(List<CompactProduct> latestProducts) {
		List<CompactProduct> offDevice  = new ArrayList<CompactProduct>();
		
		// A null product list counts as empty.
		int itemsCount = latestProducts != null ? latestProducts.size() : 0;
		CompactProduct prod;
		for (int i = 0; i < itemsCount; ++i) {
			prod = latestProducts.get(i);
			if (prod.onDevice == 0) {
				offDevice.add(prod);
			}
		}
		return offDevice;
	}

	private void updateDownloadTitle() {
		if (isDownloadNotUpdate) {
			if (downloadTitle != null) {
				// The title resource takes the download count as its format argument.
				downloadTitle.setText(String.format(getString(stringResourceDownloadTitle), Integer.valueOf(downloadCount)));
			}
		}
		if (updateAllButton != null) {
			updateAllButton
				.setVisibility(downloadCount <= 0 ? View.INVISIBLE : View.VISIBLE);
		}
	}	

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		super.onListItemClick(listView, view, position, id);

		Log.d(TAG, " onListItemClick " + position);
		// Notify the active callbacks interface (the activity, if the
		// fragment is attached to one) that an item has been selected.
		Object o = listView.getItemAtPosition(position);
		// The header row yields no ProductUpdate, so its clicks are ignored. The position is taken
		// from the adapter because list positions include the header: list position 1 maps to
		// adapter position 0.
		if (o instanceof ProductUpdate) {
			ProductUpdate upd = (ProductUpdate) o;
			int pos = adapter.getPosition(upd);
			mCallbacks.onItemSelected(pos, adapter.getItem(pos).getProduct());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be
	 * given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		Log.d(TAG, " setActivateOnItemClick " + activateOnItemClick);
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
						: ListView.CHOICE_MODE_NONE);
	}

	/**
	 * Starts only products in states 0, 6, 7 and 8; others are left as they are.
	 */
	public void installAll(View view) {
		int itemsCount = adapter.getCount();
		Log.d(TAG, "Total updates to Install adapter " + itemsCount);
		CompactProduct prod;
		for (int i = 0; i < itemsCount; i++) {
			ProductUpdate pu = adapter.getItem(i);
			prod = pu.getProduct();
			int state = InstallManager.instance().getInstallState(prod.productid);
			switch (state) {
			case 0:
				case 6:
				case 7:
				case 8:
					// install only this ones						
					String url = prod.getDownloadUrl();
					if (url == null || url.isEmpty()) {
						Log.d(TAG, "Url not found. Sending request to Download Url");
						// Without a download URL it is requested first. The request id is stored
						// as the install id so requestSuccess and requestFailure can find this
						// item.
						pu.setInstallPhase(InstallPhase.DOWNLOADING_URL);
						pu.setInstallId(StoreAPIFactory.getStoreAPI().loadDownloadUrl(prod.content_src, this));
					} else {
						installUpdate(pu, i);
					}
			}
		}
	}

	/**
	 * Install a product update. Assumes the download URL for the update is present.
	 * @param pu The product update object for the update to be installed.
	 * @param position The position of the update in the list.
	 */
	private void installUpdate(ProductUpdate pu, int position) {
		CompactProduct prod = pu.getProduct();
		// Size and zero progress are set before the download starts, so the row's percentage
		// starts at 0.
		pu.setContentSize(Integer.parseInt(prod.content_size));
		pu.setInstallPhase(InstallPhase.INSTALLING);
		pu.setProgress(0);
		String val_small = prod.icon_small;
		URL result = Utils.ConvertToUrl(val_small);
		// The large icon is set only when the small icon URL converts.
		Bitmap bitmap = result != null ? BitmapWorkerTask.getBitmap(result) : null;
		{
			int resId = R.drawable.blank_image_transparent;
			// The omaccount build setting selects the notification's small icon.
			if ("Ara".equals(BuildConfig.omaccount)) {
				resId = R.drawable.n_launcher_downloads_small;
			}
			Notification.Builder builder = new Notification.Builder(NStoreApplication.getContext())
			.setLargeIcon(bitmap)
			.setSmallIcon(resId)
			.setContentTitle(prod.title);

			// The id returned by getApk becomes the install id that onProgressUpdate matches.
			pu.setInstallId(InstallManager.instance().getApk(prod, this, builder));
			InstallManager.instance().setListener(prod.productid, this);
		}
	}

	public void cancelAll(View view) {
		int itemsCount = adapter.getCount();
		Log.d(TAG, "Total updates to cancel " + itemsCount);
		long requestId;
		for (int i = 0; i < itemsCount; i++) {
			ProductUpdate pu = adapter.getItem(i);
			CompactProduct prod = pu.getProduct();
			int state = InstallManager.instance().getInstallState(prod.productid);
			// Only products in state 2 are cancelled.
			if(state == 2) {
				Log.d(TAG, "package name " + prod.package_name);
				requestId = InstallManager.instance().getRequestId(prod.productid);
				InstallManager.instance().cancel(requestId);
			}	
		}
	}
	
	// BEGIN INSTALL MANAGER LISTENER
	@Override
	public void handleStateChange(String packageName, int state, int errorCode) {
		Log.d(TAG, "handleStateChange packageName = " + packageName + ", state = " + state + ", error: " + errorCode);
		// Products not in this list return null, so their events are ignored.
		ProductUpdate pu = adapter.getItem(packageName);
		if (pu != null) {
			Log.d(TAG, "Update product update state: " + state + ", Package: "
							+ pu.getProduct().package_name + ", install phase: "
							+ pu.getInstallPhase());
			pu.setInstallState(state);
			pu.setInstallError(errorCode);
			switch(pu.getInstallState()) 
			{
			// State 4 is also the state handleIntent gives installed apps. Here the row leaves the
			// list and the count drops.
			case 4:
				downloadCount--;
				adapter.remove(pu);
				updateInstallationPhase(pu, InstallPhase.FINISHED);
				break;
			case 6:
			case 7:
			case 8:
				updateInstallationPhase(pu, InstallPhase.FINISHED);
				break;
			}

			adapter.notifyDataSetChanged();

			updateDownloadTitle();
		}
	}
    // END INSTALL MANAGER LISTENER
	@Override
	public boolean requestListenerRequiresUiHandler() {
		return true;
	}

	// BEGIN STORE API LISTENER
    @Override
    public void requestSuccess(long id, JSONObject responseData) {
    	// The id is the request id stored as install id in installAll.
    	ProductUpdate pu = adapter.getItemByInstallId(id);
        if (responseData != null && pu != null) {
        	try {
	        	CompactProduct prod = pu.getProduct();
	        	Log.d(TAG, "Download Success! Package: " + prod.package_name);
				// The URL is read from the "downloadurl" field inside the "downloadurl" object.
				String strDownloadUrl = responseData.getJSONObject("downloadurl").optString("downloadurl");
				prod.setDownloadUrl(strDownloadUrl);
	        	int pos = adapter.getPosition(pu);
				installUpdate(pu, pos); 
			} catch (Exception ex) {
				Log.e(TAG, "Download url handling failed", ex);
				pu.setInstallState(6);
				adapter.notifyDataSetChanged();
				updateInstallationPhase(pu, InstallPhase.FINISHED);
			} 	
        }
    } 

    @Override
    public void requestFailure(long id, int statusCode, int errorCode,
            String errorMessage) {
	   	ProductUpdate pu = adapter.getItemByInstallId(id);
		if (pu != null) {
			CompactProduct prod = pu.getProduct();
	        Log.e(TAG, "Download failed! Package: " + prod);
			// State 6 is one of the states installAll starts again.
			pu.setInstallState(6);
			adapter.notifyDataSetChanged();
			// Mark the installation as finished.
			updateInstallationPhase(pu, InstallPhase.FINISHED);
	    }
    }
    // END STORE API LISTENER
    
    private void updateInstallationPhase(ProductUpdate pu, InstallPhase phase) {
		pu.setInstallPhase(phase);
		if (phase == InstallPhase.FINISHED) {
			// The label resets only when every listed row is finished. With 3 rows and 2 finished
			// it stays unchanged; an empty list (0 of 0) resets it.
			int finished = 0, all = adapter.getCount(), i = 0;
			ProductUpdate item;
			while (i  < all) {
				item = adapter.getItem(i);
				if (item.getInstallPhase() == InstallPhase.FINISHED) {
					finished++;
				}
				++i;
			}
			if (finished == all) {
				updateAllButton.setText(stringResourceUpdateAllDownloadAll);
			}
		}
    }
    
	@Override
	public void onProgressUpdate(long id, long total) {
		// The id is the install id; the adapter turns the stored total into a percentage.
		ProductUpdate pu = adapter.getItemByInstallId(id);
		if (pu != null) {
			pu.setProgress(total);
			adapter.notifyDataSetChanged();
		}	
	}


	@Override
	public void bind(ImageView view, Bitmap bmp, BitmapCall call) {
		// getResources() needs the fragment attached, so bitmaps arriving after detach are
		// dropped.
		if(Utils.isAttached(this)) {
			if (view != null) {
				final ImageDrawable drawable = new ImageDrawable(getResources(), bmp, null, call);
				view.setImageDrawable(drawable);
			}
		}
	}


	@Override
	public void unbind(ImageView view, BitmapCall call) {
	}

}
