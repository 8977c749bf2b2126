/*
 * The default session id is a random UUID. eventIndex starts at 0 and is atomic so that concurrent
 * increments do not collide.
 */
package com.taptap.sdk.db

import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * One session per start of TapDB: its id and the index of the last event logged in it.
 */
class EventContext(val sessionId: String = UUID.randomUUID().toString()) {
    val eventIndex = AtomicLong()
}
