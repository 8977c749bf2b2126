package com.taptap.sdk.login.internal.handlers.cloud

import android.app.Fragment
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.R
import com.taptap.sdk.login.internal.LoginActivityImpl
import com.taptap.sdk.login.internal.LoginManager
import com.taptap.sdk.login.internal.bean.LoginRequest
import com.taptap.sdk.login.internal.bean.LoginResponse
import com.taptap.sdk.login.internal.util.AuthorizeUtils
import java.util.UUID
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonPrimitive

/**
 * Runs a Messenger handshake with a bound service, then the login itself. Once connected, it sends
 * middle_layer_init. A middle_layer_init_finish reply triggers the initialize config, and an
 * initialize_finish reply with a supported version triggers the login request. A
 * login_taptap_finish reply is handed to LoginManager. Every failure path goes to onFail, which
 * falls back to web login.
 */
class CloudLoginFragment : Fragment() {
    /**
     * Protocol versions this client supports. They are sent in the initialize config, and the
     * service's reported cgpn.version must be one of them, so "1.0" passes and "2.0" falls back.
     */
    private val sdkLoginVersionArrayList = arrayOf("1.0")
    private var request: LoginRequest? = null
    private var messenger: Messenger? = null
    /**
     * Random ids tag the outgoing login and initialize messages, so that failure receipts can be
     * matched to this fragment's own requests.
     */
    private val loginRequestMid = UUID.randomUUID().toString()
    private val initializeMid = UUID.randomUUID().toString()
    /**
     * The Handler runs on the main looper, so every service reply is processed on the UI thread.
     * The service reaches it through the replyTo field that createMessage sets.
     */
    private val replyMessenger =
        Messenger(
            Handler(
                Looper.getMainLooper()
            ) { msg ->
                val message = msg.data.getString("message")
                // Replies without a "message" string are silently ignored.
                if (message != null) {
                    try {
                        val messageObject = message.json2Object<JsonObject>()
                        if (messageObject == null) {
                            onFail()
                        } else {
                            // getValue throws if "type" is absent, and the catch below turns that
                            // into a fallback. Types not listed in the when are ignored.
                            val type = messageObject.getValue("type").jsonPrimitive.content
                            when (type) {
                                RES_RECEIPT_MESSAGE -> {
                                    handleReceiptMessage(messageObject)
                                }

                                RES_TYPE_LOGIN -> {
                                    handleLoginResponse(messageObject)
                                }

                                RES_INIT_MESSAGE -> {
                                    handleInitializeFinishMessage(messageObject)
                                }

                                RES_MIDDLE_LAYER_INIT_FINISH -> {
                                    sendConfigInfoMessage()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        onFail()
                    }
                }
                // Returning true marks the message as handled by this callback.
                true
            }
        )
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The messenger must be set before any send. Later sends use messenger?., so they do
            // nothing if the service never connected.
            messenger = Messenger(service)
            val res = hashMapOf(
                "type" to "middle_layer_init",
                "package_name" to activity.packageName
            )
            // If encoding fails, nothing is sent and the handshake does not start.
            val message = res.object2Json() ?: return
            messenger?.send(createMessage(message))
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Losing the service at any stage abandons the handshake in favour of web login.
            onFail()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activty_tap_login, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // The request from the fragment arguments takes precedence, and saved state is used only
        // when the arguments lack it.
        request = arguments.getParcelable<LoginRequest>("request")
            ?: savedInstanceState?.getParcelable(
                "request"
            )
        // Binding starts the handshake; everything after this happens in the connection and reply
        // callbacks.
        activity.bindService(CloudLoginHandler.intent, connection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the bindService in onViewCreated, so the connection ends when the view is
        // destroyed.
        activity.unbindService(connection)
    }

    private fun handleReceiptMessage(messageObject: JsonObject) {
        try {
            val message =
                messageObject.json2Object<CloudMessage<CloudGameReceiptData>>()
            if (message == null) {
                onFail()
                return
            }
            val data = message.data
            // Only a failed receipt for one of this fragment's two ids causes a fallback.
            // Successful receipts and unknown ids are ignored.
            if (data != null && !data.success && (data.id == loginRequestMid || data.id == initializeMid)) {
                onFail()
            }
        } catch (e: Exception) {
            onFail()
        }
    }

    private fun handleLoginResponse(messageObject: JsonObject) {
        try {
            val message =
                messageObject.json2Object<CloudMessage<LoginResponse>>()
            if (message == null) {
                onFail()
                return
            }
            val currentActivity = activity
            // The response data and the original request, which may be null, are passed on, and
            // the hosting activity is then closed.
            LoginManager.handleLoginResponse(currentActivity, request, message.data)
            currentActivity.finish()
        } catch (e: Exception) {
            onFail()
        }
    }

    private fun handleInitializeFinishMessage(messageObject: JsonObject) {
        try {
            val message =
                messageObject.json2Object<CloudMessage<CloudGameInitializeFinish>>()
            if (message == null) {
                onFail()
                return
            }
            val data = message.data
            // A missing payload or an unsupported version stops the flow before the login request
            // is sent.
            if (data == null || !sdkLoginVersionArrayList.contains(data.cgpn.version)) {
                onFail()
                return
            }
            // Falls back when there is no request or no bound service to send it to
            request?.let { r ->
                val json = AuthorizeUtils.generate(
                    loginRequestMid,
                    resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT,
                    r
                )
                // The generated request carries loginRequestMid and whether the screen is
                // currently portrait.
                messenger?.send(createMessage(json))
            } ?: onFail()
        } catch (e: Exception) {
            onFail()
        }
    }

    private fun sendConfigInfoMessage() {
        // The initialize config carries initializeMid. Missing request info or trackInfo is sent
        // as empty strings rather than omitted.
        val message = CloudMessage(
            "initialize",
            initializeMid,
            CloudConfig(
                activity.packageName,
                request?.info ?: "",
                request?.trackInfo ?: "",
                CloudConfig.CPGNData(sdkLoginVersionArrayList)
            )
        )
        val json = message.object2Json() ?: return
        messenger?.send(createMessage(json))
    }

    private fun createMessage(content: String): Message {
        // Message.obtain reuses a pooled instance. Every outgoing message carries the same what
        // code, a "message" string and this fragment's reply messenger.
        val message = Message.obtain()
        message.what = MESSAGE_FROM_CLIENT
        val data = Bundle()
        data.putString("message", content)
        message.data = data
        message.replyTo = replyMessenger
        return message
    }

    /**
     * If the host activity does not implement the callback, the safe cast yields null and the
     * failure has no effect.
     */
    private fun onFail() {
        (activity as? LoginActivityImpl.TapLoginActivityCallback)?.fallbackToWeb(request)
    }

    companion object {
        private const val RES_MIDDLE_LAYER_INIT_FINISH = "middle_layer_init_finish"
        private const val RES_INIT_MESSAGE = "initialize_finish"
        private const val RES_RECEIPT_MESSAGE = "message_result"
        private const val RES_TYPE_LOGIN = "login_taptap_finish"
        /**
         * The what code used on every message this fragment sends.
         */
        private const val MESSAGE_FROM_CLIENT = 10001
    }
}

// Empty strings are not decoded; parse errors are logged and yield null
private inline fun <reified T> String.json2Object(): T? {
    if (isEmpty()) return null
    return try {
        TapJson.json.decodeFromString<T>(this)
    } catch (e: Exception) {
        TapLogger.loge("TapJson", throwable = e)
        null
    }
}

/**
 * Decodes an already parsed JSON tree rather than text. Like the String variant, it logs decoding
 * errors and returns null.
 */
private inline fun <reified T> JsonObject.json2Object(): T? {
    return try {
        TapJson.json.decodeFromJsonElement<T>(this)
    } catch (e: Exception) {
        TapLogger.loge("TapJson", throwable = e)
        null
    }
}

/**
 * Serialises with the shared TapJson settings. On failure it logs and returns null, and callers
 * then skip sending.
 */
private inline fun <reified T> T.object2Json(): String? {
    return try {
        TapJson.json.encodeToString(this)
    } catch (e: Exception) {
        TapLogger.loge("TapJson", throwable = e)
        null
    }
}
