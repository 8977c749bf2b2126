/*
 * Runs event analytics with producers and one consumer. submitEvent, on any thread, stamps the
 * per-event properties and sends the event into an unbounded channel. A single IO coroutine drains
 * the channel, completes each event into JSON, queues it, and posts the queue. A timer coroutine
 * feeds ticks into the same channel, so queued events are retried without new traffic, and the
 * session object that both sides read is swapped on each start.
 */
package com.taptap.sdk.db

import android.content.Context
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.taptap.sdk.core.TapTapEventOptions
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.db.constant.Common
import com.taptap.sdk.db.data.model.Event
import com.taptap.sdk.db.data.model.EventTrigger
import com.taptap.sdk.db.data.model.WrapEvent
import com.taptap.sdk.db.data.request.TrackEventRequest
import com.taptap.sdk.db.event.DeviceInitializeEvent
import com.taptap.sdk.db.properties.AsyncPredefinedProvider
import com.taptap.sdk.db.properties.CachedPredefinedProvider
import com.taptap.sdk.db.properties.NonCachedPredefinedProvider
import com.taptap.sdk.db.utils.JSONObjectUtils
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.http.TapHttpException
import com.taptap.sdk.kit.internal.http.TapHttpUtil
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import org.json.JSONObject

/**
 * The analytics pipeline, started by TapTapSdk.init. Submitted events are queued; one worker adds
 * the predefined properties to each and uploads what is queued as one TrackEventRequest.
 * A batch that can't be sent stays queued and is tried again on the next event or timer tick;
 * one the service refuses is dropped.
 */
class TapDB private constructor() {

    /** What one start of the SDK set up: a new session, with its options and providers. */
    private class Session(val options: TapTapSdkOptions, val eventOptions: TapTapEventOptions) {
        /**
         * A new EventContext on each start brings a fresh session id and resets the event index.
         */
        val context = EventContext()
        /**
         * Computed on the first event this session completes and reused for the rest of the
         * session.
         */
        val cached by lazy { CachedPredefinedProvider(options).provide() }
        /**
         * Asked on the caller's thread at submit time, once for every event.
         */
        val nonCached = NonCachedPredefinedProvider(options)
        /**
         * Asked by the worker in track, once for every event.
         */
        val async = AsyncPredefinedProvider(options)
    }

    /**
     * Unlimited capacity, so trySend in submitEvent never fails for lack of room and never blocks
     * the caller.
     */
    private val triggers = Channel<EventTrigger>(Channel.UNLIMITED)
    /**
     * Only the worker coroutine touches this list: work appends to it and upload removes from its
     * front.
     */
    private val pending = ArrayList<JsonElement>()

    /**
     * Volatile because submitEvent reads it on caller threads while start replaces it and the
     * worker reads it.
     */
    @Volatile
    private var session: Session? = null

    internal fun start(options: TapTapSdkOptions, eventOptions: TapTapEventOptions) {
        // Only the first start launches the worker and the timer; later starts just swap the
        // session, so events from then on use the new options and session id.
        val first = session == null
        session = Session(options, eventOptions)
        if (first) {
            // SupervisorJob keeps the timer running if the worker fails, and the other way round.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            scope.launch { work() }
            scope.launch {
                while (true) {
                    // Every 10 seconds a tick wakes the worker, which uploads whatever is still
                    // queued; with an empty queue the upload returns at once.
                    delay(RETRY_MILLIS)
                    triggers.send(EventTrigger.TimerTick)
                }
            }
        }
        if (!eventOptions.disableAutoLogDeviceLogin) {
            // Submitted after the session is set, so it is not dropped as a pre-start event.
            DeviceInitializeEvent.Builder(null).isAutomatically(true).build().submit()
        }
    }

    /** The per-event properties are taken now; an event submitted before the start is dropped. */
    internal fun submitEvent(wrapEvent: WrapEvent) {
        // Without a start, only a log line is written.
        val current = session ?: return TapLogger.logi(TAG, "not started, event dropped")
        val event = wrapEvent.event.reduce {
            // Common properties come first and the event's own come last, so on a shared key the
            // event wins: common k=1 and event k=2 give k=2.
            val custom = JSONObjectUtils.toMap(current.eventOptions.properties) + JSONObjectUtils.toMap(it.properties)
            // In merge the right-hand map wins on a shared key. Without overrideBuiltInParameters
            // a custom os=x loses to a built-in os=y; with it, x stays. Null values are dropped
            // either way.
            it.copy(properties = merge(current, current.nonCached.provide(current.context, wrapEvent.isAutomatically), custom))
        }
        // trySend does not suspend, so code outside coroutines can call submitEvent.
        triggers.trySend(EventTrigger.NewEvent(event))
    }

    /** The event's own and the common properties give way to the predefined ones unless overrideBuiltInParameters. */
    private fun merge(current: Session, builtIn: Map<String, Any?>, custom: Map<String, Any?>) = JSONObject(
        (if (current.eventOptions.overrideBuiltInParameters) builtIn + custom else custom + builtIn).filterValues { it != null }
    )

    /** The device's OAID as the app's OAID library knows it; null when it knows none. */
    fun getOAID(): String? = DeviceIdentifier.getOAID(TapTapKit.context)?.ifEmpty { null }

    /** The Google advertising id, when Play services' ads-identifier library is present. */
    fun getGAID(): String? = runCatching {
        // Looking the class up by name avoids any compile-time dependency. The static method takes
        // a null receiver, and a missing class, a failing call or a non-String id all end as null
        // through runCatching.
        val info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            .getMethod("getAdvertisingIdInfo", Context::class.java).invoke(null, TapTapKit.context)
        info.javaClass.getMethod("getId").invoke(info) as String?
    }.getOrNull()

    /** Takes every trigger waiting, then uploads once. */
    private suspend fun work() {
        // The loop suspends until a trigger arrives and never ends, because nothing closes the
        // channel.
        for (trigger in triggers) {
            var next: EventTrigger? = trigger
            // Draining with tryReceive folds a burst into one upload. Three events sent together
            // give three track calls and one POST, and a TimerTick adds nothing to the queue but
            // still leads to the upload.
            while (next != null) {
                if (next is EventTrigger.NewEvent) {
                    try {
                        pending.add(track(next.event))
                    } catch (e: Exception) {
                        // A failure while completing one event drops only that event, and the rest
                        // of the burst continues.
                        TapLogger.loge(TAG, "event dropped", e)
                    }
                }
                next = triggers.tryReceive().getOrNull()
            }
            upload()
        }
    }

    /** The event as the intake takes it, with the cached and the looked-up properties added. */
    private suspend fun track(event: Event): JsonElement {
        // The session is read again here, so an event submitted under an earlier session gets the
        // current session's cached and async values.
        val current = checkNotNull(session)
        // In cached plus async, async wins on a shared key; the event's properties, already merged
        // at submit time, form the custom side.
        val properties = merge(current, current.cached + current.async.provide(), JSONObjectUtils.toMap(event.properties))
        val json = JSONObject()
            .put(Common.System.TYPE, event.type)
            .put(Common.System.NAME, event.name)
            .put(Common.System.CLIENT_ID, TapTapSdk.sdkOptions.clientId)
            .put(Common.System.DEVICE_ID, TapIdentifierUtil.getUniqueDeviceId(current.options.context))
            .put(Common.System.USER_ID, TapIdentifierUtil.getOpenId())
            .put(Common.Predefined.PROPERTIES, properties)
        // Round-trips through text to turn the org.json object into a kotlinx JsonElement for the
        // request body.
        return TapJson.json.parseToJsonElement(json.toString())
    }

    private fun upload() {
        // An empty queue, as on most timer ticks, sends nothing.
        if (pending.isEmpty()) return
        // A snapshot of what is sent; its size later decides how many entries leave the queue.
        val batch = pending.toList()
        try {
            TapHttpUtil.request(
                "POST", PATH,
                jsonBody = TapJson.json.encodeToJsonElement(TrackEventRequest.serializer(), TrackEventRequest(batch))
            )
        } catch (e: TapHttpException.NetworkError) {
            // After a network error the batch stays whole and is sent again on the next trigger,
            // together with any events added by then.
            TapLogger.loge(TAG, "upload failed, kept for a retry", e)
            return
        } catch (e: TapHttpException.ServerError) {
            // A refusal falls through to the removal below, so that batch is never sent again.
            TapLogger.loge(TAG, "upload refused, dropped", e)
        }
        // Removes exactly the sent entries from the front; only the worker changes pending, so
        // nothing was added in between.
        pending.subList(0, batch.size).clear()
    }

    companion object {
        private const val TAG = "TapDB"
        private const val PATH = "/event/v1/track"
        private const val RETRY_MILLIS = 10_000L

        /**
         * by lazy is synchronized by default, so the first getInstance call creates the single
         * TapDB for the process.
         */
        private val INSTANCE by lazy { TapDB() }

        @JvmStatic
        fun getInstance(): TapDB = INSTANCE
    }
}
