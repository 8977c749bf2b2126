/*
 * Each call to provide builds a new map that binds the compliance service interface to a
 * one-element set holding its implementation class.
 */
package com.taptap.sdk.services

import kotlin.collections.emptySet
import kotlin.collections.plus

public class Sdk_tap_compliance_ServiceFactory {
  public fun provide(): Map<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>,
      Set<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>>> =
      mutableMapOf<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>,
            Set<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>>>().apply {
        val serviceClazz = com.taptap.sdk.compliance.api.ComplianceService::class.java
        // On this fresh map, getOrPut finds no entry, stores an empty set and returns it.
        val serviceImplClasses = getOrPut(serviceClazz) { emptySet() }
        this[serviceClazz] = serviceImplClasses + com.taptap.sdk.compliance.internal.ComplianceServiceImpl::class.java
      }
}
