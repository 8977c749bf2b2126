/*
 * Holds an image's URL variants, size, format, color and nested info as one serializable record,
 * mapping snake_case JSON keys to camelCase properties.
 */
package com.taptap.sdk.common.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding works when keys are absent; width and height then read
 * -1.
 */
@Serializable
data class Image(
    val url: String = "",
    @SerialName("medium_url") val mediumUrl: String = "",
    @SerialName("small_url") val smallUrl: String = "",
    @SerialName("original_url") val originalUrl: String = "",
    @SerialName("gif_url") val gifUrl: String = "",
    @SerialName("original_format") val originalFormat: String = "",
    val width: Int = -1,
    val height: Int = -1,
    val color: String = "",
    @SerialName("original_size") val originalSize: Int = 0,
    val info: ImageInfo = ImageInfo()
)
