/*
 * Either Success with a value or Failure with an error; sealed, so when-matches are exhaustive.
 */
package com.sdk.getidlib.internal

internal sealed class Result<Success, Failure>

internal data class Success<S, F>(val value: S) : Result<S, F>()

internal data class Failure<S, F>(val error: F) : Result<S, F>()
