/*
 * Wraps a lambda as an EventHandler that forwards each event unchanged.
 */
package com.assaabloy.aadcp.sdk.thingrpc.event

fun eventHandler(handleEvent: (event: Any) -> Unit) =
    object : EventHandler {
        override fun handleEvent(event: Any) {
            handleEvent(event)
        }
    }
