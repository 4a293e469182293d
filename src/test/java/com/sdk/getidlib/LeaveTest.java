/*
 * Covers two ways out of a flow: back presses that unwind the screens until the activity is gone,
 * and a denied camera that ends in the permission layout, the system settings and a failure. Each
 * test owns a FlowDriver that try-with-resources closes.
 */
package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import com.sdk.getidlib.ui.features.consent.ConsentFragment;
import com.sdk.getidlib.ui.features.form.FormFieldsFragment;
import com.sdk.getidlib.ui.features.selfie.SelfieFragment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Leaving a flow: back to the first screen and beyond, or refusing the camera. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    @Test
    public void backReturnsScreenByScreenAndCancelsFromTheFirst() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            host.start("full").await(ConsentFragment.class);
            // The consent box is ticked before agreeing, and the test relies on agree then moving
            // on to the form.
            host.click(R.id.ivConsent);
            host.click(R.id.btn_agree);
            host.await(FormFieldsFragment.class);
            host.back();
            host.await(ConsentFragment.class);
            host.back();
            // Back on the first screen leaves the flow, so the test waits for the activity to be
            // destroyed rather than for a fragment.
            host.until(() -> host.activity.isDestroyed());
            // The whole list is compared, so any extra callback, such as a failure next to the
            // cancel, breaks the test.
            assertEquals(List.of("start", "cancel"), host.events);
        }
    }

    @Test
    public void refusedCameraShowsItsLayoutWhoseButtonOpensTheSettings() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            // The denial is set on the application before the start, so the screen's first check
            // already finds the camera refused.
            shadowOf(host.app).denyPermissions(Manifest.permission.CAMERA);
            host.start("selfie").await(SelfieFragment.class);
            host.denyPermission();
            assertEquals(View.VISIBLE, host.view(R.id.clCameraPermission).getVisibility());

            host.click(R.id.tvGoToSettings);
            // Robolectric records started intents instead of launching them, and the next one must
            // open the app-details settings.
            Intent settings = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertTrue(host.events.contains("fail DENY_PERMISSION"));
            assertTrue(host.activity.isFinishing());
        }
    }
}
