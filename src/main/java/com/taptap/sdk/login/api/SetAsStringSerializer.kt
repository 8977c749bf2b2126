package com.taptap.sdk.login.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object SetAsStringSerializer : KSerializer<Set<String>> {
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("Set", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Set<String> {
        // Values are joined with single spaces, so "a b" decodes to {"a", "b"} and "" to {}; an
        // element holding a space comes back split into several.
        return decoder.decodeString().split(" ").filter { it.isNotEmpty() }.toSet()
    }

    override fun serialize(encoder: Encoder, value: Set<String>) {
        encoder.encodeString(value.toTypedArray().joinToString(" "))
    }
}
