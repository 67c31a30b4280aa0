/*
 * Holds a client's id and private access key together with the system that defines the client,
 * compares instances by all four values, and masks the key when printed.
 */
package com.alraria.mobilesdk.domain.model

class SystemClientCredentials
constructor(
    val clientId: ClientId,
    private val accessKey: String,
    /** System where the client is defined */
    val systemId: SystemId,
    val systemName: String,
) {
  companion object

  // Pairs the raw id held in clientId with the private access key.
  fun getClientCredentials(): ClientCredentials {
    return ClientCredentials(clientId.id, accessKey)
  }

  // Folds the same four fields that equals compares, using a factor of 31, so equal instances hash
  // alike.
  override fun hashCode(): Int {
    var result = clientId.hashCode()
    result = 31 * result + accessKey.hashCode()
    result = 31 * result + systemId.hashCode()
    result = 31 * result + systemName.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SystemClientCredentials) return false

    if (clientId != other.clientId) return false
    if (accessKey != other.accessKey) return false
    if (systemId != other.systemId) return false
    if (systemName != other.systemName) return false

    return true
  }

  override fun toString(): String {
    // The access key is written as *** so printed text never shows it.
    return "SystemClientCredentials(clientId=$clientId, accessKey=***, systemId=$systemId, systemName=$systemName)"
  }
}
