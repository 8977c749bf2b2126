/*
 * provide returns a fresh map from the DB service interface to the set of classes that implement
 * it, exposed through the read-only Map type.
 */
package com.taptap.sdk.services

import kotlin.collections.emptySet
import kotlin.collections.plus

public class Sdk_tap_db_ServiceFactory {
  public fun provide(): Map<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>,
      Set<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>>> =
      mutableMapOf<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>,
            Set<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>>>().apply {
        val serviceClazz = com.taptap.sdk.core.DBService::class.java
        val serviceImplClasses = getOrPut(serviceClazz) { emptySet() }
        // Set plus builds a new set rather than changing the old one, so the key ends with exactly
        // one class.
        this[serviceClazz] = serviceImplClasses + com.taptap.sdk.db.service.DBServiceImpl::class.java
      }
}
