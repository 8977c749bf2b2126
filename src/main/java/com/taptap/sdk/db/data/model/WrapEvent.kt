/*
 * Pairs an event with its kind and an automatic-logging flag, and can be built only through the
 * nested builder.
 */
package com.taptap.sdk.db.data.model

/**
 * An event as it is handed to TapDB, with its kind and whether the SDK logged it by itself.
 */
internal class WrapEvent private constructor(
    val event: Event,
    val eventType: EventType,
    val isAutomatically: Boolean,
) {
    /**
     * The flag defaults to false, so manual logging is assumed unless isAutomatically(true) is
     * called.
     */
    class Builder {
        private var event: Event? = null
        private var eventType: EventType? = null
        private var isAutomatically = false

        fun setEvent(event: Event): Builder = apply { this.event = event }
        fun setEventType(eventType: EventType): Builder = apply { this.eventType = eventType }
        fun isAutomatically(value: Boolean): Builder = apply { isAutomatically = value }
        /**
         * checkNotNull throws IllegalStateException if setEvent or setEventType was never called.
         */
        fun build() = WrapEvent(checkNotNull(event), checkNotNull(eventType), isAutomatically)
    }
}
