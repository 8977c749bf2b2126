/*
 * Contract for running a Command: one method returns its result directly, the other reports
 * through an EngineBridgeCallback.
 */
package com.taptap.sdk.kit.internal.enginebridge.command

import com.taptap.sdk.kit.internal.enginebridge.EngineBridgeCallback

interface ICommandExecutor {
   fun executeAsync(command: Command): Any?
   fun execute(command: Command, callback: EngineBridgeCallback)
}
