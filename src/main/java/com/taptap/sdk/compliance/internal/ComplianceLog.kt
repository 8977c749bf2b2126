/*
 * Logs info and error messages under one compliance tag through TapLogger; the throwable may be
 * null.
 */
package com.taptap.sdk.compliance.internal

import com.taptap.sdk.kit.internal.TapLogger

private const val TAG = "TapCompliance"

internal fun logInfo(message: String) = TapLogger.logi(TAG, message)

internal fun logError(message: String, throwable: Throwable?) = TapLogger.loge(TAG, message, throwable)
