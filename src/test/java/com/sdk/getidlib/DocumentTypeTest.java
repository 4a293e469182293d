/*
 * Starts the document flow with host limits per country. It checks that the country list and each
 * country's document types hold only what both the host and the server accept. Picking a passport
 * then leads to its guideline.
 */
package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;

import com.sdk.getidlib.model.app.auth.Key;
import com.sdk.getidlib.model.app.document.DocumentEnum;
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment;
import com.sdk.getidlib.ui.features.guideline.PassportGuidelineFragment;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentTypeTest {

    /**
     * The host's accepted documents per country code. France also lists an address card, which is
     * expected not to be offered.
     */
    private static final Map<String, List<DocumentEnum>> HOST_ACCEPTS = Map.of(
        "DEU", List.of(DocumentEnum.ID_CARD),
        "FRA", List.of(DocumentEnum.PASSPORT, DocumentEnum.DRIVING_LICENCE, DocumentEnum.ADDRESS_CARD));

    @Test
    public void offersWhatServerAndHostBothAcceptAndGoesOnToTheGuideline() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            host.start(new Key(FlowDriver.KEY, null), "document", null, HOST_ACCEPTS).await(ChoosingDocumentTypeFragment.class);
            // Only countries accepted by both sides appear, in full names and in this order.
            assertEquals(List.of("France", "Germany"), host.items(host.dropDown(R.id.eSField)));

            host.pick(R.id.eSField, "Germany");
            assertEquals(List.of("ID card"), host.choices(R.id.radioGroup));
            host.pick(R.id.eSField, "France");
            // The address card listed by the host for France is missing, because the server does
            // not offer it there.
            assertEquals(List.of("Passport", "Driving licence"), host.choices(R.id.radioGroup));

            host.choose(R.id.radioGroup, "Passport");
            host.click(R.id.btn_chooseDocument);
            host.await(PassportGuidelineFragment.class);
        }
    }
}
