/*
 * Maps each service interface to implementation classes gathered from generated per-module
 * factories, then serves one cached instance per implementation class.
 */
package com.taptap.sdk.servicemanager

/**
 * Finds each module's service factory by name (absent modules are skipped) and creates each
 * implementation once, on its first request.
 */
object ServiceManager {

    interface Service

    /**
     * Merging keeps this order, so when login and openlog both list one interface, login's
     * implementation is the one returned.
     */
    private val MODULES = listOf("compliance", "db", "gid", "initializer", "login", "openlog")

    private val implClasses: Map<Class<out Service>, Set<Class<out Service>>> by lazy {
        val map = HashMap<Class<out Service>, Set<Class<out Service>>>()
        for (module in MODULES) {
            // Only the class lookup is guarded. A factory that fails to construct or provide
            // throws out of the lazy initialization.
            val factory = runCatching {
                Class.forName("com.taptap.sdk.services.Sdk_tap_${module}_ServiceFactory")
            }.getOrNull() ?: continue
            @Suppress("UNCHECKED_CAST")
            val provided = factory.getMethod("provide").invoke(factory.getDeclaredConstructor().newInstance())
                    as Map<Class<out Service>, Set<Class<out Service>>>
            provided.forEach { (service, impls) -> map[service] = map[service].orEmpty() + impls }
        }
        map
    }

    private val instances = HashMap<Class<out Service>, Service>()

    @Synchronized
    fun <T : Service> getService(clazz: Class<T>): T? {
        val impl = implClasses[clazz]?.firstOrNull() ?: return null
        // Instances are cached by implementation class, so interfaces served by the same class
        // share one instance.
        return clazz.cast(instances.getOrPut(impl) { impl.getDeclaredConstructor().newInstance() })
    }
}
