/*
 * Exposes ServiceComponent's local broadcast manager, fetched once at construction from
 * LocalBroadcastManager's shared instance for the given context.
 */
package com.sdk.getidlib.app.di.service

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager

internal class ServiceModule(context: Context) : ServiceComponent {
    override val localBroadcast: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)
}
