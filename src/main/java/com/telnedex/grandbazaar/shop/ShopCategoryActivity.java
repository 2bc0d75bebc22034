/*
 * Opens the category list: on first creation it adds a CategoryListFragment to contentFrame under
 * that fragment's tag, and on recreation the fragment manager restores the existing one, so none
 * is added twice.
 */
package com.telnedex.grandbazaar.shop;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.category.CategoryListFragment;
import com.telnedex.grandbazaar.common.BaseActivity;

public class ShopCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            CategoryListFragment fragment = CategoryListFragment.createInstance();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, fragment, CategoryListFragment.TAG);
            ft.commit();
        }
    }


}
