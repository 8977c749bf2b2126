/*
 * Connects the core DBService contract to the TapDB singleton and passes the start options through
 * unchanged.
 */
package com.taptap.sdk.db.service

import com.taptap.sdk.core.DBService
import com.taptap.sdk.core.TapTapEventOptions
import com.taptap.sdk.db.TapDB
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions

class DBServiceImpl : DBService {
    override fun start(options: TapTapSdkOptions, eventOptions: TapTapEventOptions) {
        TapDB.getInstance().start(options, eventOptions)
    }
}
