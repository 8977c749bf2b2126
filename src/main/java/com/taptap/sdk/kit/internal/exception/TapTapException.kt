/*
 * Base throwable that carries a message and is open for subclassing.
 */
package com.taptap.sdk.kit.internal.exception

open class TapTapException(message: String) : Throwable(message)
