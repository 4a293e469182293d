/*
 * Holds a single liveness signature string, serialized under the key "signature".
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LivenessArtifactAttributes (

    @SerializedName("signature")
    @Expose
    var signature: String? = null

)
