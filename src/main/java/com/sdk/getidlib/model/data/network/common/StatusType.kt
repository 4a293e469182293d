/*
 * Names the HTTP status codes 200 and 400 as constants.
 */
package com.sdk.getidlib.model.data.network.common

internal object StatusType {
    const val OK = 200
    const val INVALID_INPUT_DATA = 400
}
