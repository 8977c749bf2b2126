/*
 * Models one event as an immutable record ordered by timestamp. For Java serialization it
 * substitutes a SerializationProxy that stores the properties as JSON text, since JSONObject is
 * not serializable, and reading the proxy back rebuilds an Event.
 */
package com.taptap.sdk.db.data.model

import java.io.ObjectStreamException
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

internal data class Event(
    val id: String,
    val name: String?,
    val type: String,
    val timestamp: Long,
    val properties: JSONObject,
) : SerializableEvent, Comparable<Event> {

    /**
     * Orders by timestamp only, so two events with the same timestamp compare as 0 even when their
     * ids differ.
     */
    override fun compareTo(other: Event): Int {
        return this.timestamp.compareTo(other.timestamp)
    }

    /**
     * Applies [block] to a copy of this event and returns its result
     */
    inline fun reduce(block: (Event) -> Event): Event {
        // copy() is shallow, so the copy shares this event's properties object, and changes made
        // to it inside block also show in this event.
        return block(this.copy())
    }

    @Throws(ObjectStreamException::class)
    fun writeReplace(): Any {
        return SerializationProxy(id, name, type, timestamp, properties.toString())
    }

    /**
     * Serialized form of [Event], with the properties stored as a JSON string
     */
    class SerializationProxy(
        private val id: String,
        private val name: String?,
        private val type: String,
        private val timestamp: Long,
        private val propertiesJsonStr: String
    ) : Serializable {

        @Throws(ObjectStreamException::class, JSONException::class)
        fun readResolve(): Any {
            // JSONObject(String) throws JSONException if the stored text is not a valid JSON
            // object.
            return Event(id, name, type, timestamp, JSONObject(propertiesJsonStr))
        }
    }

    companion object {
        private const val serialVersionUID: Long = 20230323002
    }

}
