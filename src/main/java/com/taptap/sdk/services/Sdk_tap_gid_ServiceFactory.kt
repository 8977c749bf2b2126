/*
 * Each call to provide builds a new map that pairs the GID service interface with a set containing
 * only its implementation class.
 */
package com.taptap.sdk.services

import kotlin.collections.emptySet
import kotlin.collections.plus

public class Sdk_tap_gid_ServiceFactory {
  public fun provide(): Map<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>,
      Set<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>>> =
      mutableMapOf<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>,
            Set<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>>>().apply {
        val serviceClazz = com.taptap.sdk.common.services.GidService::class.java
        // The map is new, so this lookup always starts from the empty set that getOrPut stores.
        val serviceImplClasses = getOrPut(serviceClazz) { emptySet() }
        this[serviceClazz] = serviceImplClasses + com.taptap.sdk.gid.GidServiceImpl::class.java
      }
}
