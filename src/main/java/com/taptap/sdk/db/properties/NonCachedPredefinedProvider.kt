/*
 * Builds the properties that change per event: network state, free storage and memory, screen
 * size, time and ordering. Each call reads the session id from the passed EventContext and
 * advances its counter.
 */
package com.taptap.sdk.db.properties

import com.taptap.sdk.db.EventContext
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.utils.DeviceUtils
import com.taptap.sdk.kit.internal.utils.NetworkUtil
import java.util.Locale
import java.util.UUID

class NonCachedPredefinedProvider(
    private val options: TapTapSdkOptions
) {

    fun provide(context: EventContext, isAutomatically: Boolean): Map<String, Any?> {
        val map = hashMapOf<String, Any?>()
        map["network_type"] = NetworkUtil.getConnectedType(options.context)
        map["mobile_type"] = NetworkUtil.getNetworkType(options.context)
        // Index 0 of the size array is stored as width and index 1 as height.
        DeviceUtils.getDeviceSize(options.context).let { size ->
            map["width"] = size[0]
            map["height"] = size[1]
        }
        map["rom"] = DeviceUtils.getRemainingRomSize()
        map["ram"] = DeviceUtils.getRemainingRamSize(options.context)
        map["lang_system"] = Locale.getDefault().language
        map["channel"] = options.channel
        map["open_id"] = TapIdentifierUtil.getOpenId()
        map["t_log_id"] = UUID.randomUUID().toString()
        map["session_uuid"] = context.sessionId
        map["timestamp"] = System.currentTimeMillis()
        // Increments before reading, so a counter at 0 gives this event index 1.
        map["event_index"] = context.eventIndex.incrementAndGet()
        // The key is left out, not set to false, for events that are not automatic.
        if (isAutomatically) {
            map["is_automatically_log"] = true
        }
        return map
    }

}
