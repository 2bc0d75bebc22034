/*
 * Hosts the shop list for a zone or a search. On first creation it reads the zoneId and searchKey
 * extras, either of which is null when absent, and passes them to a ShopListFragment added to
 * contentFrame. initBanner turns the bottom banner off for this screen.
 */
package com.telnedex.grandbazaar.shop;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.category.CategoryListFragment;
import com.telnedex.grandbazaar.common.BaseActivity;

public class ShopListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {

            String zoneId = getIntent().getStringExtra("zoneId");
            String searchKey = getIntent().getStringExtra("searchKey");

            ShopListFragment fragment = ShopListFragment.createInstance(zoneId, searchKey);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, fragment, CategoryListFragment.TAG);
            ft.commit();
        }
    }

    @Override
    protected void initBanner() {
        this.showBottomBanner = false;
    }


}
