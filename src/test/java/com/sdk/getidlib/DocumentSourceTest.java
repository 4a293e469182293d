/*
 * Starts the "gallery" flow for a German ID card and covers both image sources. The camera choice
 * leads to the front guideline. The gallery choice opens a screen where each side is picked
 * separately. After the first side is uploaded, next stays disabled; the same holds when the back
 * is picked first. Only the second side enables next and ends the flow.
 */
package com.sdk.getidlib;

import static org.junit.Assert.assertFalse;

import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment;
import com.sdk.getidlib.ui.features.document_type.PickDocumentImageFragment;
import com.sdk.getidlib.ui.features.guideline.FrontGuidelineFragment;
import com.sdk.getidlib.ui.features.photo_document.LibraryDocumentFragment;
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The document comes from the camera or from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class DocumentSourceTest {

    /**
     * Gets to the screen offering camera or gallery; each test calls this first.
     */
    private static void chooseIdCard(FlowDriver host) {
        host.start("gallery").await(ChoosingDocumentTypeFragment.class);
        host.pick(R.id.eSField, "Germany");
        host.choose(R.id.radioGroup, "ID card");
        host.click(R.id.btn_chooseDocument);
        host.await(PickDocumentImageFragment.class);
    }

    @Test
    public void cameraGoesOnToTheGuideline() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            chooseIdCard(host);
            host.click(R.id.btn_pickDocumentFromCamera);
            host.await(FrontGuidelineFragment.class);
        }
    }

    private static void openGallery(FlowDriver host) {
        chooseIdCard(host);
        host.click(R.id.tvPickDocumentFromGallery);
        host.await(LibraryDocumentFragment.class);
        // Set once the gallery screen shows, before any pick, so every side picked is recognised
        // as a German ID card.
        host.server.showDocument("DEU", "id-card");
    }

    /** Picks the side that completes the document, and goes on. */
    private static void pickLastSideAndGoOn(FlowDriver host, int container) throws IOException {
        host.click(container);
        host.pickFromGallery();
        // Next is enabled only after the last side's upload, so waiting on it also waits for that
        // upload.
        host.until(() -> host.view(R.id.btn_next).isEnabled());
        host.click(R.id.btn_next);
        host.await(ThankYouFragment.class);
    }

    @Test
    public void galleryPhotosOfBothSidesAreUploadedAndGoOn() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            openGallery(host);
            host.click(R.id.front_container);
            host.pickFromGallery();
            // The pencil mark on the front and the hidden progress bar together mean the front
            // upload has finished.
            host.until(() -> host.shows(R.id.front_pencil) && !host.activity.findViewById(R.id.progressBar).isShown());
            // One side alone must not allow going on.
            assertFalse(host.view(R.id.btn_next).isEnabled());
            pickLastSideAndGoOn(host, R.id.back_container);
        }
    }

    @Test
    public void galleryBackPickedFirstIsKeptUntilTheFrontComes() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            openGallery(host);
            host.click(R.id.back_container);
            host.pickFromGallery();
            host.until(() -> host.shows(R.id.back_pencil) && !host.activity.findViewById(R.id.progressBar).isShown());
            // A back without a front must neither be refused with the error dialog nor let the
            // flow go on.
            assertFalse(host.shows(R.id.frameDocumentErrorDialog) || host.view(R.id.btn_next).isEnabled());
            pickLastSideAndGoOn(host, R.id.front_container);
        }
    }
}
