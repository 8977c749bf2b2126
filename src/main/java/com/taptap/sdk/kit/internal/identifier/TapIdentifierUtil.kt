/*
 * Supplies device and install identifiers and keeps the signed-in open id in memory only.
 */
package com.taptap.sdk.kit.internal.identifier

import android.content.Context
import android.provider.Settings
import com.taptap.sdk.kit.internal.utils.KVUtil
import java.util.UUID

object TapIdentifierUtil {

    private const val SP_NAME = "taptap_identifier"
    private const val KEY_INSTALL_UUID = "install_uuid"

    /**
     * Volatile, so a value set on one thread is seen by readers on other threads. It is lost when
     * the process ends.
     */
    @Volatile
    private var openId: String? = null

    /** Made once and kept until the app's data is cleared. */
    @Synchronized
    fun getInstallUUID(): String = KVUtil.getString(KEY_INSTALL_UUID, SP_NAME)
        ?: UUID.randomUUID().toString().also { KVUtil.putString(KEY_INSTALL_UUID, it, SP_NAME) }

    /**
     * May be null or empty; getUniqueDeviceId treats both as missing and uses a name-based UUID of
     * the id otherwise.
     */
    fun getAndroidID(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /** Derived from the Android id, so it outlives a reinstall; the install id without one. */
    fun getUniqueDeviceId(context: Context): String = getAndroidID(context)?.ifEmpty { null }
        ?.let { UUID.nameUUIDFromBytes(it.toByteArray()).toString() } ?: getInstallUUID()

    /** The signed-in user's open id, as OpenLogService was last told. */
    fun getOpenId(): String? = openId

    /**
     * Internal, so only this module can change the open id.
     */
    internal fun setOpenId(openId: String?) {
        this.openId = openId
    }
}
