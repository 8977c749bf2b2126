/*
 * Language choices; AUTO is the only value.
 */
package com.taptap.sdk.core

enum class TapTapLanguage {
    AUTO,
}
