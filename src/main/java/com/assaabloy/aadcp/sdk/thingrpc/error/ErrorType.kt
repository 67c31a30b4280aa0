/*
 * Common contract for session error kinds, each exposing its raw string form.
 */
package com.assaabloy.aadcp.sdk.thingrpc.error

interface ErrorType {

    val raw: String
}
