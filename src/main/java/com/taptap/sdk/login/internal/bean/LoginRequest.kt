/*
 * Holds the parameters of one authorization request and carries them across process or component
 * boundaries in two ways. toBundle flattens selected fields into a Bundle under fixed string keys,
 * sending a code challenge derived from codeVerifier instead of the verifier itself. writeToParcel
 * and Creator serialize every field positionally, so their read and write order must stay
 * identical. Equality and hashing deliberately consider only four of the fields.
 */
package com.taptap.sdk.login.internal.bean

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.http.TapHttpUtil
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.internal.util.CodeUtil
import kotlinx.serialization.encodeToString

/**
 * codeVerifier defaults to a fresh 128-character random string on each construction, so two
 * requests built without passing it get different verifiers, while copy() and the Parcel round
 * trip keep the existing one.
 */
data class LoginRequest(
    val state: String,
    val clientId: String,
    val scopes: Array<String>,
    val versionCode: String,
    val info: String = "",
    var trackInfo: String = "",
    val regionType: RegionType,
    val preApproved: Boolean = false,
    val phoneVerifyToken: String? = null,
    val preferredLoginType: String? = null,
    val loginVersion: String = "1",
    val responseType: String = "code",
    val redirectUri: String = "tapoauth://authorize",
    val codeVerifier: String = TapHttpUtil.getRandomString(128),
    val codeChallengeMethod: String = "S256",
    val isAuth: Boolean = false
) : Parcelable {

    companion object {
        const val REQ_KEY_CLIENT_ID = "com.taptap.sdk.request.client_id"
        const val REQ_KEY_STATE = "com.taptap.sdk.request.state"
        const val REQ_KEY_PERMISSIONS = "com.taptap.sdk.request.permissions"
        const val REQ_KEY_SDK_VERSION = "com.taptap.sdk.request.sdk_version"
        const val REQ_KEY_INFO = "com.taptap.sdk.request.info"
        const val REQ_KEY_TRACK_INFO = "com.taptap.sdk.request.track_info"
        const val REQ_KEY_EXTRA = "com.taptap.sdk.request.extra"
        const val REQ_KEY_LOGIN_VERSION = "com.taptap.sdk.request.login_version"
        const val REQ_KEY_RESPONSE_TYPE = "com.taptap.sdk.request.response_type"
        const val REQ_KEY_REDIRECT_URI = "com.taptap.sdk.request.redirect_uri"
        const val REQ_KEY_CODE_CHALLENGE = "com.taptap.sdk.request.code_challenge"
        const val REQ_KEY_CODE_CHALLENGE_METHOD =
            "com.taptap.sdk.request.code_challenge_method"

        @JvmField
        val CREATOR: Parcelable.Creator<LoginRequest> = Creator()
    }

    /**
     * Only some fields reach the Bundle: regionType, phoneVerifyToken, preferredLoginType, isAuth
     * and codeVerifier are left out, and the verifier appears only as its derived challenge.
     */
    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString(REQ_KEY_CLIENT_ID, clientId)
        bundle.putString(REQ_KEY_STATE, state)
        bundle.putStringArray(REQ_KEY_PERMISSIONS, scopes)
        bundle.putString(REQ_KEY_SDK_VERSION, versionCode)
        bundle.putString(REQ_KEY_INFO, info)
        bundle.putString(REQ_KEY_TRACK_INFO, trackInfo)
        // The boolean is encoded as a number inside a one-entry map, so preApproved = true becomes
        // the JSON object {"preapproved":1}.
        val extra = mapOf("preapproved" to if (preApproved) 1 else 0)
        // The extra is null when JSON encoding fails
        val extraJson: String? = try {
            TapJson.json.encodeToString(extra)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
            null
        }
        bundle.putString(REQ_KEY_EXTRA, extraJson)
        bundle.putString(REQ_KEY_LOGIN_VERSION, loginVersion)
        bundle.putString(REQ_KEY_RESPONSE_TYPE, responseType)
        bundle.putString(REQ_KEY_REDIRECT_URI, redirectUri)
        // The challenge is recomputed on every call, but from the same stored verifier, so
        // repeated calls put the same challenge into the Bundle.
        bundle.putString(REQ_KEY_CODE_CHALLENGE, CodeUtil.getCodeChallenge(codeVerifier))
        bundle.putString(REQ_KEY_CODE_CHALLENGE_METHOD, codeChallengeMethod)
        return bundle
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes 16 values in a fixed order that createFromParcel reads back positionally; adding,
     * removing or reordering a field here requires the same change there. Booleans travel as 1 or
     * 0 and regionType as its enum name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(state)
        parcel.writeString(clientId)
        parcel.writeStringArray(scopes)
        parcel.writeString(versionCode)
        parcel.writeString(info)
        parcel.writeString(trackInfo)
        parcel.writeString(regionType.name)
        parcel.writeInt(if (preApproved) 1 else 0)
        parcel.writeString(phoneVerifyToken)
        parcel.writeString(preferredLoginType)
        parcel.writeString(loginVersion)
        parcel.writeString(responseType)
        parcel.writeString(redirectUri)
        parcel.writeString(codeVerifier)
        parcel.writeString(codeChallengeMethod)
        parcel.writeInt(if (isAuth) 1 else 0)
    }

    /**
     * Only state, scopes (by array content), versionCode and info decide equality, so requests
     * differing only in clientId, regionType or codeVerifier compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LoginRequest
        if (state != other.state) return false
        if (!scopes.contentEquals(other.scopes)) return false
        if (versionCode != other.versionCode) return false
        if (info != other.info) return false
        return true
    }

    /**
     * Combines the same four fields that equals checks, keeping equal objects' hash codes equal.
     */
    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + scopes.contentHashCode()
        result = 31 * result + versionCode.hashCode()
        result = 31 * result + info.hashCode()
        return result
    }


    class Creator : Parcelable.Creator<LoginRequest> {
        /**
         * Each !! throws if the matching value was written as null; only phoneVerifyToken and
         * preferredLoginType may come back null. RegionType.valueOf throws
         * IllegalArgumentException when the stored name matches no constant.
         */
        override fun createFromParcel(parcel: Parcel): LoginRequest {
            return LoginRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArray()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                RegionType.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<LoginRequest?> {
            return arrayOfNulls(size)
        }
    }

}
