package com.telnedex.grandbazaar.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.bradeto.mapapi.StandInMapServer;
import com.telnedex.grandbazaar.AppTest;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.facility.FacilityActivity;
import com.telnedex.grandbazaar.home.HomeActivity;
import com.telnedex.grandbazaar.home.TutorialDialogFragment;
import com.telnedex.grandbazaar.map.MapHolder;
import com.telnedex.grandbazaar.model.ShopModel;
import com.telnedex.grandbazaar.search.SearchActivity;
import com.telnedex.grandbazaar.services.CacheManager;
import com.telnedex.grandbazaar.services.GrandBazaarREST;
import com.telnedex.grandbazaar.shop.ShopListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

public class OtherScreensTest extends AppTest {

    @Test
    public void searchSuggestsShopsRefusesAnEmptyKeyOpensTheResultsAndKeepsPreviousShopsUntilCleared() {
        // One shop is saved to the previous-shops list before the screen starts, so that list
        // shows exactly one row.
        SearchActivity.saveShopToPrevList(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"shop_id\":\"3\",\"name\":\"Anadolu Halı\"}", ShopModel.class));
        final SearchActivity activity = start(SearchActivity.class, null);
        final ListView previous = (ListView) activity.findViewById(R.id.listView);
        assertEquals(1, previous.getAdapter().getCount());

        final AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.searchText);
        search.setText("ipek");
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return search.getAdapter().getCount() == 2;
            }
        });
        assertEquals("Anadolu Halı", search.getAdapter().getItem(0).toString());

        search.setText(" ");
        // A key that is only a space counts as empty: the screen shows a toast instead of
        // searching.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.error_search_keyword), ShadowToast.getTextOfLatestToast());
        search.setText("ipek");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("ipek", results.getStringExtra("searchKey"));

        // Tapping the saved shop opens its details in this activity, and popping the back stack
        // returns to the list.
        previous.performItemClick(null, 0, 0);
        waitForShop(activity, "Anadolu Halı");
        activity.getSupportFragmentManager().popBackStackImmediate();

        // Clear empties the list and also removes its cache entry.
        activity.findViewById(R.id.cleanPrevButton).performClick();
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        assertFalse(CacheManager.hasCache(activity, SearchActivity.CACHE_PREVIOUS_SEARCH));

        // Rotated, the search screen still searches.
        SearchActivity rotated = (SearchActivity) started.get(0).recreate().get();
        ((AutoCompleteTextView) rotated.findViewById(R.id.searchText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The recreated screen still holds the key ipek and searches for it.
        assertEquals("ipek", shadowOf(rotated).getNextStartedActivity().getStringExtra("searchKey"));
    }

    @Test
    public void theFacilitiesScreenPutsTheCheckedCategoriesFacilitiesOnTheMap() {
        // The map screen is started first; the checked category's facilities are then expected on
        // its facilityMarkerLayer.
        start(HomeActivity.class, null);
        FacilityActivity activity = start(FacilityActivity.class, null);
        ListView categories = (ListView) activity.findViewById(R.id.listView);
        waitForRows(categories, 3);

        categories.performItemClick(null, 0, 0);
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MapHolder.facilityMarkerLayer.getAnnotations().size() == 2;
            }
        });
        // Once a category is checked, the screen goes on to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreShowsTheFaqTheTipsWithHowItWorksAndChangesTheLanguage() {
        // Built here instead of through start, but added to started, so it is still ended after
        // the test.
        ActivityController<OtherActivity> controller = Robolectric.buildActivity(OtherActivity.class).setup();
        started.add(controller);
        OtherActivity activity = controller.get();
        waitForRows((ListView) activity.findViewById(R.id.listView), 2);

        activity.findViewById(R.id.tipsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView tips = (ListView) activity.findViewById(R.id.listView);
        // The list under R.id.listView now holds the three tips.
        waitForRows(tips, 3);
        // The first tip's row view is built from the adapter and clicked directly, which opens the
        // tutorial with its three pages.
        tips.getAdapter().getView(0, null, tips).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TutorialDialogFragment tutorial = (TutorialDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tutorial");
        assertEquals(3, ((ViewPager) tutorial.getDialog().findViewById(R.id.tutorialPager)).getAdapter().getCount());
        tutorial.getDialog().findViewById(R.id.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Close removes the tutorial fragment.
        assertFalse(tutorial.isAdded());

        // Each language button has room on screen, so the visitor can tap English.
        ViewGroup languages = (ViewGroup) activity.findViewById(R.id.languageLayout);
        for (int i = 0; i < languages.getChildCount(); i++) {
            assertTrue(languages.getChildAt(i).getTag() + " has no width", languages.getChildAt(i).getWidth() > 0);
        }
        languages.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", GrandBazaarREST.language);
        // The FAQ button now shows its English text.
        assertEquals("FAQ", ((Button) controller.get().findViewById(R.id.faqButton)).getText().toString());
    }

    @Test
    public void backOnTheMapAsksBeforeLeavingAndLeavingClearsTheTemporaryCache() {
        HomeActivity home = start(HomeActivity.class, null);
        // Writes an entry with the last argument true, so the test can see that leaving removes
        // it.
        CacheManager.setCacheObject(home, "reply", "cached", true);

        home.onBackPressed();
        // Back asks first with a dialog, and its positive button confirms leaving.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(home.isFinishing());
        // Once the map screen is finishing, the entry reads back as null.
        assertEquals(null, CacheManager.getCacheString(home, "reply", true));
    }
}
