/*
 * Shows a list of products whose kind comes from the list_type intent extra, and opens the detail
 * screen for a selected product. Up navigation depends on that kind. Publisher, you-might-like and
 * collection lists go back to the previous screen, while the others, including category, navigate
 * to the declared parent.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.ui.CustomToolbar;

public class ProductListActivity extends Activity implements ProductListFragment.Callbacks {

	public static final String PRODUCT_LIST_ID = "list_id";
	public static final String PRODUCT_LIST_TYPE = "list_type";
	public static final String PRODUCT_LIST_PUBLISHER_TYPE = "publisher";
    public static final String PRODUCT_LIST_CATEGORY_TYPE = "category";
    public static final String PRODUCT_LIST_YOUMIGHTLIKE_TYPE = "youmightlike";
    public static final String PRODUCT_LIST_COLLECTION_TYPE = "collection";
    String listType = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CustomToolbar.create( this );
        setContentView(R.layout.activity_product_list);

        listType = getIntent().getStringExtra(PRODUCT_LIST_TYPE);
    }

    /**
     * Callback method from {@link ProductListFragment.Callbacks}
     * indicating that the given product was selected.
     */
    @Override
    public void onItemSelected(CompactProduct product) {
            Intent detailIntent = new Intent(this, ProductDetailActivity.class);
            // The product URL travels under the "item_id" key.
            detailIntent.putExtra("item_id", product.url);
            detailIntent.putExtra("item_title", product.title);
            startActivity(detailIntent);
    }
    
    /**
     * Returns whether navigation happened, which is always true for the back-like kinds. With no
     * list_type extra, listType is null, none of the equals checks match, and parent navigation is
     * used.
     */
    public boolean navigateUpTo(View v) {
    	boolean test = false;
    	if( PRODUCT_LIST_PUBLISHER_TYPE.equals(listType) || PRODUCT_LIST_YOUMIGHTLIKE_TYPE.equals(listType) || PRODUCT_LIST_COLLECTION_TYPE.equals(listType) ){
    		onBackPressed();
    		test = true;
    	}else{
    		test = navigateUpTo(getParentActivityIntent());
    	}
    	
    	return test;
    }
    
}
