/*
 * Internal serializable video data; missing fields decode as zero duration and a default Image()
 * thumbnail.
 */
package com.taptap.sdk.common.model

import kotlinx.serialization.Serializable

@Serializable
internal data class PinVideo(
    val duration: Long = 0,
    val thumbnail: Image = Image(),
)
