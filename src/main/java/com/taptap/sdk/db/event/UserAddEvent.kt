/*
 * Builds and submits a user-add event through the TapDB singleton. The Builder takes optional JSON
 * properties and an isAutomatically flag, build() fixes them into this object, and submit() wraps
 * them as a USER_ADD WrapEvent.
 */
package com.taptap.sdk.db.event

import com.taptap.sdk.db.TapDB
import com.taptap.sdk.db.data.model.Event
import com.taptap.sdk.db.data.model.EventType
import com.taptap.sdk.db.data.model.WrapEvent
import com.taptap.sdk.db.utils.JSONObjectUtils
import java.util.UUID
import org.json.JSONObject

class UserAddEvent private constructor(
    private val properties: Map<String, Any>?,
    private val isAutomatically: Boolean
) {
    /**
     * Converts the JSONObject to a map and falls back to an empty map when it is null.
     */
    private constructor(builder: Builder) : this(
        properties = builder.properties?.let { JSONObjectUtils.toMap(it) } ?: emptyMap(),
        isAutomatically = builder.isAutomatically
    )

    class Builder(val properties: JSONObject?) {
        internal var isAutomatically: Boolean = false
            private set

        fun isAutomatically(value: Boolean): Builder = apply { isAutomatically = value }
        fun build() = UserAddEvent(this)
    }

    /**
     * The Event's type string and the WrapEvent's type both come from EventType.USER_ADD, so the
     * two stay consistent.
     */
    fun submit() {
        TapDB.getInstance().submitEvent(
            WrapEvent.Builder()
                .setEvent(
                    Event(
                        UUID.randomUUID().toString(),
                        null,
                        EventType.USER_ADD.value,
                        System.currentTimeMillis(),
                        JSONObject(this.properties)
                    )
                )
                .setEventType(EventType.USER_ADD)
                .isAutomatically(this.isAutomatically)
                .build()
        )
    }
}
