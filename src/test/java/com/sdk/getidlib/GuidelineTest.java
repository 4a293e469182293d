/*
 * Drives the document flow through the country and document type choice to the passport guideline
 * screen. It checks the illustration and the list of rules shown there, then takes the step onward
 * to the front photo.
 */
package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment;
import com.sdk.getidlib.ui.features.guideline.PassportGuidelineFragment;
import com.sdk.getidlib.ui.features.photo_document.FrontPhotoDocumentFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidelineTest {

    @Test
    public void showsItsThemedIllustrationAndRulesThenGoesOnToThePhoto() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            host.start("document").await(ChoosingDocumentTypeFragment.class);
            host.pick(R.id.eSField, "France");
            host.choose(R.id.radioGroup, "Passport");
            host.click(R.id.btn_chooseDocument);
            host.await(PassportGuidelineFragment.class);

            // The illustration is loaded into the WebView as markup, so the last data passed to
            // loadDataWithBaseURL is read back through Robolectric's shadow.
            String svg = shadowOf((WebView) host.view(R.id.webView)).getLastLoadDataWithBaseURL().data;
            // Passes only if the markup is SVG, holds the first colour written exactly as given,
            // and holds no trace of the second; on failure the message shows the whole markup.
            assertTrue(svg, svg.startsWith("<svg") && svg.contains("rgb(30.0,158.0,116.0)") && !svg.contains("rgb(156,119,224)"));
            assertEquals(4, ((RecyclerView) host.view(R.id.rulesList)).getAdapter().getItemCount());

            // The guideline screen reuses the choose button's id for its own continue button.
            host.click(R.id.btn_chooseDocument);
            host.await(FrontPhotoDocumentFragment.class);
        }
    }
}
