/*
 * Holds the data shared between the info screen and its host activity: the loaded product, an
 * optional install item id and the permissions the installed package requests. The nested Item
 * enum binds each info entry to its view id and title string and wires its click to a
 * ClickHandler. getPackageInfo finds the package info for a product, first through the install
 * manager and then through the installed-products database.
 */
package com.nokia.nstore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.Product;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.storage.InstalledDb;

public class ProductDetailsInfo {

	public static final String TAG = ProductDetailsInfo.class.getName();

	public Product product = null;
	public Long installItemId = null;
	/**
	 * Filled from PackageInfo.requestedPermissions. It stays null when no package info is found,
	 * and that keeps the permissions entry hidden.
	 */
	public String[] pkgReqPerms = null;
	
	public enum Item {

		APP_PERMISSIONS(R.id.app_permissions, R.string.product_details_info_app_permissions),
		TRY_AND_BUY(R.id.try_and_buy, R.string.product_details_info_try_and_buy),
		INAPP_PURCHASE(R.id.inapp_purchase, R.string.product_details_info_inapp_purchase),
		PERSONAL_DATA(R.id.personal_data, R.string.product_details_info_personal_data),
		AGE_RATING(R.id.age_rating, R.string.product_details_info_age_rating),
		PRIVACY_POLICY(R.id.privacy_policy, R.string.product_details_info_privacy_policy);

		public interface ClickHandler {
			void onClick(ProductDetailsInfo details, Item item);
		}

		private int viewId;
		private int titleId;

		Item(int id, int titleId) {
			this.viewId = id;
			this.titleId = titleId;
		}

		public TextView getView(View root) {
			return (TextView)root.findViewById(viewId);
		}

		public String getTitle(Context context) {
			return context.getString(titleId);
		}

		/**
		 * Returns the button so callers can set its visibility. The handler always receives null
		 * details; the fragment's own onClick replaces that null with its details.
		 */
		public static View init(final Context context, View root, final Item item, final Item.ClickHandler clickHandler) {
			TextView button = item.getView(root);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickHandler.onClick(null, item);
				}
			});
			button.setText(item.getTitle(context));
			return button;
		}
	}
	

	
	/**
	 * Returns null when neither lookup yields a package.
	 */
	public static PackageInfo getPackageInfo(Long installItemId, String productId) {
		PackageInfo pkgInfo = null;
		if( installItemId != null ) {
			pkgInfo = InstallManager.instance().getPackageInfo(installItemId);
		}
		// This is the fallback when there is no install item id or the install manager has no
		// package for it. It looks up the product's package name and asks the PackageManager, with
		// GET_PERMISSIONS so that requestedPermissions is filled.
		if( pkgInfo == null  ) {
			CompactProduct installedItem =  InstalledDb.instance().getProductById(productId);
			if ( installedItem != null && !TextUtils.isEmpty(installedItem.package_name)){
				PackageManager pm = NStoreApplication.getContext().getPackageManager();
				String packageName = installedItem.package_name;
				try {
					pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
				} catch (PackageManager.NameNotFoundException e){
					// A package recorded as installed but missing on the device yields null rather
					// than an exception.
					Log.e( TAG, "Package not found! Package name: " + packageName, e  );
				}
			}
		}
		return pkgInfo;
	}

}
