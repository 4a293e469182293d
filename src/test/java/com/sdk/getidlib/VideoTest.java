package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;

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
        host.recordVideo();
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
            host.until(() -> host.shows(R.id.clVideoRecordingFinish));
            host.click(R.id.tvVideoRecordedFinishNext);
            host.await(ThankYouFragment.class);
        }
    }
}
