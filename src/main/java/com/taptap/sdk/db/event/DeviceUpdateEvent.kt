/*
 * Builds and submits a device-update event. Unlike the initialise and user-add events, the Builder
 * takes a non-null Map directly, and the private constructor stores it unchanged alongside the
 * isAutomatically flag. submit() wraps them in a WrapEvent for the TapDB singleton.
 */
package com.taptap.sdk.db.event

import com.taptap.sdk.db.TapDB
import com.taptap.sdk.db.data.model.Event
import com.taptap.sdk.db.data.model.EventType
import com.taptap.sdk.db.data.model.WrapEvent
import java.util.UUID
import org.json.JSONObject

class DeviceUpdateEvent private constructor(
    private val properties: Map<String, Any>?,
    private val isAutomatically: Boolean
) {
    private constructor(builder: Builder) : this(
        properties = builder.properties,
        isAutomatically = builder.isAutomatically
    )

    class Builder(val properties: Map<String, Any>) {
        // Defaults to false, and only the fluent isAutomatically(value) setter can change it
        // before build().
        internal var isAutomatically: Boolean = false
            private set

        fun isAutomatically(value: Boolean): Builder = apply { isAutomatically = value }
        fun build() = DeviceUpdateEvent(this)
    }

    /**
     * Every call stamps the event with a new random UUID and the current time.
     */
    fun submit() {
        TapDB.getInstance().submitEvent(
            WrapEvent.Builder()
                .setEvent(
                    Event(
                        UUID.randomUUID().toString(),
                        null,
                        EventType.DEVICE_UPDATE.value,
                        System.currentTimeMillis(),
                        JSONObject(this.properties)
                    )
                )
                .setEventType(EventType.DEVICE_UPDATE)
                .isAutomatically(this.isAutomatically)
                .build()
        )
    }
}
