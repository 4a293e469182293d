/*
 * Nullable issuing country, document type and extracted fields; extractedData defaults to null
 * when omitted.
 */
package com.sdk.getidlib.internal

data class OCRResult(
        val issuingCountry: String?,
        val documentType: DocumentType?,
        val extractedData: List<FilledField>? = null
)
