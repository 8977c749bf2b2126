/*
 * Sends a request with HttpURLConnection to the host picked by system property or region, decodes
 * the JSON envelope, and returns its data or throws. Any failure up to and including decoding
 * becomes NetworkError. A decoded envelope with success false becomes ServerError. getRandomString
 * supplies the nonces used for MAC signing.
 */
package com.taptap.sdk.kit.internal.http

import com.taptap.sdk.common.network.data.response.BaseResponse
import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.bean.TapHttpResponseError
import com.taptap.sdk.kit.internal.json.TapJson
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.SecureRandom
import kotlinx.serialization.json.JsonElement

/**
 * The one HTTP client of the TapTap modules. The system property "taptap.server" (e.g.
 * http://127.0.0.1:8123) replaces the service's address.
 */
object TapHttpUtil {

    /**
     * Only unreserved URL characters, so random strings never need escaping.
     */
    private const val URL_SAFE_CHARS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~"
    private val random = SecureRandom()

    /**
     * Each character is drawn uniformly by SecureRandom from the 66 safe characters; a length of 0
     * gives an empty string.
     */
    fun getRandomString(length: Int): String =
        String(CharArray(length) { URL_SAFE_CHARS[random.nextInt(URL_SAFE_CHARS.length)] })

    /**
     * The system property overrides the region.
     */
    fun host(): String = System.getProperty("taptap.server")
        ?: if (TapTapKit.regionType == RegionType.CN) "https://openapi.taptap.example"
        else "https://openapi.taptap-global.example"

    /**
     * Blocking: call off the main thread. Returns the answer's "data"; throws
     * TapHttpException.ServerError on a refusal and TapHttpException.NetworkError when the
     * request fails or the answer can't be read.
     */
    fun request(
        method: String,
        path: String,
        query: Map<String, String> = emptyMap(),
        jsonBody: JsonElement? = null,
        headers: Map<String, String> = emptyMap(),
    ): JsonElement {
        val response = try {
            // Keys and values are form-encoded, so a space becomes "+". An empty map adds no
            // question mark.
            val queryString = query.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }
            val url = host() + path + if (queryString.isEmpty()) "" else "?$queryString"
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            // Caller headers are set before Content-Type, so a request with a body always carries
            // the JSON content type.
            headers.forEach(connection::setRequestProperty)
            if (jsonBody != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(jsonBody.toString().toByteArray()) }
            }
            // Status 400 and above reads the error stream, so the JSON envelope of a refusal can
            // still be decoded.
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            val body = stream.bufferedReader().use { it.readText() }
            connection.disconnect()
            TapJson.json.decodeFromString(BaseResponse.serializer(), body)
        } catch (e: Exception) {
            // Decode errors are wrapped here as well. ServerError is thrown after the try, so it
            // is never rewrapped as NetworkError.
            throw TapHttpException.NetworkError(e)
        }
        if (response.success) return response.data
        // If data does not decode as an error object, ServerError carries null and the fixed
        // message.
        throw TapHttpException.ServerError(
            runCatching {
                TapJson.json.decodeFromJsonElement(TapHttpResponseError.serializer(), response.data)
            }.getOrNull()
        )
    }

    private const val TIMEOUT_MILLIS = 15_000
}
