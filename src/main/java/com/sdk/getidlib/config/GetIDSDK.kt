/*
 * Launches the verification activity at most once per session and releases shared state when the
 * flow ends. Each startVerificationFlow overload enables vector resources and returns early while
 * the companion's isCreated flag is set. Otherwise it creates a DI container, packs its arguments
 * into an Intent through startActivityWithToken, and registers a broadcast listener. That listener
 * forwards flow events to the caller's optional listener and calls close on cancel, failure or
 * completion, so a new flow can start afterwards. The flag and both references live in the
 * companion and are shared by every GetIDSDK instance.
 */
package com.sdk.getidlib.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverListener
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverManager
import com.sdk.getidlib.app.di.DI
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.auth.AuthInterface
import com.sdk.getidlib.model.app.auth.Key
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.model.app.auth.Token
import com.sdk.getidlib.model.app.document.DocumentEnum
import com.sdk.getidlib.model.app.metadata.Metadata
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.ui.activity.GetIdActivity

class GetIDSDK {
    companion object {
        /**
         * Start guard: set before the activity launches and cleared only by close, so a second
         * start call does nothing until then.
         */
        private var isCreated = false
        /**
         * Per-session container: null before the first start and after close.
         */
        internal var di: DI? = null

        @SuppressLint("StaticFieldLeak")
        private var broadcastManager: BroadcastReceiverManager? = null
        /**
         * Ends the session: clears the guard, then stops and drops the receiver manager, then
         * cleans and drops DI. The references are null-checked, so a repeated call only resets the
         * flag.
         */
        fun close() {
            isCreated = false
            /**
             * Stop broadcast receiver
             */
            broadcastManager?.stop()
            broadcastManager = null
            /**
             * Destroy DI
             */
            di?.clean()
            di = null
        }
    }

    /**
     * Forwards neither a dictionary nor acceptable documents; both go in as null, so the Intent
     * carries neither extra.
     */
    fun startVerificationFlow(
        context: Context,
        apiUrl: String,
        auth: AuthInterface,
        flowName: String,
        metadata: Metadata? = null,
        locale: String? = null,
        profileData: Map<String, String>? = null,
        eventListener: BroadcastReceiverListener? = null
    ) {
        /**
         * Allows to use vector resources
         */
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Returning here leaves the running flow untouched, and the event listener passed to this
        // call is never registered.
        if (isCreated) return
        isCreated = true

        di = DI(context)
        // A Key is passed whole so that both its sdkKey and customerId can be copied; a Token
        // contributes only its jwt string.
        when (auth) {
            is Key -> {
                startActivityWithToken(
                    context,
                    apiKey = auth,
                    url = apiUrl,
                    flowName = flowName,
                    metadata = metadata,
                    locale = locale,
                    dictionary = null,
                    acceptableDocuments = null,
                    profileData = profileData
                )
            }

            is Token -> {
                startActivityWithToken(
                    context,
                    token = auth.jwt,
                    url = apiUrl,
                    flowName = flowName,
                    metadata = metadata,
                    locale = locale,
                    dictionary = null,
                    acceptableDocuments = null,
                    profileData = profileData
                )
            }
        }
        // Registered only after the activity has been asked to start; close later stops and drops
        // this manager.
        initListeners(context, eventListener)
    }

    /**
     * The fullest overload: it also forwards the dictionary string and the acceptable documents
     * map.
     */
    fun startVerificationFlow(
        context: Context,
        apiUrl: String,
        auth: AuthInterface,
        flowName: String,
        metadata: Metadata? = null,
        locale: String? = null,
        dictionary: String? = null,
        profileData: Map<String, String>? = null,
        acceptableDocuments: Map<String, List<DocumentEnum>>? = null,
        eventListener: BroadcastReceiverListener? = null
    ) {
        /**
         * Allows to use vector resources
         */
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        if (isCreated) return
        isCreated = true
        di = DI(context)
        when (auth) {
            is Key -> {
                startActivityWithToken(
                    context,
                    apiKey = auth,
                    url = apiUrl,
                    flowName = flowName,
                    metadata = metadata,
                    locale = locale,
                    dictionary = dictionary,
                    acceptableDocuments = acceptableDocuments,
                    profileData = profileData
                )
            }

            is Token -> {
                startActivityWithToken(
                    context,
                    token = auth.jwt,
                    url = apiUrl,
                    flowName = flowName,
                    metadata = metadata,
                    locale = locale,
                    dictionary = dictionary,
                    acceptableDocuments = acceptableDocuments,
                    profileData = profileData
                )
            }
        }
        initListeners(context, eventListener)
    }

    /**
     * Forwards acceptable documents, but dictionary is always sent as null.
     */
    fun startVerificationFlow(
        context: Context,
        apiUrl: String,
        auth: AuthInterface,
        flowName: String,
        metadata: Metadata? = null,
        locale: String? = null,
        profileData: Map<String, String>? = null,
        acceptableDocuments: Map<String, List<DocumentEnum>>? = null,
        eventListener: BroadcastReceiverListener? = null
    ) {
        /**
         * Allows to use vector resources
         */
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        if (isCreated) return
        isCreated = true
        di = DI(context)
        when (auth) {
            is Key -> {
                startActivityWithToken(
                    context,
                    apiKey = auth,
                    url = apiUrl,
                    flowName = flowName,
                    metadata = metadata,
                    locale = locale,
                    dictionary = null,
                    acceptableDocuments = acceptableDocuments,
                    profileData = profileData
                )
            }

            is Token -> {
                startActivityWithToken(
                    context,
                    token = auth.jwt,
                    url = apiUrl,
                    flowName = flowName,
                    metadata = metadata,
                    locale = locale,
                    dictionary = null,
                    acceptableDocuments = acceptableDocuments,
                    profileData = profileData
                )
            }
        }
        initListeners(context, eventListener)
    }

    /**
     * Builds the launch Intent. Each optional argument becomes an extra only when it is non-null,
     * so the activity sees a missing key rather than a null value. The callers shown pass either
     * token or apiKey, never both.
     */
    private fun startActivityWithToken(
        context: Context,
        token: String? = null,
        apiKey: Key? = null,
        url: String,
        flowName: String,
        metadata: Metadata?,
        locale: String?,
        dictionary: String?,
        acceptableDocuments: Map<String, List<DocumentEnum>>?,
        profileData: Map<String, String>?
    ) {
        // Skips the launch if close has already reset the guard.
        if (!isCreated) return
        val intent = Intent(context, GetIdActivity::class.java).apply {
            // Needed when context is not an Activity, since Android requires a new task to start
            // an activity from such a context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            putExtra("url", url)
            putExtra("flow_name", flowName)
            // The map is wrapped in ProfileData before it is stored.
            profileData?.let {
                putExtra(
                    "profile_data",
                    ProfileData(it)
                )
            }
            acceptableDocuments?.let {
                putExtra("acceptable_documents", AcceptableDocuments(it))
            }
            // Only the labels go under "metadata", and externalId gets its own key, so a Metadata
            // with neither adds no extra.
            metadata?.labels?.let {
                putExtra("metadata", Label(it))
            }
            metadata?.externalId?.let{ externalId ->
                putExtra("externalId", externalId)
            }
            token?.let {
                putExtra("token", it)
            }
            apiKey?.let {
                // The key's sdkKey is always sent, and customer_id is added only when the Key has
                // one.
                putExtra("api_key", it.sdkKey)
                it.customerId?.let { customerId ->
                    putExtra("customer_id", customerId)
                }
            }
            locale?.let {
                putExtra("locale", it)
            }
            dictionary?.let {
                putExtra("dictionary", it)
            }
        }
        context.startActivity(intent)
    }

    /**
     * Wraps the caller's listener. Each event is forwarded first, and the three ending events then
     * call close.
     */
    private fun initListeners(context: Context, eventListener: BroadcastReceiverListener?) {
        broadcastManager = BroadcastReceiverManager(context, object : BroadcastReceiverListener {
            // Start is only forwarded; the session stays open.
            override fun verificationFlowStart() {
                eventListener?.verificationFlowStart()
            }

            override fun verificationFlowCancel() {
                eventListener?.verificationFlowCancel()
                // close runs after forwarding, so the caller's handler sees the event before the
                // guard is cleared and DI is cleaned.
                close()
            }

            override fun verificationFlowFail(error: GetIDError) {
                // The error object reaches the caller unchanged before the session is torn down.
                eventListener?.verificationFlowFail(error)
                close()
            }

            override fun verificationFlowComplete(application: GetIDApplication) {
                // The finished application is handed over before close, so after this returns a
                // new flow may be started.
                eventListener?.verificationFlowComplete(application)
                close()
            }
        })
    }
}
