/*
 * Callbacks the search screen raises for a picked earlier shop or a keyword search.
 */
package com.telnedex.grandbazaar.search;

import com.telnedex.grandbazaar.model.ShopModel;

public interface OnSearchListener {
    public void onPreviousSearchItemSelected(ShopModel shopModel);

    public void onPerformSearch(String searchKey);
}
