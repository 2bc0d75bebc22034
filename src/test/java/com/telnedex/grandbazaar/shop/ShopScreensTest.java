/*
 * Drives the shop screens end to end under Robolectric: category list to shop list, the shop
 * details' add, rate and gallery actions, and the customer's list. The shop list adapter and the
 * gallery are also tested on their own. Asynchronous server replies are observed through the
 * toasts they raise, with waitForToast polling the latest toast text until it matches. Details are
 * opened through helpers inherited from AppTest. The expected strings are the app's Turkish texts.
 */
package com.telnedex.grandbazaar.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bradeto.mapapi.StandInMapServer;
import com.google.gson.Gson;
import com.telnedex.grandbazaar.AppTest;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.customer.CustomerListActivity;
import com.telnedex.grandbazaar.gallery.GalleryActivity;
import com.telnedex.grandbazaar.model.ShopModel;
import com.telnedex.grandbazaar.search.SearchActivity;
import com.telnedex.grandbazaar.services.CacheManager;
import com.telnedex.grandbazaar.services.GrandBazaarREST;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

public class ShopScreensTest extends AppTest {

    /**
     * Every screen used here keeps its rows in a ListView with the id listView; the cast is
     * unchecked.
     */
    private static ListView list(FragmentActivity activity) {
        return (ListView) activity.findViewById(R.id.listView);
    }

    /**
     * Matches only the most recent toast, and only when its text is exactly equal. If that text is
     * already the latest toast, the wait ends at once.
     */
    private static void waitForToast(final String text) {
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Picks five stars in the open rating dialog and waits for the thanks. */
    private static void rateFive(FragmentActivity activity) {
        // The dialog is found by its TAG, so the rate button's fragment transaction must already
        // have run. Callers idle the looper or execute pending transactions first.
        final ShopRatingDialogFragment rating = (ShopRatingDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ShopRatingDialogFragment.TAG);
        ((RatingBar) rating.getDialog().findViewById(R.id.ratingBar)).setRating(5);
        waitForToast("Oyunuz için teşekkürler");
        // Once the thanks toast appears, the dialog must also have been dismissed.
        assertFalse(rating.isAdded());
    }

    @Test
    public void aCategoryOpensItsShopListWhoseShopOpensItsDetailsAndIsKeptAsAPreviousSearch() {
        ShopCategoryActivity categories = start(ShopCategoryActivity.class, null);
        waitForRows(list(categories), 4);
        // Clicking the second row starts ShopListActivity with that category's zoneId, which is
        // "2" in the stub data.
        list(categories).performItemClick(null, 1, 1);
        Intent shopList = shadowOf(categories).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), shopList.getComponent().getClassName());
        assertEquals("2", shopList.getStringExtra("zoneId"));

        ShopListActivity activity = openFirstShopOfCategory1();
        assertEquals("Kuyumcu", ((TextView) activity.findViewById(R.id.category)).getText().toString());
        // Opening a shop records it under the previous-search key in the lasting cache, the one
        // whose flag is false.
        assertTrue(CacheManager.getCacheString(activity, SearchActivity.CACHE_PREVIOUS_SEARCH, false).contains("Sarraf Ahmet"));
    }

    @Test
    public void aShopIsAddedToMyListRatedAndItsGalleryOpensThenMyListRemovesIt() {
        ShopListActivity activity = openFirstShopOfCategory1();

        activity.findViewById(R.id.addToListButton).performClick();
        waitForToast("Listenize eklendi");

        activity.findViewById(R.id.rateButton).performClick();
        // Runs the queued transaction that shows the rating dialog, so rateFive can find it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rateFive(activity);

        activity.findViewById(R.id.gallery).performClick();
        Intent galleryIntent = shadowOf(activity).getNextStartedActivity();
        GalleryActivity gallery = start(GalleryActivity.class, galleryIntent);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.galleryPager);
        // Two pages, one for each image the shop has in the stub data.
        assertEquals(2, pager.getAdapter().getCount());

        // Pops the details off the back stack so that the list's second row can be clicked.
        activity.getSupportFragmentManager().popBackStackImmediate();
        list(activity).performItemClick(null, 1, 1);
        waitForShop(activity, "Pırlanta Evi");
        activity.findViewById(R.id.addToListButton).performClick();
        // Between the two adds the rating's thanks became the latest toast, so this wait sees the
        // second add, not the first.
        waitForToast("Listenize eklendi");

        CustomerListActivity myList = start(CustomerListActivity.class, null);
        waitForRows(list(myList), 2);
        ListView rows = list(myList);
        // Both rows are removed before the first removal is answered.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.removeButton).performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.removeButton).performClick();
        // Waiting for zero rows requires both removals to take effect, not only the last one
        // answered.
        waitForRows(rows, 0);
        assertEquals("Listenizden çıkarıldı", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRatingPickedBeforeTheShopHasLoadedIsSent() {
        // Zone "1" has two shops in the stub data.
        ShopListActivity activity = start(ShopListActivity.class, new Intent().putExtra("zoneId", "1"));
        waitForRows(list(activity), 2);
        // The details are asked for, but their reply is not let in before the rating.
        list(activity).performItemClick(null, 0, 0);
        // executePendingTransactions commits the details at once without idling the looper, so the
        // shop's reply stays queued while the rating is picked.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.rateButton).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The rating dialog must still send the rating and show its thanks, although the details
        // never loaded.
        rateFive(activity);
    }

    @Test
    public void aRowReusedForAShopWithoutImageShowsNoPicture() {
        // The adapter runs on its own, with a bare FrameLayout as parent.
        ShopListAdapter adapter = new ShopListAdapter(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        adapter.setItems(Arrays.asList(
                gson.fromJson("{\"name\":\"Sarraf Ahmet\",\"main_image\":\"" + GrandBazaarREST.baseUrl + "images/shop_main.png\"}", ShopModel.class),
                gson.fromJson("{\"name\":\"Pırlanta Evi\"}", ShopModel.class)));
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        final ImageView image = (ImageView) row.findViewById(R.id.image);
        // The main image loads asynchronously from the stub server, so the test waits until the
        // view has a drawable.
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return image.getDrawable() != null;
            }
        });
        // Reusing row as convertView for a shop with no main_image must clear the picture left
        // from the first shop.
        adapter.getView(1, row, parent);
        assertNull(image.getDrawable());
    }

    @Test
    public void aGalleryWithoutImagesOpensEmpty() {
        // With no intent there are no images, and the pager is given no adapter at all.
        GalleryActivity gallery = start(GalleryActivity.class, null);
        assertNull(((ViewPager) gallery.findViewById(R.id.galleryPager)).getAdapter());
    }
}
