package com.nokia.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nokia.nstore.models.Category;

/**
 * Hosts the list of all categories, which reads the extras "caller" and "category_term", and
 * opens the chosen one: "*home" goes home, a category opens its subcategories and a subcategory
 * its parent's list showing it, as from the home banners.
 */
public class AllCategoriesListActivity extends Activity implements AllCategoriesListFragment.Callbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is drawn over the snapshot of the calling screen.
        getActionBar().hide();
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new AllCategoriesListFragment()).commit();
        }
    }

    @Override
    public void onItemSelected(Category category) {
        Intent intent;
        if (category.term.equals("*home")) {
            MenuHelper.onOptionsItemSelected(this, R.id.action_home);
            return;
        } else if (category.term.equals("*all")) {
            // this list already shows all categories
            return;
        } else if (category.isSubCategory()) {
            intent = new Intent(this, CategoryListActivity.class);
            intent.putExtra("list_id", category.getParentCategory().term);
            intent.putExtra("list_title", category.getParentCategory().label);
            intent.putExtra("list_sub", category.term);
            intent.putExtra("subcategory_label", category.label);
        } else {
            intent = new Intent(this, SubcategoryListActivity.class);
            intent.putExtra("list_id", category.term);
            intent.putExtra("list_title", category.label);
        }
        startActivity(intent);
        finish();
    }
}
