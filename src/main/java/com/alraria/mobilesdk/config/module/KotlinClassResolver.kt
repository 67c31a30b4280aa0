package com.alraria.mobilesdk.config.module

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/**
 * Stateless object; the result is clazz.kotlin, so repeated calls for one Java class give equal
 * KClass values.
 */
object KotlinClassResolver {
    /**
     * Returns the Kotlin class of the given Java class, used to look up a worker definition's parameter.
     */
    fun toKClass(
        scope: Scope,
        receiverName: String,
        holder: ParametersHolder,
        holderName: String,
        clazz: Class<*>,
    ): KClass<*> = clazz.kotlin
}
