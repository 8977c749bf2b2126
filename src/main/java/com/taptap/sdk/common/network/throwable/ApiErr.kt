/*
 * Turns an error code string into an ApiErr: the four known codes map to shared singleton objects,
 * and any other string is kept inside UNKNOWN_ERROR.
 */
package com.taptap.sdk.common.network.throwable

interface ApiErr {
    val err: String

    object JSON_PARSE_ERROR:ApiErr{
        override val err: String = "json parse error"
    }
    object INVALID_TIME:ApiErr{
        override val err: String = "invalid_time"
    }
    object INVALID_CLIENT:ApiErr{
        override val err: String = "invalid_client"
    }
    object INVALID_REQUEST:ApiErr{
        override val err: String = "invalid_request"
    }
    /**
     * As a data class, two UNKNOWN_ERROR values with the same string compare equal.
     */
    data class UNKNOWN_ERROR(override val err: String) : ApiErr

    companion object {
        private val DEFINED = listOf(JSON_PARSE_ERROR, INVALID_TIME, INVALID_CLIENT, INVALID_REQUEST)

        fun from(error: String): ApiErr {
            // The match is exact and case-sensitive, so "invalid_time" gives INVALID_TIME but
            // "Invalid_Time" gives UNKNOWN_ERROR("Invalid_Time").
            return DEFINED.associateBy { it.err }[error] ?: UNKNOWN_ERROR(error)
        }
    }
}
