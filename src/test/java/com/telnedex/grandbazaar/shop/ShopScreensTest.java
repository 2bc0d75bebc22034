package com.telnedex.grandbazaar.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bradeto.mapapi.StandInMapServer;
import com.telnedex.grandbazaar.AppTest;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.customer.CustomerListActivity;
import com.telnedex.grandbazaar.gallery.GalleryActivity;
import com.telnedex.grandbazaar.search.SearchActivity;
import com.telnedex.grandbazaar.services.CacheManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

public class ShopScreensTest extends AppTest {

    private static ListView list(FragmentActivity activity) {
        return (ListView) activity.findViewById(R.id.listView);
    }

    @Test
    public void aCategoryOpensItsShopListWhoseShopOpensItsDetailsAndIsKeptAsAPreviousSearch() {
        ShopCategoryActivity categories = start(ShopCategoryActivity.class, null);
        waitForRows(list(categories), 4);
        list(categories).performItemClick(null, 1, 1);
        Intent shopList = shadowOf(categories).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), shopList.getComponent().getClassName());
        assertEquals("2", shopList.getStringExtra("zoneId"));

        ShopListActivity activity = openFirstShopOfCategory1();
        assertEquals("Kuyumcu", ((TextView) activity.findViewById(R.id.category)).getText().toString());
        assertTrue(CacheManager.getCacheString(activity, SearchActivity.CACHE_PREVIOUS_SEARCH, false).contains("Sarraf Ahmet"));
    }

    @Test
    public void aShopIsAddedToMyListRatedAndItsGalleryOpensThenMyListRemovesIt() {
        ShopListActivity activity = openFirstShopOfCategory1();

        activity.findViewById(R.id.addToListButton).performClick();
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "Listenize eklendi".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        activity.findViewById(R.id.rateButton).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ShopRatingDialogFragment rating = (ShopRatingDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ShopRatingDialogFragment.TAG);
        ((RatingBar) rating.getDialog().findViewById(R.id.ratingBar)).setRating(5);
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "Oyunuz için teşekkürler".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(rating.isAdded());

        activity.findViewById(R.id.gallery).performClick();
        Intent galleryIntent = shadowOf(activity).getNextStartedActivity();
        GalleryActivity gallery = start(GalleryActivity.class, galleryIntent);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.galleryPager);
        assertEquals(2, pager.getAdapter().getCount());

        CustomerListActivity myList = start(CustomerListActivity.class, null);
        waitForRows(list(myList), 1);
        ListView rows = list(myList);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.removeButton).performClick();
        waitForRows(rows, 0);
        assertEquals("Listenizden çıkarıldı", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGalleryWithoutImagesOpensEmpty() {
        GalleryActivity gallery = start(GalleryActivity.class, null);
        assertNull(((ViewPager) gallery.findViewById(R.id.galleryPager)).getAdapter());
    }
}
