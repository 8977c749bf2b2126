/*
 * Keeps the signed-in account and its internal counterpart in memory and mirrors each into a
 * key-value store as JSON. Assigning either property serializes a non-null value under its own key
 * and forwards its openId, or null, to the log service; assigning null writes nothing to the
 * store. init() restores both from the store and, when no current-format account is stored, tries
 * to rebuild one from two legacy entries. clearCache() deletes all four keys before nulling both
 * properties.
 */
package com.taptap.sdk.login.internal

import com.taptap.sdk.common.services.OpenLogService
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.kit.internal.utils.KVUtil
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapAccountInternal
import com.taptap.sdk.login.internal.legacy.MigrationHelper
import com.taptap.sdk.servicemanager.utils.ServiceManagerComponent
import com.taptap.sdk.servicemanager.utils.inject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

object AccountManager {

    private val openLogService: OpenLogService by ServiceManagerComponent.inject()

    /**
     * Setting null leaves the stored JSON in place, and only clearCache removes it; if encoding
     * fails, null is what gets passed to putString.
     */
    var account: TapTapAccount? = null
        set(value) {
            field = value
            field?.let {
                val accountString = try {
                    TapJson.json.encodeToString(it)
                } catch (e: Exception) {
                    TapLogger.loge("TapJson", throwable = e)
                    null
                }

                KVUtil.putString(SP_ACCOUNT_KEY, accountString, SP_NAME)
            }
            openLogService.setOpenId(value?.openId)
        }

    internal var accountInternal: TapTapAccountInternal? = null
        set(value) {
            field = value
            field?.let {
                val accountString = try {
                    TapJson.json.encodeToString(it)
                } catch (e: Exception) {
                    TapLogger.loge("TapJson", throwable = e)
                    null
                }

                KVUtil.putString(SP_ACCOUNT_KEY_INTERNAL, accountString, SP_NAME)
            }
            openLogService.setOpenId(value?.openId)
        }

    /**
     * Restores accountInternal before account, and both setters report an openId, so when both are
     * stored the log service ends up holding account's openId. An empty stored string restores
     * null, and unparseable JSON is logged and also restores null.
     */
    fun init() {
        KVUtil.getString(SP_ACCOUNT_KEY_INTERNAL, SP_NAME)?.let {
            accountInternal = if (it.isEmpty()) {
                null
            } else try {
                TapJson.json.decodeFromString<TapTapAccountInternal>(it)
            } catch (e: Exception) {
                TapLogger.loge("TapJson", throwable = e)
                null
            }
        }

        KVUtil.getString(SP_ACCOUNT_KEY, SP_NAME)?.let {
            account = if (it.isEmpty()) {
                null
            } else try {
                TapJson.json.decodeFromString<TapTapAccount>(it)
            } catch (e: Exception) {
                TapLogger.loge("TapJson", throwable = e)
                null
            }
        } ?: run {
            // No stored account: try to migrate the legacy token and profile cache
            val tokenCache = KVUtil.getString(SP_MIGRATION_TOKEN_KEY, SP_NAME)
            val profileCache = KVUtil.getString(SP_MIGRATION_PROFILE_KEY, SP_NAME)

            // This block runs only when the account key is absent, because the let lambda yields
            // Unit otherwise. It needs both legacy entries, and a non-null migration result goes
            // through the setter, so it is saved under the current key.
            if (tokenCache != null && profileCache != null) {
                MigrationHelper.migrate(tokenCache, profileCache)?.let {
                    account = it
                }
            }
        }
    }

    /**
     * Stored entries are removed first; the null assignments that follow only reset the log
     * service's openId, since the setters write nothing for null.
     */
    fun clearCache() {
        KVUtil.remove(SP_ACCOUNT_KEY, SP_NAME)
        KVUtil.remove(SP_ACCOUNT_KEY_INTERNAL, SP_NAME)
        KVUtil.remove(SP_MIGRATION_TOKEN_KEY, SP_NAME)
        KVUtil.remove(SP_MIGRATION_PROFILE_KEY, SP_NAME)
        account = null
        accountInternal = null
    }

    private const val SP_NAME = "taptap_sharepreference"
    // Legacy token data key
    private const val SP_MIGRATION_TOKEN_KEY = "token_data"
    // Legacy user profile key
    private const val SP_MIGRATION_PROFILE_KEY = "profile"
    private const val SP_ACCOUNT_KEY = "taptap_account"
    private const val SP_ACCOUNT_KEY_INTERNAL = "taptap_account_internal"
}
