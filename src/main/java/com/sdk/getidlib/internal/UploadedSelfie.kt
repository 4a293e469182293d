/*
 * Models an uploaded selfie as its file ID plus a conclusion, which is parsed from its raw string.
 */
package com.sdk.getidlib.internal

internal data class UploadedSelfie(
    val fileId: String,
    val conclusion: Conclusion
) {
    enum class Conclusion(val rawValue: String) {
        OK("ok"),
        NO_FACE("no-face"),
        MULTIPLE_FACES("multiple-faces");

        companion object {
            /**
             * Exact, case-sensitive match on rawValue; unknown strings give null.
             */
            fun getConclusion(rawValue: String): Conclusion? {
                for (conclusion in values()) if (conclusion.rawValue == rawValue) return conclusion
                return null
            }
        }
    }
}
