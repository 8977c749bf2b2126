/*
 * Closed set of triggers: a NewEvent carrying an Event, or the singleton TimerTick.
 */
package com.taptap.sdk.db.data.model

internal sealed class EventTrigger {

    data class NewEvent(val event: Event) : EventTrigger()
    object TimerTick : EventTrigger()
}
