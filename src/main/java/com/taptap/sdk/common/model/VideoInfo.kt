/*
 * Declares a serializable type that has no properties of its own.
 */
package com.taptap.sdk.common.model

import kotlinx.serialization.Serializable

@Serializable
class VideoInfo
