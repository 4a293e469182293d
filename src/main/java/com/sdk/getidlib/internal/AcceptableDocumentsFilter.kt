/*
 * Filters per-country document type lists against a map of acceptable documents keyed by country,
 * and re-checks an uploaded document's OCR-read country and type against server and client maps.
 * check runs the server check first and then, only when the server conclusion is OK or
 * BACK_SIDE_MISSING, the client check. Every path in both checks returns Success. A rejection
 * shows up as a new UploadedDocument with an UNACCEPTABLE conclusion, built from the same file
 * ids, OCR result and photo issues.
 */
package com.sdk.getidlib.internal

internal class AcceptableDocumentsFilter {
    fun filter(
        countriesDocumentTypes: List<CountryDocumentTypes>?,
        acceptableDocuments: Map<String, List<DocumentType>>?
    ): List<CountryDocumentTypes>? {
        // A null or empty map means no restriction, so the input is returned unchanged, even if it
        // is null.
        if (acceptableDocuments.isNullOrEmpty()) return countriesDocumentTypes

        val filtered = mutableListOf<CountryDocumentTypes>()
        countriesDocumentTypes?.forEach {
            val country = it.country
            val documentTypes = it.documentTypes
            // The country's own entry wins, then the "default" entry. With neither, the list is
            // empty and the country is dropped. Example: for {"default":[A]}, a country offering
            // [A, B] is kept with [A].
            val acceptableCountryDocuments = acceptableDocuments[country] ?: acceptableDocuments["default"].orEmpty()
                val countryDocuments = mutableListOf<DocumentType>()
                // The output follows the order of the acceptable list, not the country's own
                // order.
                acceptableCountryDocuments.forEach { acceptableDocumentType ->
                    if (documentTypes.contains(acceptableDocumentType)) {
                        countryDocuments.add(acceptableDocumentType)
                    }
                }

                if (countryDocuments.isNotEmpty()) {
                    filtered.add(CountryDocumentTypes(country, countryDocuments))
                }
        }

        // If no country survives, the original unfiltered list is returned instead of an empty
        // one.
        return if (filtered.isEmpty()) countriesDocumentTypes else filtered
    }

    fun check(result: UploadedDocument, acceptableDocumentsByServer: Map<String, List<DocumentType>>?, acceptableDocumentsByClient: Map<String, List<DocumentType>>? = null): Result<UploadedDocument, UploadFileError> {
       val isAcceptableFromServer = checkAcceptableDocumentsByServer(result, acceptableDocumentsByServer)
       // This cast relies on the server check returning Success on every path.
       val value = (isAcceptableFromServer as Success).value
       // Server rejections pass through as they are; the client map can only reject documents the
       // server accepted.
       if (value.conclusion == UploadedDocument.Conclusion.OK || value.conclusion == UploadedDocument.Conclusion.BACK_SIDE_MISSING) {
               if (!acceptableDocumentsByClient.isNullOrEmpty())
                   return checkAcceptableDocumentsByClient(result, acceptableDocumentsByClient)
       }
       return isAcceptableFromServer
    }

   private fun checkAcceptableDocumentsByServer(result: UploadedDocument, acceptableDocumentsByServer: Map<String, List<DocumentType>>?): Result<UploadedDocument, UploadFileError> {
       val unacceptableDocument = UploadedDocument(result.fileIds, UploadedDocument.Conclusion.UNACCEPTABLE_DOCUMENT_TYPE, result.ocrResult, result.photoIssues)
        val unacceptableCountry = UploadedDocument(result.fileIds, UploadedDocument.Conclusion.UNACCEPTABLE_COUNTRY, result.ocrResult, result.photoIssues)
        // With no map or no OCR result, nothing can be checked, so the document is accepted as it
        // is.
        if (acceptableDocumentsByServer.isNullOrEmpty() || result.ocrResult == null) {
            return Success(result)
       }
       val ocrResult = result.ocrResult ?: return Success(result)
       val country = ocrResult.issuingCountry
       val documentType = ocrResult.documentType

       // An unreadable country or type is reported as an unacceptable document type, not an
       // unacceptable country.
       if (country == null || documentType == null) {
           return Success(unacceptableDocument)
       }

       var containDocumentType = false
       when {
           // The server map has no "default" fallback, so a country that is not a key gives
           // UNACCEPTABLE_COUNTRY.
           country in acceptableDocumentsByServer.keys -> {
               for (item in acceptableDocumentsByServer.keys) {
                   if (item == country) {
                       containDocumentType = acceptableDocumentsByServer[item]?.contains(documentType) == true
                       break
                   }
               }
               if (containDocumentType) {
                   return Success(result)
               } else {
                   return Success(unacceptableDocument)
               }
           }
           else -> return Success(unacceptableCountry)
       }
   }

    /**
     * Same contract as the server check, except that a "default" key stands in for countries not
     * listed.
     */
    private fun checkAcceptableDocumentsByClient(result: UploadedDocument, acceptableDocumentsByClient: Map<String, List<DocumentType>>?): Result<UploadedDocument, UploadFileError> {
        val unacceptableDocument = UploadedDocument(result.fileIds, UploadedDocument.Conclusion.UNACCEPTABLE_DOCUMENT_TYPE, result.ocrResult, result.photoIssues)
        val unacceptableCountry = UploadedDocument(result.fileIds, UploadedDocument.Conclusion.UNACCEPTABLE_COUNTRY, result.ocrResult, result.photoIssues)
        if (acceptableDocumentsByClient.isNullOrEmpty() || result.ocrResult == null) {
            return Success(result)
        }
        val ocrResult = result.ocrResult ?: return Success(result)
        val country = ocrResult.issuingCountry
        val documentType = ocrResult.documentType

        if (country == null || documentType == null) {
            return Success(unacceptableDocument)
        }

        var containDocumentType = false

        // Example: with {"default":[A]}, a document from an unlisted country with type A gets past
        // this point and is accepted by the default entry.
        if (country !in acceptableDocumentsByClient.keys && "default" !in acceptableDocumentsByClient.keys) {
            return Success(unacceptableCountry)
        }
        // The country's own list decides when it has one; iteration stops at the country key
        for (item in acceptableDocumentsByClient.keys) {
            // The default result is overwritten if the country key comes later in iteration.
            if (item == "default") {
                containDocumentType = acceptableDocumentsByClient["default"]?.contains(documentType) == true
                continue
            }
            if (item != country) {
                continue
            }
            containDocumentType = acceptableDocumentsByClient[item]?.contains(documentType) == true
            break
        }
        // Example: with {"FR":[B],"default":[A]}, an FR document of type A is rejected because
        // FR's list decides, while one of type B is accepted.
        if (containDocumentType) {
            return Success(result)
        } else {
            return Success(unacceptableDocument)
        }
    }
}
