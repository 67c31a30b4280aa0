package com.alraria.mobilesdk.domain.model

/**
 * Represents a system.
 *
 * @property id identifier of the system
 * @property name name of the system
 * @property publicKey public key of the system
 */
class SystemModel
constructor(val id: SystemId, val name: String, val publicKey: PublicKey) {

  companion object {}

  // Hash and equality use id, name and publicKey together; the same id with another name or key is
  // a different model.
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + name.hashCode()
    result = 31 * result + publicKey.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SystemModel) return false

    if (id != other.id) return false
    if (name != other.name) return false
    if (publicKey != other.publicKey) return false

    return true
  }

  override fun toString(): String {
    return "SystemModel(id=$id, name=$name, publicKey=$publicKey)"
  }
}
