package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.PublicKey

/**
 * This class is a representation of an out-side dependency to claim locks, usually using a locks public key.
 */
interface LockClaimingPort {
  /**
   * This method will claim a given lock using it's public key
   */
  fun claim(macAddress: String, publicKey: PublicKey)
}
