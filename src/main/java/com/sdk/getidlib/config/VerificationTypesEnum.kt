package com.sdk.getidlib.config

/**
 * Kinds of verification a preset asks for.
 */
enum class VerificationTypesEnum
