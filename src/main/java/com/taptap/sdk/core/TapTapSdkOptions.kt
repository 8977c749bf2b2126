/*
 * Holds the settings the SDK is configured with: three required values (client id, client token
 * and region) and optional settings with defaults, such as logging off, automatic language,
 * reflection-based OAID disabled and portrait screen orientation. Several fields are marked
 * deprecated in favour of TapTapEventOptions but are still kept here. The class is
 * kotlinx-serializable and implements TapTapSdkBaseOptions.
 */
package com.taptap.sdk.core

import android.content.pm.ActivityInfo
import com.taptap.sdk.core.serialize.JSONObjectSerializer
import kotlinx.serialization.Serializable
import org.json.JSONObject

@Serializable
data class TapTapSdkOptions @JvmOverloads constructor(
  val clientId: String,
  val clientToken: String,
  val region: Int,

  /* BEGIN: 以下数据均由 TapTapEventOptions 管理 */
  @Deprecated("该属性已废弃，请在 TapTapEventOptions 设置对应属性")
  var channel: String? = null,
  var gameVersion: String? = null,
  @Deprecated("该属性已废弃，请在 TapTapEventOptions 设置对应属性")
  var autoIAPEventEnabled: Boolean = false,
  @Deprecated("该属性已废弃，请在 TapTapEventOptions 设置对应属性")
  var overrideBuiltInParameters: Boolean = false,
  @Deprecated("该属性已废弃，请在 TapTapEventOptions 设置对应属性")
  @Serializable(with = JSONObjectSerializer::class)
  var properties: JSONObject? = null,
  /* END: 以下数据均由 TapTapEventOptions 管理 */

  var oaidCert: String? = null,

  var enableLog: Boolean = false,

  var preferredLanguage: TapTapLanguage = TapTapLanguage.AUTO,

  var disableReflectionOAID: Boolean = true,

  @Deprecated("该属性已废弃，请在 TapTapEventOptions 设置对应属性")
  var disableAutoLogDeviceLogin: Boolean = false,

  var screenOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
) : TapTapSdkBaseOptions
