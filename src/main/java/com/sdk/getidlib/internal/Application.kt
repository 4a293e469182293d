/*
 * Models one application as immutable data: an outer wrapper holds a single inner record of
 * metadata plus lists of fields, documents and faces. Each field is either a typed regular field
 * or a custom one.
 */
package com.sdk.getidlib.internal

/**
 * The fully qualified type names the nested class, since both classes are called Application.
 */
data class Application(val application: com.sdk.getidlib.internal.Application.Application) {
    data class Application(
        val metadata: Metadata,
        val fields: List<Field>,
        val documents: List<Document>,
        val faces: List<Face>
    ) {
        data class Metadata(
            val flowName: String,
            val labels: Map<String, String>?,
            val externalId: String?,
            val selectedLocale: String
        )

        /**
         * Sealed with both subclasses nested here, so a when over Field can cover RegularField and
         * CustomField without an else branch.
         */
        sealed class Field {
            data class RegularField(
                val fieldType: FieldType,
                val content: String
            ) : Field()

            data class CustomField(
                val category: String,
                val contentType: String,
                val content: String
            ) : Field()
        }

        data class Document(
            val issuingCountry: String?,
            val images: Images,
            val fromGallery: Boolean
        ) {
            /**
             * back is nullable, so a document may carry a front image only.
             */
            data class Images(
                val front: String,
                val back: String?
            )

        }

        data class Face(
            val kind: Kind,
            val fileId: String,
            val signature: String?
        ) {
            enum class Kind {
                SELFIE,
                VIDEO,
                LIVENESS_VIDEO,
                LIVENESS_FULL_FACE
            }
        }
    }
}
