/*
 * Holds event-reporting settings that can only be created through Builder, because the constructor
 * is private. builder() starts from the defaults, while builder(from) copies every field of an
 * existing instance, so a caller can change one setting and rebuild. toString writes the whole
 * object as JSON through TapJson, with properties handled by JSONObjectSerializer.
 */
package com.taptap.sdk.core

import com.taptap.sdk.core.serialize.JSONObjectSerializer
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import org.json.JSONObject

/**
 * The constructor defaults match the Builder's field defaults. JSON that lacks a key therefore
 * decodes to the same value an unset builder would give, for example enableTapTapEvent stays true.
 */
@Serializable
data class TapTapEventOptions private constructor(
    val channel: String = "",
    val autoIAPEventEnabled: Boolean = false,
    val overrideBuiltInParameters: Boolean = false,
    @Serializable(with = JSONObjectSerializer::class)
    val properties: JSONObject = JSONObject(),
    val disableAutoLogDeviceLogin: Boolean = false,
    val enableTapTapEvent: Boolean = true,
): TapTapSdkBaseOptions {

    class Builder {
        private var channel: String = ""

        fun channel(channel: String): Builder {
            this.channel = channel
            return this
        }

        private var autoIAPEventEnabled: Boolean = false

        fun autoIAPEventEnabled(enabled: Boolean): Builder {
            autoIAPEventEnabled = enabled
            return this
        }

        private var overrideBuiltInParameters: Boolean = false

        fun overrideBuiltInParameters(override: Boolean): Builder {
            overrideBuiltInParameters = override
            return this
        }

        /**
         * The builder keeps the caller's JSONObject reference rather than a copy.
         */
        private var properties: JSONObject = JSONObject()
        fun properties(properties: JSONObject): Builder {
            this.properties = properties
            return this
        }

        private var disableAutoLogDeviceLogin: Boolean = false

        fun disableAutoLogDeviceLogin(disable: Boolean): Builder {
            disableAutoLogDeviceLogin = disable
            return this
        }

        private var enableTapTapEvent: Boolean = true
        fun enableTapTapEvent(enable: Boolean): Builder {
            enableTapTapEvent = enable
            return this
        }

        /**
         * Each call creates a new instance from the current builder fields, so one builder can
         * produce several options objects. They all share the same properties object.
         */
        fun build(): TapTapEventOptions {
            return TapTapEventOptions(
                channel = channel,
                autoIAPEventEnabled = autoIAPEventEnabled,
                overrideBuiltInParameters = overrideBuiltInParameters,
                properties = properties,
                disableAutoLogDeviceLogin = disableAutoLogDeviceLogin,
                enableTapTapEvent = enableTapTapEvent
            )
        }
    }

    companion object {
        @JvmStatic
        fun builder(): Builder {
            return Builder()
        }

        @JvmStatic
        fun builder(from: TapTapEventOptions): Builder {
            return Builder().apply {
                channel(from.channel)
                autoIAPEventEnabled(from.autoIAPEventEnabled)
                overrideBuiltInParameters(from.overrideBuiltInParameters)
                // The new builder receives the source's JSONObject instance. Mutating it through
                // either side changes both.
                properties(from.properties)
                disableAutoLogDeviceLogin(from.disableAutoLogDeviceLogin)
                enableTapTapEvent(from.enableTapTapEvent)
            }
        }
    }

    override fun toString(): String {
        var result: String? = null
        try {
            result = TapJson.json.encodeToString(this@TapTapEventOptions)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
        }
        // If encoding throws, the error is logged first, and then checkNotNull throws
        // IllegalStateException instead of returning null.
        return checkNotNull(result)
    }
}
