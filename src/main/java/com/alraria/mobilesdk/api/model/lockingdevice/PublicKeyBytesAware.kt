/*
 * Marks types that expose a public key as raw bytes.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

interface PublicKeyBytesAware {
    val publicKeyBytes: ByteArray
}
