/*
 * Forwards the open id, including null, unchanged to TapIdentifierUtil; that is the service's only
 * work.
 */
package com.taptap.sdk.openlog.internal

import com.taptap.sdk.common.services.OpenLogService
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil

class OpenLogServiceImpl : OpenLogService {
    override fun setOpenId(openId: String?) {
        TapIdentifierUtil.setOpenId(openId)
    }
}
