/*
 * A service whose suspending getters return the gid and the tdid; either may be null.
 */
package com.taptap.sdk.common.services

import com.taptap.sdk.servicemanager.ServiceManager

interface GidService : ServiceManager.Service {
    suspend fun getGid(): String?
    suspend fun getTdid(): String?
}
