/*
 * provide builds a new map that registers the initializer service implementation under its
 * interface and hands it back as a read-only Map.
 */
package com.taptap.sdk.services

import kotlin.collections.emptySet
import kotlin.collections.plus

public class Sdk_tap_initializer_ServiceFactory {
  public fun provide(): Map<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>,
      Set<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>>> =
      mutableMapOf<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>,
            Set<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>>>().apply {
        val serviceClazz = com.taptap.sdk.initializer.api.service.InitializerService::class.java
        val serviceImplClasses = getOrPut(serviceClazz) { emptySet() }
        // The value combines whatever getOrPut returned with the implementation; here that is an
        // empty set, which gives a one-element set.
        this[serviceClazz] =
            serviceImplClasses + com.taptap.sdk.initializer.service.InitializerServiceImpl::class.java
      }
}
