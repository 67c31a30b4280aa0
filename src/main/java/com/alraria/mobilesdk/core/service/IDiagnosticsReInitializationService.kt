/*
 * Contract for diagnostics re-initialization; it declares no members.
 */
package com.alraria.mobilesdk.core.service

internal interface IDiagnosticsReInitializationService {

}
