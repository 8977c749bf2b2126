/*
 * Shared Json instance that skips fields the models do not declare.
 */
package com.taptap.sdk.kit.internal.json

import kotlinx.serialization.json.Json

object TapJson {
    val json: Json = Json { ignoreUnknownKeys = true }
}
