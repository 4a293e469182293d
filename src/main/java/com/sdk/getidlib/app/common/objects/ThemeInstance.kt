package com.sdk.getidlib.app.common.objects

import com.sdk.getidlib.model.entity.configuration.Theme

/**
 * The theme of the running flow: the default theme until the configuration brings the server's.
 */
class ThemeInstance {
    companion object {
        /**
         * There is one value for the whole process; every screen that reads it after a change sees
         * the new theme.
         */
        var theme = Theme()
    }
}
