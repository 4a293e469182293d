package com.sdk.getidlib.internal

/**
 * LogLevel describes logging levels. LogLevel values are composed to String values which are
 * understandable by server.
 */
enum class LogLevel(val rawValue: String) {
    DEBUG("debug"), INFO("info"), WARNING("warning"), ERROR("error");

    companion object {

        /**
         * Returns null when no level has this exact, case-sensitive raw value, e.g. "Debug" or
         * "warn".
         */
        fun getLogLevel(rawValue: String): LogLevel? {
            return values().firstOrNull { it.rawValue == rawValue }
        }
    }
}
