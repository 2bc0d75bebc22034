package com.telnedex.grandbazaar.shop;

import com.telnedex.grandbazaar.model.ShopModel;

/**
 * Told which shop the user picked from a shop list.
 */
public interface ShopSelectedListener {
    public void onShopSelected(ShopModel shop);
}
