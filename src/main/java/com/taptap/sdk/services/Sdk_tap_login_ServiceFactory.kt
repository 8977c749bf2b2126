/*
 * Each call to provide builds a new map with two entries, one for the authorization service and
 * one for the login service, each mapped to a set of implementation classes.
 */
package com.taptap.sdk.services

import kotlin.collections.emptySet
import kotlin.collections.plus

public class Sdk_tap_login_ServiceFactory {
  public fun provide(): Map<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>,
      Set<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>>> =
      mutableMapOf<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>,
            Set<Class<out com.taptap.sdk.servicemanager.ServiceManager.Service>>>().apply {
        val serviceClazz = com.taptap.sdk.common.services.AuthorizationService::class.java
        val serviceImplClasses = getOrPut(serviceClazz) { emptySet() }
        // The authorization entry is written before the login entry, but the keys differ, so
        // neither write touches the other.
        this[serviceClazz] =
            serviceImplClasses + com.taptap.sdk.login.internal.service.AuthorizationServiceImpl::class.java
        // This repeats the getOrPut-then-plus pattern inline for the login key, which is not yet
        // in the map, so it becomes a one-element set.
        this[com.taptap.sdk.login.api.LoginService::class.java] =
        getOrPut(com.taptap.sdk.login.api.LoginService::class.java) { emptySet() } + com.taptap.sdk.login.internal.service.LoginServiceImpl::class.java
      }
}
