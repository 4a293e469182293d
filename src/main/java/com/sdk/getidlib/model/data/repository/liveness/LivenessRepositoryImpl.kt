/*
 * Runs a liveness check over a WebSocket: startDetecting opens a socket to the first reachable
 * server in livenessState.servers, sends an opening sequence, and then routes each JSON message
 * from the server to the DetectListener by its messageType. Every incoming message is also logged
 * through EventsRepository with a UTC timestamp. Artifact signatures and file ids reported by the
 * server are stored in the shared LivenessState, and the getters read them back from there. setJwt
 * and setLivenessServers must run before startDetecting, and setupDetectListener must run before
 * any message arrives, because the listeners are dereferenced with !!. dispose closes the socket
 * and cancels any pending task request.
 */
package com.sdk.getidlib.model.data.repository.liveness

import android.os.Build
import android.util.Log

import com.google.gson.Gson
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.liveness.LivenessConfig
import com.sdk.getidlib.model.data.cache.runtime.LivenessState
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.entity.events.EventScreen
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.model.entity.liveness.LivenessResponse
import com.sdk.getidlib.presentation.features.liveness.DetectListener
import com.sdk.getidlib.presentation.features.liveness.EventsListener

import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLParameters

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

internal class LivenessRepositoryImpl(
    private val livenessState: LivenessState,
    private val eventsRepository: EventsRepository
) : LivenessRepository {

    private var livenessConfig: LivenessConfig? = null

    /**
     * Receives fatal error screens from onClose; init sets it and dispose clears it.
     */
    private var eventListener: EventsListener? = null
    /**
     * Receives tasks, warnings, success and failures; only setupDetectListener sets it, and
     * nothing in this class clears it.
     */
    private var detectListener: DetectListener? = null

    /**
     * Reassigned for each server that startDetecting tries, so after a run with no open socket it
     * holds the last server's client; giveTask and sendFrame use whichever client is current.
     */
    private lateinit var mWebSocketClient: WebSocketClient
    /**
     * Holds the delayed task request launched on taskComplete so dispose can cancel it; each
     * taskComplete overwrites the previous job.
     */
    private var nextTask: Job? = null

    /**
     * Formats in UTC, which the pattern's literal 'Z' names.
     */
    private val sdf = SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US
    ).apply { timeZone = TimeZone.getTimeZone("UTC") }

    override fun configLivenessState(config: LivenessConfig) {
        livenessConfig = config
    }

    override fun init(listener: EventsListener) {
        eventListener = listener
        // The listener is stored first so onClose can report to it; startDetecting runs on the
        // calling thread and blocks on each connect.
        startDetecting()
    }

    override fun dispose() {
        // The isInitialized check lets dispose run before any startDetecting without throwing.
        if (::mWebSocketClient.isInitialized)
            mWebSocketClient.close()
        nextTask?.cancel()
        eventListener = null
    }

    override fun setLivenessServers(servers: List<String>?) {
        livenessState.servers = servers
    }

    override fun getLivenessServers(): String {
        // Returns only the first server, or an empty string when the list is null or empty; for
        // example, ["s1", "s2"] gives "s1".
        return livenessState.servers?.let {
            if (it.isNotEmpty()) it[0]
            else String.empty
        } ?: String.empty
    }

    // Tries each server in turn until one accepts the connection.
    override fun startDetecting() {
        // The jwt is read here when the path is built, so a later setJwt does not change the URL
        // of a client that is already built.
        val addUrlPath = "/0.5/liveness/${livenessState.jwt}"
        // When servers is null or empty, nothing happens and no listener is told.
        livenessState.servers?.let { servers ->
            if (servers.isNotEmpty()) {
                for (server in servers) {

                    val webSocketEndPointUrl = "$server$addUrlPath"
                    val uri = URI(webSocketEndPointUrl)
                    // Each server gets a fresh client, and its callbacks capture server and
                    // servers so they can tell whether this is the last server tried.
                    mWebSocketClient = object : WebSocketClient(uri) {
                        // Set once onOpen runs, so onError can tell a dropped live session from a
                        // failed connect.
                        var opened = false

                        override fun onOpen(serverHandshake: ServerHandshake) {
                            opened = true
                            // Below API level N the handshake can't check the host name, so it is
                            // checked here and the socket closed when it doesn't match.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && hasSSLSupport() &&
                                !HttpsURLConnection.getDefaultHostnameVerifier().verify(uri.host, sslSession)) close()
                        }

                        override fun onSetSSLParameters(sslParameters: SSLParameters?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Setting the algorithm to HTTPS makes the TLS handshake check the
                                // certificate's host name against the URI; below API level N,
                                // onOpen checks it.
                                sslParameters?.endpointIdentificationAlgorithm = "HTTPS"
                            }
                        }

                        override fun onMessage(message: String) {
                            // Parses each text message; text that is not valid JSON makes Gson
                            // throw inside the socket callback.
                            val json = Gson().fromJson(
                                message,
                                LivenessResponse.LivenessDataResponse::class.java
                            )
                            // Every message is sent to the events repository before it is acted
                            // on, including types that the when below ignores.
                            eventsRepository.sendLivenessEvents(
                                EventScreen(
                                    "liveness",
                                    clientTimestamp = sdf.format(Date()),
                                    livenessServerMessage = json
                                )
                            )
                            // Unknown message types fall into the empty else branch, so they are
                            // only logged.
                            when (json.messageType) {
                                "task" -> detectListener!!.startTask(json.task)
                                "warning" -> json.warning?.let { warning ->
                                    handleWarning(
                                        warning
                                    )
                                }
                                "taskComplete" -> {
                                    detectListener!!.taskComplete()
                                    // After a task completes, waits one second on the main thread
                                    // and then asks for the next task off it, unless dispose came
                                    // first.
                                    nextTask = GlobalScope.launch(Dispatchers.Main) {
                                        delay(1000)
                                        withContext(Dispatchers.IO) { giveTask() }
                                    }
                                }
                                "artifactInfo" -> {
                                    // Artifacts of any other kind are ignored; each matching
                                    // message overwrites the previous signature and id for its
                                    // kind.
                                    json.artifactInfo?.let {
                                        if (it.kind == "video") {
                                            livenessState.videoLivenessSignature = it.signature
                                            livenessState.videoLivenessId = it.fileId
                                        } else if (it.kind == "fullFace") {
                                            livenessState.fullFaceSignature = it.signature
                                            livenessState.fullFaceId = it.fileId
                                        }
                                    }
                                }
                                "success" -> detectListener!!.success()
                                "failure" -> {
                                    json.errorType?.let {
                                        handleFailure(it)
                                    }
                                }
                                else -> {

                                }
                            }
                        }

                        override fun onClose(code: Int, reason: String, remote: Boolean) {
                            // Only the reason text is examined, not the close code, and a 401
                            // anywhere in it means a bad token.
                            if (reason.contains("401")) {
                                eventListener!!.showFatalErrorScreen(GetIDError.INVALID_LIVENESS_TOKEN)
                            } else if (reason.contains("404")) {
                                // A 404 on any server but the last stays silent so the loop can
                                // try the next one; indexOf finds the first match, so with [a, b,
                                // a] a 404 from the third entry counts as position 0 and stays
                                // silent.
                                if (servers.indexOf(server) == servers.size - 1) {
                                    eventListener!!.showFatalErrorScreen(GetIDError.UNSUPPORTED_LIVENESS_VERSION)
                                }
                            }
                        }

                        // A socket error is reported to the detect listener as
                        // livenessServerUnavailable once the socket has opened, or when the last
                        // server fails to connect; earlier servers make way for the next.
                        override fun onError(e: Exception) {
                            if (opened || servers.indexOf(server) == servers.size - 1)
                                handleFailure("livenessServerUnavailable")
                            Log.i("Websocket", "Error " + e.message)
                        }

                    }

                    // Blocks the calling thread until the handshake opens or fails.
                    mWebSocketClient.connectBlocking()


                    // On success the opening sequence is metadata, then needArtifacts, then
                    // giveMeTask, and the return stops later servers from being tried; otherwise
                    // the loop moves to the next server.
                    if (mWebSocketClient.connection.isOpen) {

                        mWebSocketClient.send("{\"messageType\": \"metadata\", \"metadata\": {\"platform\": \"android\", \"schemaVersion\": \"0.5.0\"}}")
                        mWebSocketClient.send("needArtifacts")
                        mWebSocketClient.send("giveMeTask")
                        return

                    } else {

                        continue

                    }
                }
            }
        }
    }


    /**
     * Both helpers need setupDetectListener to have run first; with no listener the !! throws.
     */
    private fun handleFailure(failure: String) {
        detectListener!!.failure(failure)
    }

    private fun handleWarning(warning: LivenessResponse.LivenessWarning) {
        detectListener!!.warning(warning)
    }

    override fun giveTask() {
        // Needs a prior startDetecting that assigned mWebSocketClient; reconnects the same URI
        // when the socket has closed, and sends only when that reconnect opens.
        if (mWebSocketClient.connection.isOpen) {

            mWebSocketClient.send("giveMeTask")

        } else if (mWebSocketClient.reconnectBlocking()) {


            // After a reconnect the server receives the full opening sequence again, the same as
            // in startDetecting.
            mWebSocketClient.send("{\"messageType\": \"metadata\", \"metadata\": {\"platform\": \"android\", \"schemaVersion\": \"0.5.0\"}}")
            mWebSocketClient.send("needArtifacts")
            mWebSocketClient.send("giveMeTask")

        }

    }

    /**
     * These four getters return whatever the latest artifactInfo messages stored, or whatever
     * livenessState held before any arrived.
     */
    override fun getLivenessFullFaceSignature(): String? {
        return livenessState.fullFaceSignature
    }

    override fun getLivenessVideoSignature(): String? {
        return livenessState.videoLivenessSignature
    }

    override fun getFullFaceId(): String? {
        return livenessState.fullFaceId
    }

    override fun getLivenessVideoId(): String? {
        return livenessState.videoLivenessId
    }

    /**
     * Must be called before startDetecting, which reads the jwt when it builds each URL.
     */
    override fun setJwt(jwt: String) {
        livenessState.jwt = jwt
    }

    override fun setupDetectListener(listener: DetectListener) {
        detectListener = listener
    }

    /**
     * Sends raw bytes on the current client, so startDetecting must have assigned mWebSocketClient
     * first.
     */
    override fun sendFrame(data: ByteArray) {
        mWebSocketClient.send(data)
    }


}
