/*
 * Rebuilds a TapTapAccount from two stored JSON strings, one holding token fields and one holding
 * profile fields. migrate parses the token string, builds an AccessToken whose scope goes through
 * convertScopeStringToSet, then parses the profile and combines both. Empty, malformed or
 * incomplete input gives null instead of an exception.
 */
package com.taptap.sdk.login.internal.legacy

import android.text.TextUtils
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object MigrationHelper {
    fun migrate(
        tokenString: String,
        profileString: String,
    ): TapTapAccount? {
        // An empty token string returns null at once; an unparseable one is logged and also
        // returns null.
        val jsonObject = (if (tokenString.isNotEmpty()) {
            try {
                TapJson.json.decodeFromString<JsonObject>(tokenString)
            } catch (e: Exception) {
                TapLogger.loge("TapJson", throwable = e)
                null
            }
        } else {
            null
        }) ?: return null

        // getValue throws when any of the five keys is absent, and jsonPrimitive throws on a
        // non-primitive value; runCatching turns either failure into a null result.
        val token = runCatching {
            AccessToken(
                jsonObject.getValue("kid").jsonPrimitive.content,
                jsonObject.getValue("token_type").jsonPrimitive.content,
                jsonObject.getValue("mac_key").jsonPrimitive.content,
                jsonObject.getValue("mac_algorithm").jsonPrimitive.content,
                convertScopeStringToSet(jsonObject.getValue("scope").jsonPrimitive.content),
            )
        }.getOrNull() ?: return null

        val profileObject = (if (profileString.isNotEmpty()) {
            try {
                TapJson.json.decodeFromString<JsonObject>(profileString)
            } catch (e: Exception) {
                TapLogger.loge("TapJson", throwable = e)
                null
            }
        } else {
            null
        }) ?: return null
        // openid and unionid are required, so a missing one returns null; name, avatar and email
        // may be absent and are passed on as null.
        return runCatching {
            val openid = profileObject.getValue("openid").jsonPrimitive.content
            val unionid = profileObject.getValue("unionid").jsonPrimitive.content
            val name = profileObject["name"]?.jsonPrimitive?.content
            val avatar = profileObject["avatar"]?.jsonPrimitive?.content
            val email = profileObject["email"]?.jsonPrimitive?.content
            TapTapAccount(token, openid, unionid, name, avatar, email)
        }.getOrNull()
    }

    // 将 scope 从 string 转 set
    private fun convertScopeStringToSet(scopesString: String): Set<String> {
        var scopes = HashSet<String>()
        if (!TextUtils.isEmpty(scopesString)) {
            try {
                val scopesArray =
                    scopesString.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
                scopes = HashSet(
                    scopesArray,
                )
            } catch (e: Exception) {
                // ignore
            }
        }
        // Returns an empty set when the input is empty.
        return scopes
    }
}
