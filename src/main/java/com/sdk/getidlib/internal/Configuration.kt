/*
 * Describes a named flow as an ordered list of FlowItem entries plus its settings and styles;
 * nested classes hold the options of single steps, and Welcome, Consent and Thanks carry none.
 */
package com.sdk.getidlib.internal

internal data class Configuration(
    val name: String,
    val flow: List<FlowItem>,
    val settings: FlowSettings,
    val styles: FlowStyles,
) {
    class Welcome

    class Consent

    class Thanks

    data class Form(
        val fields: List<FieldToFill>,
    )

    data class Video(
        val maxVideoDuration: Int,
        val phrases: List<String>,
    )

    data class Document(
        val showGuide: Boolean,
        val showDocumentChoice: Boolean,
        val allowFromGallery: Boolean,
        val countriesDocumentTypes: List<CountryDocumentTypes>? = null,
        val defaultFrameShape: String? = null,
    )

    data class Liveness(
        val servers: List<String>,
        val jwt: String,
    )

    data class Selfie(
        val showGuide: Boolean,
    )
}
