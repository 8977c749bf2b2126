/*
 * Names the SDK modules by fixed string identifiers and maps three of them to the fully qualified
 * name of their BuildConfig class.
 */
package com.taptap.sdk.kit.internal.const_

internal object SdkModules {
    internal const val CORE = "TapSDKCore"
    internal const val PAYMENT = "TapPayment"
    internal const val LEADERBOARD = "TapLeaderboard"
    internal const val MOMENT = "TapMoment"
    internal const val PROFILE = "TapProfile"
    internal const val CLOUD_SAVE = "TapCloudSave"
    internal const val ACHIEVEMENT = "TapAchievement"
    internal const val RELATION = "TapRelation"
    internal const val RELATION_LITE = "TapRelationLite"
    internal const val COMPLIANCE = "TapCompliance"

    /**
     * Returns a class name only for LEADERBOARD, RELATION and RELATION_LITE; any other module
     * name, including CORE or an unknown string, yields an empty string instead.
     */
    fun getBuildClz(moduleName: String): String {
        return when (moduleName) {
            LEADERBOARD -> "com.taptap.sdk.leaderboard.BuildConfig"
            RELATION -> "com.taptap.sdk.relation.BuildConfig"
            RELATION_LITE -> "com.taptap.sdk.relation.lite.BuildConfig"
            else -> ""
        }
    }
}
