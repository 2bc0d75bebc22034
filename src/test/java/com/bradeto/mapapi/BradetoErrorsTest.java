/*
 * Checks the alert helper under Robolectric. A known error code opens an AlertDialog titled with
 * the library name string and showing that code's message string. A code the helper does not map
 * opens no dialog at all.
 */
package com.bradeto.mapapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BradetoErrorsTest {

    @Test
    public void alertShowsTheTextThatThePinnedIdNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BradetoErrors.showAlert(activity, BradetoErrors.NOT_AUTHORIZED);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.not_authorized), shadowOf(dialog).getMessage().toString());
        // Also pins the English resource text, so a changed string fails here.
        assertEquals("This request key is not authorized.", shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.mic_lib_name), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void errorOutsideTheTableShowsNoDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // SESSION_EXPIRED does open a dialog through ErrorMonitor's queue in MapDataTest; this
        // helper alone shows none for it.
        BradetoErrors.showAlert(activity, BradetoErrors.SESSION_EXPIRED);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
