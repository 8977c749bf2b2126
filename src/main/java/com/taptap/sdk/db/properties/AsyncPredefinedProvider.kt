/*
 * Builds identifier properties in a suspending call, as a map keyed by payload names. Gid and tdid
 * come from a GidService found through ServiceManager, and the advertising id key depends on the
 * configured region.
 */
package com.taptap.sdk.db.properties

import com.taptap.sdk.common.services.GidService
import com.taptap.sdk.db.TapDB
import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.servicemanager.ServiceManager

class AsyncPredefinedProvider(
    private val options: TapTapSdkOptions,
) {

    /**
     * Null when no GidService is registered; gid and tdid are then still put in the map, with null
     * values.
     */
    private val gidService = ServiceManager.getService(GidService::class.java)

    suspend fun provide(): Map<String, Any?> {
        val map = hashMapOf<String, Any?>()
        val gid = gidService?.getGid()
        TapLogger.logi(TAG, "GID: $gid")
        map["gid"] = gidService?.getGid()
        val tdid = gidService?.getTdid()
        TapLogger.logi(TAG, "TDID: $tdid")
        map["tdid"] = gidService?.getTdid()
        // CN maps the OAID to oaid and GLOBAL maps the GAID to device_id2, so only one of the two
        // keys appears.
        when (options.region) {
            RegionType.CN -> {
                val oaid = TapDB.getInstance().getOAID()
                TapLogger.logi(TAG, "oaid: $oaid")
                map["oaid"] = oaid
            }
            RegionType.GLOBAL -> {
                val gaid = TapDB.getInstance().getGAID()
                TapLogger.logi(TAG, "gaid: $gaid")
                map["device_id2"] = gaid
            }
        }
        return map
    }

    companion object {
        private const val TAG = "AsyncPredefinedProvider"
    }
}
