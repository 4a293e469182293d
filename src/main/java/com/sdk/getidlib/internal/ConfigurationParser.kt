/*
 * Turns a JSON configuration string into a Configuration holding a named flow of steps, flow
 * settings and light and dark styles, or returns null when no usable flow can be built. parse
 * deserialises with Gson into RawConfiguration, maps each raw step to a FlowItem, removes repeated
 * non-form steps, fills settings defaults and then builds styles through makeFlowStyles and
 * makeTheme. Themes start from defaultTheme and override only the keys present in the raw map.
 * Some invalid steps reject the whole configuration rather than just that step, because their
 * `return null` statements sit inside inline lambdas and so exit parse itself.
 */
package com.sdk.getidlib.internal

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

/**
 * The Gson instance and defaultTheme are built once when the object initialises and are only read
 * afterwards, so separate parse calls do not affect each other.
 */
internal object ConfigurationParser {

    private val gson = Gson()

    internal fun parse(json: String): Configuration? = try {
        // fromJson gives null for a JSON literal null; ?.let then skips the block and parse
        // returns null.
        gson.fromJson(json, RawConfiguration::class.java)?.let { rawConf ->
            val name = rawConf.name
            val rawFlow = rawConf.flow
            // Name and flow are both required; if either is missing, the configuration is rejected
            // before any step is examined.
            if (name == null || rawFlow == null) null
            else {
                // Unknown component names map to null and are dropped, but mapNotNull is inline,
                // so each `return null` in the form, video and liveness branches exits parse
                // itself. For example, welcome, "foo", thanks gives welcome and thanks, while a
                // video step with empty phrases rejects everything. The later filter compares
                // runtime classes and keeps a non-form item only if no later item has the same
                // class: welcome, form, welcome, form, thanks becomes form, welcome, form, thanks.
                val flow = rawFlow.mapNotNull { rawItem ->
                    when (rawItem.component) {
                        "welcome" -> FlowItem.Welcome(Configuration.Welcome())

                        "form" -> (rawItem.fields?.mapNotNull {
                            // A field whose type is missing, or that FieldType.getFieldType maps
                            // to null, is dropped. If every field drops out, the emptiness check
                            // below rejects the whole configuration, as does a form with no fields
                            // list.
                            val fieldType = it.fieldType?.let { rawFieldType -> FieldType.getFieldType(rawFieldType) }
                            // A field counts as required when the raw required value is absent.
                            fieldType?.let { type -> FieldToFill(type, it.required ?: true) }
                        }
                            ?: return null)
                            .takeIf { it.isNotEmpty() }
                            ?.let { fields -> FlowItem.Form(Configuration.Form(fields)) }
                            ?: return null

                        "consent" -> FlowItem.Consent(Configuration.Consent())

                        "selfie" -> FlowItem.Selfie(
                            Configuration.Selfie(
                                showGuide = rawItem.showGuide ?: true,
                            )
                        )

                        "document" -> FlowItem.Document(
                            Configuration.Document(
                                showGuide = rawItem.showGuide ?: true,
                                showDocumentChoice = rawItem.showDocumentChoice == true,
                                allowFromGallery = rawItem.allowFromGallery == true,
                                defaultFrameShape = rawItem.defaultFrameShape
                            )
                        )

                        "video" -> (rawItem.phrases ?: return null)
                            .takeIf { it.isNotEmpty() }
                            ?.let { phrases ->
                                FlowItem.Video(
                                    Configuration.Video(
                                        maxVideoDuration = rawItem.maxVideoDuration ?: return null,
                                        phrases = phrases,
                                    )
                                )
                            } ?: return null

                        "liveness" -> (rawItem.servers ?: return null)
                            .takeIf { it.isNotEmpty() }
                            ?.let { servers ->
                                FlowItem.Liveness(
                                    Configuration.Liveness(
                                        servers = servers,
                                        jwt = rawItem.jwt ?: return null,
                                    )
                                )
                            } ?: return null

                        "thanks" -> FlowItem.Thanks(Configuration.Thanks())

                        else -> null
                    }
                }.let { items ->
                    // Forms may repeat; any other step type keeps only its last occurrence
                    items.filterIndexed { index, flowItem ->
                        flowItem is FlowItem.Form || items.indexOfLast { item -> flowItem.javaClass == item.javaClass } <= index
                    }
                }

                // Each setting falls back on its own. With no settings object, the dictionary is
                // "default", the log level is LogLevel.INFO and the language choice is shown; a
                // log level string that getLogLevel maps to null also becomes INFO.
                FlowSettings(
                    dictionary = rawConf.settings?.dictionary ?: "default",
                    logLevel = (rawConf.settings?.logLevel?.let { rawLogLevel -> LogLevel.getLogLevel(rawLogLevel) } ?: LogLevel.INFO),
                    showLanguageChoice = (rawConf.settings?.showLanguageChoice ?: true)
                ).let { settings ->
                    Configuration(
                        name = name,
                        flow = flow,
                        settings = settings,
                        styles = makeFlowStyles(rawConf.styles)
                    ).let {
                        // A flow left empty after mapping and filtering, such as an empty flow
                        // array or one made only of unknown components, makes parse return null.
                        if (it.flow.isEmpty()) null else it
                    }
                }
            }
        }
    } catch (e: JsonSyntaxException) {
        // Only malformed JSON is caught here; any other exception type propagates to the caller.
        null
    }

    /**
     * Each mode looks first at its own map, then at the shared theme map, then at defaultTheme.
     * With only theme set, both modes use it; with only darkTheme set, light mode gets
     * defaultTheme. Keys are not merged between maps, so a darkTheme missing accent-color gets the
     * default accent, not the one from theme.
     */
    private fun makeFlowStyles(rawStyles: RawStyles?): FlowStyles = FlowStyles(
        lightTheme = makeTheme(rawStyles?.lightTheme ?: rawStyles?.theme),
        darkTheme = makeTheme(rawStyles?.darkTheme ?: rawStyles?.theme),
    )

    /**
     * These values are used for the whole theme when no map applies, and for each key missing from
     * a supplied map. Only cameraOverlayBackgroundColor passes a second argument to makeColor.
     */
    private val defaultTheme = FlowTheme(
        primaryBackgroundColor = RGBAColor.makeColor(0xFFFFFF),
        primaryTextColor = RGBAColor.makeColor(0x1B3361),
        secondaryTextColor = RGBAColor.makeColor(0x999999),
        accentColor = RGBAColor.makeColor(0x9C77E0),
        contrastingToAccentColor = RGBAColor.makeColor(0xFFFFFF),
        primaryButtonBackgroundColor = RGBAColor.makeColor(0x9C77E0),
        primaryButtonTextColor = RGBAColor.makeColor(0xFFFFFF),
        secondaryButtonBackgroundColor = RGBAColor.makeColor(0xE5E8F2),
        secondaryButtonTextColor = RGBAColor.makeColor(0x0F154E),
        successColor = RGBAColor.makeColor(0x47DAAE),
        warningColor = RGBAColor.makeColor(0xFFDB7E),
        errorColor = RGBAColor.makeColor(0xFF0000),
        inputBackgroundColor = RGBAColor.makeColor(0xFFFFFF),
        inputBorderColor = RGBAColor.makeColor(0xE1E1E1),
        inputActiveBorderColor = RGBAColor.makeColor(0x9C77E0),
        inputPlaceholderColor = RGBAColor.makeColor(0x878AA6),
        inputTextColor = RGBAColor.makeColor(0x0F154E),
        cameraBackgroundColor = RGBAColor.makeColor(0x0A092D),
        cameraButtonColor = RGBAColor.makeColor(0xFFFFFF),
        cameraOverlayBackgroundColor = RGBAColor.makeColor(0x050929, 178),
        cameraOverlayTextColor = RGBAColor.makeColor(0xFFFFFF),
        containerBorderRadius = 20,
        buttonBorderRadius = 28,
        inputBorderRadius = 8,
    )

    /**
     * Removes every "px" and parses the rest as an Int: "28px" and "28" both give 28 and "-4px"
     * gives -4. "1.5px" and "12 px" give null, so the caller keeps the default radius.
     */
    private fun String.toIntBorderRadius(): Int? = replace("px", "").toIntOrNull()

    /**
     * A null map returns the shared defaultTheme instance itself.
     */
    private fun makeTheme(theme: Map<String, String>?): FlowTheme = theme?.let {
        // Keys are looked up by their exact hyphenated names; the camera background and button
        // keys carry a "mobile-" prefix while the overlay keys do not. An absent key, or a radius
        // whose text does not parse, falls back to the matching defaultTheme value.
        FlowTheme(
            primaryBackgroundColor = it["primary-background-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.primaryBackgroundColor,
            primaryTextColor = it["primary-text-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.primaryTextColor,
            secondaryTextColor = it["secondary-text-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.secondaryTextColor,
            accentColor = it["accent-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.accentColor,
            contrastingToAccentColor = it["contrasting-to-accent-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.contrastingToAccentColor,
            primaryButtonBackgroundColor = it["primary-button-background-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.primaryButtonBackgroundColor,
            primaryButtonTextColor = it["primary-button-text-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.primaryButtonTextColor,
            secondaryButtonBackgroundColor = it["secondary-button-background-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.secondaryButtonBackgroundColor,
            secondaryButtonTextColor = it["secondary-button-text-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.secondaryButtonTextColor,
            successColor = it["success-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.successColor,
            warningColor = it["warning-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.warningColor,
            errorColor = it["error-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.errorColor,
            inputBackgroundColor = it["input-background-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.inputBackgroundColor,
            inputBorderColor = it["input-border-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.inputBorderColor,
            inputActiveBorderColor = it["input-active-border-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.inputActiveBorderColor,
            inputPlaceholderColor = it["input-placeholder-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.inputPlaceholderColor,
            inputTextColor = it["input-text-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.inputTextColor,
            cameraBackgroundColor = it["mobile-camera-background-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.cameraBackgroundColor,
            cameraButtonColor = it["mobile-camera-button-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.cameraButtonColor,
            cameraOverlayBackgroundColor = it["camera-overlay-background-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.cameraOverlayBackgroundColor,
            cameraOverlayTextColor = it["camera-overlay-text-color"]?.let(RGBAColor.Companion::makeColor)
                ?: defaultTheme.cameraOverlayTextColor,
            containerBorderRadius = it["container-border-radius"]?.toIntBorderRadius()
                ?: defaultTheme.containerBorderRadius,
            buttonBorderRadius = it["button-border-radius"]?.toIntBorderRadius()
                ?: defaultTheme.buttonBorderRadius,
            inputBorderRadius = it["input-border-radius"]?.toIntBorderRadius()
                ?: defaultTheme.inputBorderRadius,
        )
    } ?: defaultTheme
}
