/*
 * Three event kinds, each with the lowercase snake-case name it is sent under.
 */
package com.taptap.sdk.db.data.model

/**
 * The kinds of event sent to the analytics intake; [value] is the event's type on the wire.
 */
enum class EventType(val value: String) {
    DEVICE_INITIALISE("device_initialise"),
    DEVICE_UPDATE("device_update"),
    USER_ADD("user_add"),
}
