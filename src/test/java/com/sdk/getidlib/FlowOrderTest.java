package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.sdk.getidlib.ui.features.consent.ConsentFragment;
import com.sdk.getidlib.ui.features.form.FormFieldsFragment;
import com.sdk.getidlib.ui.features.photo_document.FrontPhotoDocumentFragment;
import com.sdk.getidlib.ui.features.selfie.SelfieFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "order" flow is selfie with guide, consent, document, form, selfie without guide, thanks:
 * consent comes first, the form after the document is prefilled from it, and only the last selfie
 * step counts.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowOrderTest {

    @Test
    public void consentFirstPrefilledFormAndTheLastOfARepeatedStep() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            // Consent shows first, though the flow lists the selfie with guide before it.
            host.start("order").await(ConsentFragment.class);
            host.click(R.id.ivConsent);
            host.click(R.id.btn_agree);

            // The selfie with guide is not shown; only the last selfie step of the flow counts.
            host.await(FrontPhotoDocumentFragment.class);
            host.usePhoto();

            host.await(FormFieldsFragment.class);
            RecyclerView rows = host.view(R.id.recyclerView);
            // The form after the document is prefilled from it; the first row carries the
            // recognised value.
            assertEquals("TEST", ((EditText) rows.getChildAt(0).findViewById(R.id.eSField)).getText().toString());
            host.click(R.id.btn_accept);
            // The last selfie step, the one without a guide, follows the form.
            host.await(SelfieFragment.class);
        }
    }
}
