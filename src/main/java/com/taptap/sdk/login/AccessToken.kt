/*
 * Holds an OAuth MAC token that can be stored as JSON and passed between Android components as a
 * Parcelable.
 */
package com.taptap.sdk.login

import android.os.Parcel
import android.os.Parcelable
import com.taptap.sdk.login.api.SetAsStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A MAC token: kid identifies it, macKey signs requests with macAlgorithm. The wire names are the
 * legacy cache's keys, so MigrationHelper and the token endpoint read alike.
 */
@Serializable
data class AccessToken(
    val kid: String,
    @SerialName("token_type")
    val tokenType: String,
    @SerialName("mac_key")
    val macKey: String,
    @SerialName("mac_algorithm")
    val macAlgorithm: String,
    @SerialName("scope")
    @Serializable(with = SetAsStringSerializer::class)
    val scopes: Set<String>,
) : Parcelable {

    /**
     * No file descriptors are written, so this is zero.
     */
    override fun describeContents(): Int = 0

    /**
     * Fields are written in constructor order, and createFromParcel must read them back in the
     * same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(kid)
        parcel.writeString(tokenType)
        parcel.writeString(macKey)
        parcel.writeString(macAlgorithm)
        // Scopes travel as a string array and become a set again when read.
        parcel.writeStringArray(scopes.toTypedArray())
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AccessToken> {
            // Each !! throws NullPointerException if that field was written as null.
            override fun createFromParcel(parcel: Parcel) = AccessToken(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArray()!!.toSet()
            )

            override fun newArray(size: Int): Array<AccessToken?> = arrayOfNulls(size)
        }
    }
}
