/*
 * Root of a sealed error hierarchy, with FlowError as a nested sealed branch.
 */
package com.sdk.getidlib.internal

sealed class GetIDError {
    sealed class FlowError : GetIDError()
}
