/*
 * Builds and submits a device-initialise event. The Builder collects optional JSON properties and
 * an isAutomatically flag, build() turns them into this immutable object, and submit() hands a
 * WrapEvent to the TapDB singleton.
 */
package com.taptap.sdk.db.event

import com.taptap.sdk.db.TapDB
import com.taptap.sdk.db.data.model.Event
import com.taptap.sdk.db.data.model.EventType
import com.taptap.sdk.db.data.model.WrapEvent
import com.taptap.sdk.db.utils.JSONObjectUtils
import java.util.UUID
import org.json.JSONObject

class DeviceInitializeEvent private constructor(
    private val properties: Map<String, Any>?,
    private val isAutomatically: Boolean
) {
    /**
     * A null JSONObject becomes an empty map, so submit() always has a map to serialize.
     */
    private constructor(builder: Builder) : this(
        properties = builder.properties?.let { JSONObjectUtils.toMap(it) } ?: emptyMap(),
        isAutomatically = builder.isAutomatically
    )

    class Builder(val properties: JSONObject?) {
        internal var isAutomatically: Boolean = false
            private set

        fun isAutomatically(value: Boolean): Builder = apply { isAutomatically = value }
        fun build() = DeviceInitializeEvent(this)
    }

    /**
     * Each call creates a new Event with a random UUID and the current epoch-millisecond
     * timestamp, so repeated calls submit distinct events.
     */
    fun submit() {
        TapDB.getInstance().submitEvent(
            WrapEvent.Builder()
                .setEvent(
                    Event(
                        UUID.randomUUID().toString(),
                        null,
                        EventType.DEVICE_INITIALISE.value,
                        System.currentTimeMillis(),
                        JSONObject(this.properties)
                    )
                )
                .setEventType(EventType.DEVICE_INITIALISE)
                .isAutomatically(this.isAutomatically)
                .build()
        )
    }
}
