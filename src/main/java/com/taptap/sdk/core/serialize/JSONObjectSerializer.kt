/*
 * Bridges org.json and kotlinx serialization by going through JSON text in both directions.
 * Writing parses a JSONObject's string into a JsonObject, and reading turns a decoded JsonObject
 * back into text for JSONObject. Reusing JsonObject's descriptor makes formats treat the value as
 * a plain JSON object.
 */
package com.taptap.sdk.core.serialize

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.json.JSONObject

/**
 * org.json's JSONObject as a JSON object.
 */
object JSONObjectSerializer : KSerializer<JSONObject> {
    /**
     * Borrowed from JsonObject, so the serial shape is exactly a JSON object.
     */
    override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

    override fun serialize(encoder: Encoder, value: JSONObject) {
        encoder.encodeSerializableValue(
            JsonObject.serializer(),
            Json.parseToJsonElement(value.toString()) as JsonObject
        )
    }

    override fun deserialize(decoder: Decoder): JSONObject =
        JSONObject(decoder.decodeSerializableValue(JsonObject.serializer()).toString())
}
