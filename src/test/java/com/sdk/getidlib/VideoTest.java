package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment;
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingFragment;
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingPreviewFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static void record(FlowDriver host) throws Exception {
        host.await(VideoRecordingFragment.class);
        host.touch(R.id.btnCapture);
        host.until(() -> host.view(R.id.btnVideoRecorded).getVisibility() == View.VISIBLE);
        host.deliverVideo();
        host.click(R.id.btnVideoRecorded);
        host.await(VideoRecordingPreviewFragment.class);
    }

    @Test
    public void recordedVideoIsRetakenOrUsedAndUploaded() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            host.start("video").await(VideoRecordingFragment.class);
            assertEquals("I confirm my identity", ((TextView) host.view(R.id.tvReadableText)).getText().toString());
            record(host);
            host.click(R.id.tvRetake);
            record(host);
            host.click(R.id.tvUseVideo);
            host.until(() -> host.view(R.id.clVideoRecordingFinish).getVisibility() == View.VISIBLE);
            host.click(R.id.tvVideoRecordedFinishNext);
            host.await(ThankYouFragment.class);
        }
    }
}
