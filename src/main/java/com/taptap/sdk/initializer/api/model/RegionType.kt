/*
 * Service region; host() sends CN to one backend host and every other region to the global host.
 */
package com.taptap.sdk.initializer.api.model

enum class RegionType {
    CN,
    GLOBAL,
}
