/*
 * Bundles video info with its thumbnail image for serialization.
 */
package com.taptap.sdk.common.model

import kotlinx.serialization.Serializable

/**
 * Default values make both fields optional when decoding.
 */
@Serializable
data class Video(
    val info: VideoInfo = VideoInfo(),
    val thumbnail: Image = Image(),
)
