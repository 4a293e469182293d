/*
 * Tests AcceptableDocumentsFilter in two ways. filter narrows the countries and document types the
 * server offers to the host's map. check judges an uploaded document's OCR country and type
 * against the server's map and, when one is given, the host's map. OFFERED offers passport and ID
 * card for DEU and only ID card for FRA. read builds a document carrying just a country and a
 * type, and conclusion unwraps the Success that check returns.
 */
package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;

import com.sdk.getidlib.internal.AcceptableDocumentsFilter;
import com.sdk.getidlib.internal.CountryDocumentTypes;
import com.sdk.getidlib.internal.DocumentType;
import com.sdk.getidlib.internal.OCRResult;
import com.sdk.getidlib.internal.Success;
import com.sdk.getidlib.internal.UploadedDocument;
import com.sdk.getidlib.internal.UploadedDocument.Conclusion;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class AcceptableDocumentsFilterTest {

    private final AcceptableDocumentsFilter filter = new AcceptableDocumentsFilter();

    private static final List<CountryDocumentTypes> OFFERED = List.of(
        new CountryDocumentTypes("DEU", List.of(DocumentType.PASSPORT, DocumentType.ID_CARD)),
        new CountryDocumentTypes("FRA", List.of(DocumentType.ID_CARD)));

    @Test
    public void filterKeepsWhatTheHostAcceptsInItsOrderFallingBackToDefault() {
        // The host's order wins, so DEU keeps ID card before passport, and FRA is dropped because
        // it is not named and there is no default.
        assertEquals(List.of(new CountryDocumentTypes("DEU", List.of(DocumentType.ID_CARD, DocumentType.PASSPORT))),
            filter.filter(OFFERED, Map.of("DEU", List.of(DocumentType.ID_CARD, DocumentType.PASSPORT))));
        // A default entry covers countries the host does not name, so FRA is kept with its ID
        // card.
        assertEquals(List.of(new CountryDocumentTypes("DEU", List.of(DocumentType.PASSPORT)),
                new CountryDocumentTypes("FRA", List.of(DocumentType.ID_CARD))),
            filter.filter(OFFERED, Map.of("DEU", List.of(DocumentType.PASSPORT), "default", List.of(DocumentType.ID_CARD))));
        // When no offered country matches and there is no default, the offered list comes back
        // unchanged, and a null host map gives the same result.
        assertEquals(OFFERED, filter.filter(OFFERED, Map.of("ITA", List.of(DocumentType.PASSPORT))));
        assertEquals(OFFERED, filter.filter(OFFERED, null));
    }

    @Test
    public void checkAgainstTheServersMapHasNoDefault() {
        // With no host map only the server's map judges, and it has no default entry.
        Map<String, List<DocumentType>> server = Map.of("DEU", List.of(DocumentType.PASSPORT));
        assertEquals(Conclusion.OK, conclusion(read("DEU", DocumentType.PASSPORT), server, null));
        assertEquals(Conclusion.UNACCEPTABLE_DOCUMENT_TYPE, conclusion(read("DEU", DocumentType.ID_CARD), server, null));
        assertEquals(Conclusion.UNACCEPTABLE_COUNTRY, conclusion(read("ITA", DocumentType.PASSPORT), server, null));
        // A document whose country was not read is reported as the wrong type, not the wrong
        // country.
        assertEquals(Conclusion.UNACCEPTABLE_DOCUMENT_TYPE, conclusion(read(null, DocumentType.PASSPORT), server, null));
    }

    @Test
    public void checkAgainstTheHostsMapFallsBackToDefault() {
        Map<String, List<DocumentType>> server = Map.of("DEU", List.of(DocumentType.PASSPORT, DocumentType.ID_CARD),
            "ITA", List.of(DocumentType.PASSPORT));
        Map<String, List<DocumentType>> host = Map.of("DEU", List.of(DocumentType.ID_CARD));
        assertEquals(Conclusion.OK, conclusion(read("DEU", DocumentType.ID_CARD), server, host));
        // The host narrows DEU to ID card, so a passport fails even though the server allows it.
        assertEquals(Conclusion.UNACCEPTABLE_DOCUMENT_TYPE, conclusion(read("DEU", DocumentType.PASSPORT), server, host));
        // The server allows ITA, but the host neither names it nor gives a default, so it fails on
        // country.
        assertEquals(Conclusion.UNACCEPTABLE_COUNTRY, conclusion(read("ITA", DocumentType.PASSPORT), server, host));
        assertEquals(Conclusion.OK, conclusion(read("ITA", DocumentType.PASSPORT), server,
            Map.of("DEU", List.of(DocumentType.ID_CARD), "default", List.of(DocumentType.PASSPORT))));
        // A default placed before DEU in insertion order must not override DEU's own entry, so the
        // passport still fails.
        Map<String, List<DocumentType>> defaultFirst = new LinkedHashMap<>();
        defaultFirst.put("default", List.of(DocumentType.PASSPORT));
        defaultFirst.put("DEU", List.of(DocumentType.ID_CARD));
        assertEquals(Conclusion.UNACCEPTABLE_DOCUMENT_TYPE, conclusion(read("DEU", DocumentType.PASSPORT), server, defaultFirst));
    }

    private static UploadedDocument read(String country, DocumentType type) {
        return new UploadedDocument(new UploadedDocument.FileIDs("front", null), Conclusion.OK, new OCRResult(country, type, null), null);
    }

    private Conclusion conclusion(UploadedDocument document, Map<String, List<DocumentType>> server, Map<String, List<DocumentType>> host) {
        // The cast expects check to return Success; any other result throws ClassCastException and
        // fails the test.
        return ((Success<UploadedDocument, ?>) filter.check(document, server, host)).getValue().getConclusion();
    }
}
