package com.assaabloy.aadcp.sdk.thingrpc.event

interface EventHandler {

    /**
     * event is untyped; handlers must check its type themselves.
     */
    fun handleEvent(event: Any)
}
