package com.alraria.mobilesdk.config.module

import org.koin.core.module.Module

// The modules built by the getXxxModule() functions, under the names ApiProvider loads them by.
internal val backendModule: Module = getBackendModule()
internal val databaseModule: Module = getDatabaseModule()
internal val deviceModule: Module = getDeviceModule()
internal val coroutineModule: Module = getCoroutineModule()
internal val serviceModule: Module = getServiceModule()
