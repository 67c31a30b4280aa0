/*
 * Marker annotation stored in compiled output but invisible to runtime reflection.
 */
package com.alraria.mobilesdk.api.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalInternalApi
