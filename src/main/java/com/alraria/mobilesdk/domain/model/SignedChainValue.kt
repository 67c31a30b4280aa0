/*
 * Wraps the CBOR bytes of a signed delegation chain, decodes them on demand and reads the
 * permission strings from the chain's first element. Equality and hashing follow the byte
 * contents, so two instances over equal arrays compare equal.
 */
package com.alraria.mobilesdk.domain.model

import com.assaabloy.stg.aadcp.thingrpc.common.CBORSerializer
import com.assaabloy.stg.aadcp.thingrpc.deleg.Delegation
import com.assaabloy.stg.aadcp.thingrpc.deleg.DelegationUtil
import com.assaabloy.stg.aadcp.thingrpc.deleg.GlobalPermissionSet
import com.assaabloy.stg.aadcp.thingrpc.deleg.SignedChain

class SignedChainValue(val bytes: ByteArray) {

  companion object {
    /**
     * One serializer is shared by all instances and is used both to decode the chain and to read a
     * delegation from it.
     */
    private val cborSerializer: CBORSerializer = CBORSerializer.instance()
  }

  /** Extracts permissions from signed chain. Permissions are on first element of the chain */
  fun getPermissions(): List<String> {
    // The non-null assertion throws if no delegation can be read from element 0.
    val delegation =
        DelegationUtil.getDelegationFromChainElement(
            toSignedChain().getRaw(0),
            64,
            cborSerializer,
        )!!

    return getPermissionsStrings(delegation)
  }

  private fun getPermissionsStrings(delegation: Delegation): List<String> {
    // Only items of type TP are kept, and their data is turned into strings.
    val permissions =
        delegation.permissionSet.getpArray()
            .filter { it.type == GlobalPermissionSet.PArrayItemType.TP }
            .map { it.data }

    return permissions.map { it.toString() }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as SignedChainValue

    return bytes.contentEquals(other.bytes)
  }

  override fun hashCode(): Int {
    return bytes.contentHashCode()
  }

  override fun toString(): String {
    return "SignedChainValue(bytes=${bytes.contentToString()})"
  }

  fun toSignedChain(): SignedChain = cborSerializer.fromBytes(bytes, SignedChain::class.java)
}
