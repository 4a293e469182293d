/*
 * Holds the thank-you screen's config. clean() puts back a fresh default ThankYouConfig.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.model.app.thank_you.ThankYouConfig

class ThankYouState {
    var thankYouConfig = ThankYouConfig()

    fun clean() {
        thankYouConfig = ThankYouConfig()
    }
}
