/*
 * Each call to provide builds a new map that binds the open-log service interface to a set holding
 * its single implementation class.
 */
package com.taptap.sdk.services

import kotlin.collections.emptySet
import kotlin.collections.plus

public class Sdk_tap_openlog_ServiceFactory {
  public fun provide(): Map<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>,
      Set<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>>> =
      mutableMapOf<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>,
            Set<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>>>().apply {
        val serviceClazz = com.taptap.sdk.common.services.OpenLogService::class.java
        // getOrPut returns an empty set here because the map was just created and holds no entries
        // yet.
        val serviceImplClasses = getOrPut(serviceClazz) { emptySet() }
        this[serviceClazz] = serviceImplClasses + com.taptap.sdk.openlog.internal.OpenLogServiceImpl::class.java
      }
}
