/*
 * Empty interface; implementers have no required members.
 */
package com.taptap.sdk.kit.internal.enginebridge

interface EngineBridgeCallback
