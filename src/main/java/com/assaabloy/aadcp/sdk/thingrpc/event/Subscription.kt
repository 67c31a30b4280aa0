/*
 * Handle for cancelling something; each implementation decides what unsubscribe releases.
 */
package com.assaabloy.aadcp.sdk.thingrpc.event

interface Subscription {

    fun unsubscribe()
}
