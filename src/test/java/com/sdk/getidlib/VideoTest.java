/*
 * Records a video through the recording and preview screens, retaking it once before it is used
 * and uploaded. A second test walks the camera permission request and then the microphone one. The
 * record helper expects the recording screen, records, and waits for the preview, so it serves
 * both the first take and the retake.
 */
package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment;
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingFragment;
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingPreviewFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static void record(FlowDriver host) throws Exception {
        host.await(VideoRecordingFragment.class);
        host.recordVideo();
        host.await(VideoRecordingPreviewFragment.class);
    }

    @Test
    public void recordedVideoIsRetakenOrUsedAndUploaded() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            host.start("video").await(VideoRecordingFragment.class);
            // The text the user reads aloud while recording.
            assertEquals("I confirm my identity", ((TextView) host.view(R.id.tvReadableText)).getText().toString());
            record(host);
            // Retake must return to the recording screen, which the helper waits for.
            host.click(R.id.tvRetake);
            record(host);
            host.click(R.id.tvUseVideo);
            // After the video is used, the test waits for the finish layout, whose next button
            // leads on to the thank-you screen.
            host.until(() -> host.shows(R.id.clVideoRecordingFinish));
            host.click(R.id.tvVideoRecordedFinishNext);
            host.await(ThankYouFragment.class);
        }
    }

    @Test
    public void grantedCameraGoesOnToAskForTheMicrophoneWhoseRefusalShowsThePermissionLayout() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            // Both permissions start out denied, so the screen has to ask for each one.
            shadowOf(host.app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            host.start("video").await(VideoRecordingFragment.class);
            // Robolectric records permission requests without answering them, so the test waits
            // for one to appear.
            host.until(() -> shadowOf(host.activity).getLastRequestedPermission() != null);
            ShadowActivity.PermissionsRequest camera = shadowOf(host.activity).getLastRequestedPermission();
            assertEquals(Manifest.permission.CAMERA, camera.requestedPermissions[0]);
            // Granting in the shadow alone does not notify the activity, so the result is
            // delivered by hand with the same request code and permissions.
            shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
            host.activity.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
            // The next request must be for the microphone, which is asked for only after the
            // camera is granted.
            host.until(() -> Manifest.permission.RECORD_AUDIO.equals(
                shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]));
            host.denyPermission();
            assertEquals(View.VISIBLE, host.view(R.id.clCameraPermission).getVisibility());
        }
    }
}
