/*
 * Adds a generic, nullable data payload to the shared response fields.
 */
package com.sdk.getidlib.model.entity.base

data class DataResponse<T>(

    var data: T? = null

): BaseResponse()
