/*
 * Non-parcelable holder of an optional external id and string label map, both null by default.
 */
package com.sdk.getidlib.model.app.metadata

class Metadata(
    val externalId : String? = null,
    val labels : Map<String, String>? = null
)
