/*
 * Groups a dictionary name, a log level and whether language choice is shown.
 */
package com.sdk.getidlib.internal

data class FlowSettings(
    val dictionary: String,
    val logLevel: LogLevel,
    val showLanguageChoice: Boolean
) {
    companion object {
        /**
         * This is a computed getter, so each read returns a new but equal instance.
         */
        val default: FlowSettings
            get() = FlowSettings(
                dictionary = "default",
                logLevel = LogLevel.DEBUG,
                showLanguageChoice = false
            )
    }
}
