/*
 * Abstract base for private keys used as ThingRpc key references.
 */
package com.alraria.mobilesdk.adapter.thingrpc.cryptographyutils

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcKeyRef

abstract class ThingRpcPrivateKey : ThingRpcKeyRef
