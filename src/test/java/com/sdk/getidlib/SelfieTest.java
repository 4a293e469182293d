/*
 * Covers two selfie uploads. When the server judges that one shows a face, the flow reaches the
 * thank-you screen; when it judges one faceless, an error dialog appears.
 */
package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.sdk.getidlib.ui.features.selfie.SelfieFragment;
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfieTest {

    @Test
    public void selfieIsUploadedAndTheFlowGoesOn() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            host.start("selfie").await(SelfieFragment.class);
            host.usePhoto();
            host.await(ThankYouFragment.class);
        }
    }

    @Test
    public void selfieWithoutAFaceShowsTheErrorDialogForARetake() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            host.start("selfie").await(SelfieFragment.class);
            // With no face in view, the server answers the selfie upload with the no-face
            // conclusion even for a valid image.
            host.server.showFace(false);
            host.usePhoto();
            // The dialog is looked up by its tag in the activity's fragment manager, so the test
            // waits until it has been added.
            host.until(() -> host.activity.getSupportFragmentManager().findFragmentByTag("error_dialog") != null);
            DialogFragment dialog = (DialogFragment) host.activity.getSupportFragmentManager().findFragmentByTag("error_dialog");
            assertEquals("Please take the photo again.", ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString());
            // The photo preview is hidden while the dialog asks for a retake.
            assertFalse(host.shows(R.id.clPhotoPreview));
        }
    }
}
