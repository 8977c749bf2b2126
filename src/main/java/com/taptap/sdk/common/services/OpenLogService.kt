/*
 * A service that takes the current open id, with null allowed.
 */
package com.taptap.sdk.common.services

import com.taptap.sdk.servicemanager.ServiceManager

interface OpenLogService : ServiceManager.Service {
    fun setOpenId(openId: String?)
}
