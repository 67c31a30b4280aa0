/*
 * Compile-time string constants for the Session and Thing object names.
 */
package com.assaabloy.aadcp.sdk.thingrpc.entities

object Objects {
    const val Session = "Session"
    const val Thing = "Thing"
}
