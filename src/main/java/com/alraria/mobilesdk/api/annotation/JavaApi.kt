package com.alraria.mobilesdk.api.annotation

import kotlin.annotation.MustBeDocumented

/**
 * Denotes that the annotated method should be callable from Java (not Kotlin!) with ease of use in mind.
 */
@MustBeDocumented
annotation class JavaApi
