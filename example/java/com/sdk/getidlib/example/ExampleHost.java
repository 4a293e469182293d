/*
 * Runs one end-to-end pass through the verification flow under Robolectric. FlowDriver starts the
 * "full" flow. Each step names the fragment it expects next and then acts on that screen's views
 * by clicking, filling, picking or capturing. The steps depend on the flow showing its screens in
 * exactly this order. Before the front photo is used, host.server is told which document to
 * report.
 */
package com.sdk.getidlib.example;

import com.sdk.getidlib.FlowDriver;
import com.sdk.getidlib.R;
import com.sdk.getidlib.ui.features.consent.ConsentFragment;
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment;
import com.sdk.getidlib.ui.features.form.FormFieldsFragment;
import com.sdk.getidlib.ui.features.guideline.BackGuidelineFragment;
import com.sdk.getidlib.ui.features.guideline.FrontGuidelineFragment;
import com.sdk.getidlib.ui.features.guideline.SelfieGuidelineFragment;
import com.sdk.getidlib.ui.features.liveness.LivenessFragment;
import com.sdk.getidlib.ui.features.photo_document.BackPhotoDocumentFragment;
import com.sdk.getidlib.ui.features.selfie.SelfieFragment;
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment;
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingFragment;
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingPreviewFragment;
import com.sdk.getidlib.ui.features.photo_document.FrontPhotoDocumentFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host: starts the "full" flow with an SDK key against the server stand-in, prints
 * each event its listener gets and each screen as it shows, and goes through the screens as a
 * user would.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // FlowDriver is AutoCloseable, so try-with-resources closes it even when a step throws.
        try (FlowDriver host = new FlowDriver(true)) {
            host.start("full");
            host.await(ConsentFragment.class);
            host.click(R.id.ivConsent);
            host.click(R.id.btn_agree);
            host.await(FormFieldsFragment.class);
            // btn_accept only becomes enabled if the email passes the presenter's email check,
            // when that field is required.
            host.fill("Jane", "Doe", "jane@example.com", "Main St 1");
            host.click(R.id.btn_accept);
            host.await(ChoosingDocumentTypeFragment.class);
            // The country is picked before the document type, and both are set on the same screen.
            host.pick(R.id.eSField, "Germany");
            host.choose(R.id.radioGroup, "ID card");
            host.click(R.id.btn_chooseDocument);
            host.await(FrontGuidelineFragment.class);
            // btn_chooseDocument is also the button that leads on from each guideline screen.
            host.click(R.id.btn_chooseDocument);
            host.await(FrontPhotoDocumentFragment.class);
            // The document reported here (DEU, id-card) matches the country and type chosen on the
            // type screen.
            host.server.showDocument("DEU", "id-card");
            host.usePhoto();
            host.await(BackGuidelineFragment.class);
            host.click(R.id.btn_chooseDocument);
            host.await(BackPhotoDocumentFragment.class);
            host.usePhoto();
            host.await(SelfieGuidelineFragment.class);
            host.click(R.id.btn_chooseDocument);
            host.await(SelfieFragment.class);
            host.usePhoto();
            host.await(LivenessFragment.class);
            // The liveness info dialog's frame must be showing before its accept view is clicked.
            host.until(() -> host.shows(R.id.frameLivenessInfoDialog));
            host.click(R.id.ivInfoDialogAccept);
            // lookIntoCamera receives the status dialog's visibility as the condition that ends
            // it.
            host.lookIntoCamera(() -> host.shows(R.id.frameLivenessCheckStatusDialog));
            host.click(R.id.ivStatusDialogAccept);
            host.await(VideoRecordingFragment.class);
            host.recordVideo();
            host.await(VideoRecordingPreviewFragment.class);
            host.click(R.id.tvUseVideo);
            host.until(() -> host.shows(R.id.clVideoRecordingFinish));
            host.click(R.id.tvVideoRecordedFinishNext);
            host.await(ThankYouFragment.class);
            host.click(R.id.btn_done);
            // The run ends only once btn_done has set the activity to finishing.
            host.until(() -> host.activity.isFinishing());
            host.run(500);
        }
    }
}
