package com.sdk.getidlib.internal

/**
 * Sealed, so a when over Result must cover every subclass.
 */
internal sealed class Result<Success, Failure>
