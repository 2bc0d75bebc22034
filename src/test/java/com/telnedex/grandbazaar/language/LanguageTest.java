/*
 * Checks the launcher screen and its two language buttons. Clicking the second sets English on
 * GrandBazaarREST, stores it in the app's shared preferences, finishes the screen and starts
 * HomeActivity. Strings read in the new map screen are then English.
 */
package com.telnedex.grandbazaar.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.telnedex.grandbazaar.AppTest;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.home.HomeActivity;
import com.telnedex.grandbazaar.services.GrandBazaarREST;

import org.junit.Test;

public class LanguageTest extends AppTest {

    @Test
    public void choosingALanguageSetsItAndOpensTheMapInIt() {
        LanguageActivity activity = start(LanguageActivity.class, null);
        ViewGroup languages = (ViewGroup) activity.findViewById(R.id.languageLayout);
        assertEquals(2, languages.getChildCount());

        // The second child is the English button.
        languages.getChildAt(1).performClick();

        assertEquals("en", GrandBazaarREST.language);
        assertEquals("en", activity.getSharedPreferences("com.telnedex.grandbazaar.prefs", 0).getString("language", null));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = start(HomeActivity.class, next);
        // nav_map resolves to its English text once English has been chosen.
        assertEquals("Map", home.getString(R.string.nav_map));
    }
}
