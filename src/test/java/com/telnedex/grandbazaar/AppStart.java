package com.telnedex.grandbazaar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.bradeto.mapapi.StandInMapServer;
import com.telnedex.grandbazaar.home.HomeActivity;
import com.telnedex.grandbazaar.language.LanguageActivity;
import com.telnedex.grandbazaar.map.MapHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Starts the app in its host, Robolectric, from its launcher LanguageActivity, against the three
 * stand-in servers on their default ports (see README): it picks the language of the system
 * property "language" (tr when unset) and opens the map. Not one of the tests:
 * mvn -o test -Dtest=AppStart -Dlanguage=en
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        LanguageActivity launcher = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ViewGroup languages = (ViewGroup) launcher.findViewById(R.id.languageLayout);
        for (int i = 0; i < languages.getChildCount(); i++) {
            if (System.getProperty("language", "tr").equals(languages.getChildAt(i).getTag())) {
                languages.getChildAt(i).performClick();
            }
        }
        Intent map = shadowOf(launcher).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, map).setup().get();
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MapHolder.geometryLayer.getAnnotations().size() > 0
                        && MapHolder.specialLayer.getAnnotations().size() > 0;
            }
        });
        System.out.println(home.getString(R.string.app_name) + ": the map shows " + MapHolder.zoneList.size() + " zones and "
                + MapHolder.specialList.size() + " specials");
    }
}
