/*
 * A marker type for the module options that TapTapSdk.init takes as varargs.
 */
package com.taptap.sdk.core

interface TapTapSdkBaseOptions
