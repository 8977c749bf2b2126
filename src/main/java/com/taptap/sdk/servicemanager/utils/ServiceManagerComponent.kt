/*
 * Acts as the receiver for inject, as in val s: S by ServiceManagerComponent.inject(); the error
 * message names the missing interface.
 */
package com.taptap.sdk.servicemanager.utils

import com.taptap.sdk.servicemanager.ServiceManager

object ServiceManagerComponent

/**
 * Resolves the service on first use; a module that is not present throws.
 */
inline fun <reified T : ServiceManager.Service> ServiceManagerComponent.inject(): Lazy<T> = lazy {
    checkNotNull(ServiceManager.getService(T::class.java)) { "no service for ${T::class.java.name}" }
}
