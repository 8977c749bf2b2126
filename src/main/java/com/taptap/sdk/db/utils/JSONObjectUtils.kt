/*
 * Copies a JSONObject's top-level entries into a Kotlin map keyed by their names.
 */
package com.taptap.sdk.db.utils

import org.json.JSONObject

object JSONObjectUtils {

    /** The object's top-level entries; nested objects and arrays stay as they are. */
    fun toMap(json: JSONObject): Map<String, Any> =
        json.keys().asSequence().associateWith { json.get(it) }
}
