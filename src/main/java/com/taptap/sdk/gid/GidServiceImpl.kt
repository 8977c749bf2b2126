/*
 * Fetches a device-wide identifier from the backend once and caches it. getGid runs every caller
 * through a mutex, so at most one request is in flight, and later callers reuse the cached value.
 * The request runs on the IO dispatcher. fetch puts device metadata into a JSON string inside a
 * DeviceRequest, posts it, and reads the id from the decoded response.
 */
package com.taptap.sdk.gid

import android.os.Build
import com.taptap.sdk.common.services.GidService
import com.taptap.sdk.gid.data.request.DeviceRequest
import com.taptap.sdk.gid.data.response.Gid
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.http.TapHttpUtil
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Asks the service for this device's global id once and keeps it; a failed request is tried
 * again on the next call.
 */
class GidServiceImpl : GidService {

    /**
     * Held for the whole lookup, so concurrent first calls wait for one request instead of each
     * sending their own.
     */
    private val mutex = Mutex()

    @Volatile
    private var gid: String? = null

    override suspend fun getGid(): String? = mutex.withLock {
        // A failed fetch stores null here, so gid stays unset and the next call sends the request
        // again.
        gid ?: withContext(Dispatchers.IO) {
            try {
                fetch()
            } catch (e: Throwable) {
                TapLogger.loge(TAG, "gid request failed", e)
                null
            }
        }.also { gid = it }
    }

    /** The service's device id is the gid. */
    override suspend fun getTdid(): String? = getGid()

    private fun fetch(): String {
        val metadata = buildJsonObject {
            // Without an Android id this falls back to the install UUID.
            put("device_id", TapIdentifierUtil.getUniqueDeviceId(TapTapKit.context))
            put("install_uuid", TapIdentifierUtil.getInstallUUID())
            put("brand", Build.BRAND)
            put("model", Build.MODEL)
        }
        val body = TapJson.json.encodeToJsonElement(
            DeviceRequest.serializer(), DeviceRequest("android", metadata.toString())
        )
        val data = TapHttpUtil.request("POST", PATH, jsonBody = body)
        return TapJson.json.decodeFromJsonElement(Gid.serializer(), data).id
    }

    companion object {
        private const val TAG = "GidService"
        private const val PATH = "/gid/v1/device"
    }
}
