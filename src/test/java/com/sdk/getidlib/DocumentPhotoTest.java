package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.sdk.getidlib.model.app.auth.Key;
import com.sdk.getidlib.model.app.document.DocumentEnum;
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment;
import com.sdk.getidlib.ui.features.guideline.BackGuidelineFragment;
import com.sdk.getidlib.ui.features.guideline.FrontGuidelineFragment;
import com.sdk.getidlib.ui.features.guideline.PassportGuidelineFragment;
import com.sdk.getidlib.ui.features.photo_document.BackPhotoDocumentFragment;
import com.sdk.getidlib.ui.features.photo_document.FrontPhotoDocumentFragment;
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment;
import java.io.File;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Document photos: taken, previewed, used, uploaded, and each answer of the server acted on. */
@RunWith(RobolectricTestRunner.class)
public class DocumentPhotoTest {

    /**
     * Walks from choosing the country and type to the front camera and uses one photo. The
     * guideline's continue button shares the id btn_chooseDocument, which is why that id is
     * clicked twice.
     */
    private static void photographFront(FlowDriver host, String country, String document,
            Class<? extends androidx.fragment.app.Fragment> guideline) {
        host.await(ChoosingDocumentTypeFragment.class);
        host.pick(R.id.eSField, country);
        host.choose(R.id.radioGroup, document);
        host.click(R.id.btn_chooseDocument);
        host.await(guideline);
        host.click(R.id.btn_chooseDocument);
        host.await(FrontPhotoDocumentFragment.class);
        host.usePhoto();
    }

    @Test
    public void passportIsUsedAndTheFlowGoesOn() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            host.start("document");
            // Must be set before the photo is used, since the upload answer is read from it; a
            // passport has no back, so the flow goes straight to thank you.
            host.server.showDocument("FRA", "passport");
            photographFront(host, "France", "Passport", PassportGuidelineFragment.class);
            host.await(ThankYouFragment.class);
        }
    }

    @Test
    public void idCardFrontAsksForTheBackThenBothGoOn() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            host.start("document");
            host.server.showDocument("DEU", "id-card");
            photographFront(host, "Germany", "ID card", FrontGuidelineFragment.class);
            host.await(BackGuidelineFragment.class);
            host.click(R.id.btn_chooseDocument);
            host.await(BackPhotoDocumentFragment.class);
            host.usePhoto();
            host.await(ThankYouFragment.class);
            // Both sides are written under these names in the app's files directory once used.
            assertTrue(new File(host.app.getFilesDir(), "document_image_front").exists());
            assertTrue(new File(host.app.getFilesDir(), "document_image_back").exists());
        }
    }

    @Test
    public void refusedPhotosShowTheErrorDialogAndAreRetaken() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            // The host restricts Germany to ID cards, which is what makes the later passport
            // answer count as not accepted.
            host.start(new Key(FlowDriver.KEY, null), "document", null, Map.of("DEU", List.of(DocumentEnum.ID_CARD)));
            // A null country and type make the server find no document in the photo.
            host.server.showDocument(null, null);
            photographFront(host, "Germany", "ID card", FrontGuidelineFragment.class);
            assertDialog(host, "No document was found in the photo.");

            host.server.showDocument("DEU", "passport");
            // The dialog was dismissed in assertDialog, so the camera screen is back and can take
            // another picture.
            host.usePhoto();
            assertDialog(host, "This document type is not accepted.");

            // The next upload is rejected outright, giving the request error rather than a
            // recognition error.
            host.server.refuseNextDocument();
            host.usePhoto();
            assertDialog(host, "The request was not accepted.");
        }
    }

    /**
     * Waits for the error dialog, checks its title and that the preview was closed, then dismisses
     * it. Callers rely on the dialog being gone before their next usePhoto.
     */
    private static void assertDialog(FlowDriver host, String title) {
        host.until(() -> host.shows(R.id.frameDocumentErrorDialog));
        assertEquals(title, ((TextView) host.view(R.id.tvTitle)).getText().toString());
        assertFalse(host.shows(R.id.clPhotoPreview));
        host.click(R.id.tvStatusDialogAccept);
        assertFalse(host.shows(R.id.frameDocumentErrorDialog));
    }
}
