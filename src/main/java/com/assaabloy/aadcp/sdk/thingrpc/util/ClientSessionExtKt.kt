/*
 * A null session is never open; otherwise isAlive decides.
 */
package com.assaabloy.aadcp.sdk.thingrpc.util

import com.assaabloy.stg.aadcp.thingrpc.client.ClientSession

fun ClientSession?.isOpen() = this != null && this.isAlive()
