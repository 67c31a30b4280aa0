/*
 * Installs BouncyCastle as the JCA provider named BC, replacing any other provider registered
 * under that name. The initialisation check requires that exact class, and SessionBuilder refuses
 * to create sessions until it passes.
 */
package com.assaabloy.aadcp.sdk.thingrpc

import com.assaabloy.aadcp.sdk.common.logger.logDebug
import java.security.Security

import org.bouncycastle.jce.provider.BouncyCastleProvider

class ThingRpc {
    companion object {
        fun initialize() {
            if (isInitialized()) {
                logDebug {
                    "Security provider org.bouncycastle.jce.provider.BouncyCastleProvider already set"
                }
            } else {
                logDebug {
                    "Switching to org.bouncycastle.jce.provider.BouncyCastleProvider security provider"
                }
                // The existing BC entry is removed first because addProvider does not install a
                // provider whose name is already registered.
                Security.removeProvider("BC")
                Security.addProvider(BouncyCastleProvider())
            }
        }

        fun isInitialized(): Boolean {
            // Compares exact classes, so a subclass registered as BC does not count.
            return Security.getProvider("BC") != null
                && Security.getProvider("BC")::class.java == BouncyCastleProvider::class.java
        }
    }
}
