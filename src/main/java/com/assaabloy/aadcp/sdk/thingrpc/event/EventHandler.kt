/*
 * Callback that receives untyped events; as a fun interface it accepts lambdas.
 */
package com.assaabloy.aadcp.sdk.thingrpc.event

fun interface EventHandler {

    fun handleEvent(event: Any)
}
