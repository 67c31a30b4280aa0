/*
 * Pairs a signed chain with a lock time as a value object: equality and hash combine both fields,
 * and the chain part compares by its byte contents.
 */
package com.alraria.mobilesdk.domain.model

import com.alraria.mobilesdk.domain.model.lock.LockTimeModel

class SignedTimeModel(val signedChain: SignedChainValue, val lockTime: LockTimeModel) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SignedTimeModel) return false

    if (signedChain != other.signedChain) return false
    if (lockTime != other.lockTime) return false

    return true
  }

  override fun hashCode(): Int {
    var result = signedChain.hashCode()
    result = 31 * result + lockTime.hashCode()
    return result
  }

  override fun toString(): String {
    return "SignedTimeModel(signedChain=$signedChain, lockTime=$lockTime)"
  }
}
