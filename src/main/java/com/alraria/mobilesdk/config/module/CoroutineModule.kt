/*
 * Registers Koin singletons for an IO dispatcher, a Main dispatcher under a name, and one shared
 * coroutine scope.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.config.MobileSdkCoroutineScopeFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.core.qualifier.named
import org.koin.dsl.module

fun getCoroutineModule() = module {
    single<CoroutineDispatcher> { Dispatchers.IO }
    single<CoroutineDispatcher>(named("MAIN_DISPATCHER")) { Dispatchers.Main }
    // The unqualified get() resolves the unnamed IO dispatcher, so this scope runs on IO, not
    // Main.
    single<CoroutineScope> { MobileSdkCoroutineScopeFactory.createCoroutineScope(get<CoroutineDispatcher>()) }
}
