/*
 * Holds string constants in two nested groups, Predefined and System. Each value is its literal
 * key text, so editing a value changes that key wherever the constant is referenced, while
 * renaming a constant does not.
 */
package com.taptap.sdk.db.constant

object Common {

    object Predefined {

        /**
         * As internal const vals, these are inlined where they are used and are visible only
         * within this module, even though the enclosing objects are public.
         */
        internal const val TDID = "tdid"
        internal const val GID = "gid"

        internal const val OPEN_ID = "open_id"

        internal const val SUB_TIMESTAMP = "timestamp"
        internal const val SUB_TOTAL_RAM = "total_ram"
        internal const val SUB_TOTAL_ROM = "total_rom"
        internal const val SUB_RAM = "ram"
        internal const val SUB_ROM = "rom"
        internal const val SUB_WIDTH = "width"
        internal const val SUB_HEIGHT = "height"
        internal const val SUB_OS_TYPE = "os_type"
        internal const val SUB_OS = "os"
        internal const val SUB_MOBILE_TYPE = "mobile_type"
        internal const val SUB_PROVIDER = "provider"
        internal const val SUB_NETWORK_TYPE = "network_type"
        internal const val SUB_DEVICE_ID2 = "device_id2"
        internal const val SUB_DEVICE_ID5 = "device_id5"
        internal const val OAID = "oaid"
        /**
         * The value keeps its mixed case, hardWare, unlike the all-lowercase values around it, so
         * any match against this string must use that exact case.
         */
        internal const val SUB_HARDWARE = "hardWare"
        internal const val SUB_CPU = "cpu"
        internal const val SUB_SV = "sv"
        internal const val SUB_MOS = "mos"
        internal const val SUB_MOSV = "mosv"
        internal const val SUB_DV = "dv"
        internal const val SUB_MD = "md"
        internal const val SUB_INSTALL_UUID = "install_uuid"
        internal const val SUB_SESSION_UUID = "session_uuid"
        internal const val SUB_ANDROID_ID = "android_id"
        internal const val SUB_APP_VERSION = "app_version"
        internal const val SUB_CHANNEL = "channel"
        internal const val SUB_SDK_VERSION = "sdk_version"
        internal const val SUB_EVENT_INDEX = "event_index"
        internal const val SUB_LANG_SYSTEM = "lang_system"
        internal const val SUB_IS_AUTOMATICALLY_LOG = "is_automatically_log"
        internal const val SUB_T_LOG_ID = "t_log_id"

        /**
         * Same text as the name of Event's properties field.
         */
        internal const val PROPERTIES = "properties"

    }

    object System {

        internal const val USER_ID = "user_id"
        internal const val CLIENT_ID = "client_id"
        internal const val DEVICE_ID = "device_id"
        /**
         * NAME and TYPE have the same text as Event's name and type fields.
         */
        internal const val NAME = "name"
        internal const val TYPE = "type"
    }
}
