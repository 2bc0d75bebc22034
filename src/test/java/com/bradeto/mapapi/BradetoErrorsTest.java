package com.bradeto.mapapi;

import static org.junit.Assert.assertNull;

import android.app.Activity;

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
    public void errorOutsideTheTableShowsNoDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BradetoErrors.showAlert(activity, BradetoErrors.SESSION_EXPIRED);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
