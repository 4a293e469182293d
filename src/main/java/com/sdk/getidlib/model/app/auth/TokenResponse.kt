/*
 * Gson-mapped response whose customerId stays null when the JSON leaves that field out.
 */
package com.sdk.getidlib.model.app.auth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TokenResponse (
        @SerializedName("customerId") @Expose var customerId: String? = null
)
