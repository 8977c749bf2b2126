/*
 * Unchecked exception, visible only inside this module, that always carries a non-null message.
 */
package com.taptap.sdk.kit.internal.enginebridge.exception

internal class EngineBridgeException(override val message: String): RuntimeException(message)
