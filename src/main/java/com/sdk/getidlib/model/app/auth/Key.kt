/*
 * Credential that pairs an SDK key with an optional customer id, and can be used as an
 * AuthInterface.
 */
package com.sdk.getidlib.model.app.auth

import com.sdk.getidlib.helpers.getEmpty

class Key(
    val sdkKey: String = String.getEmpty(),
    val customerId: String? = null
) : AuthInterface {
}
