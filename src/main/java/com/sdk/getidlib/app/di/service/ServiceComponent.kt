/*
 * Provides the LocalBroadcastManager on which EventsRepositoryImpl posts the host's flow events.
 */
package com.sdk.getidlib.app.di.service

import androidx.localbroadcastmanager.content.LocalBroadcastManager

internal interface ServiceComponent {
    val localBroadcast: LocalBroadcastManager
}
