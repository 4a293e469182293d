/*
 * Credential that holds one JWT string and can be passed wherever an AuthInterface is expected.
 */
package com.sdk.getidlib.model.app.auth

import com.sdk.getidlib.helpers.getEmpty

class Token(
    val jwt: String = String.getEmpty()
) : AuthInterface
