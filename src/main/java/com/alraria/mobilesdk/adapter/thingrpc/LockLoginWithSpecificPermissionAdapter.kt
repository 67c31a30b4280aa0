/*
 * Logs a lock session in with a signed chain only when the session lacks some of the chain's
 * permissions. The public entry point looks up the session by MAC value, reads the permissions the
 * chain carries, and asks the session for its current permissions through a get-permissions
 * conversation. If every required one is already there it returns true without logging in.
 * Otherwise it builds a login conversation for the chain and reports whether the login reply
 * grants them all.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.GetPermissionsConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.conversation.LoginConversation
import com.alraria.mobilesdk.adapter.thingrpc.session.Session
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.LockLoginWithSpecificPermissionPort
import com.alraria.mobilesdk.domain.model.SignedChainValue
import com.alraria.mobilesdk.domain.model.lock.MacAddress
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.ComException
import com.assaabloy.stg.aadcp.thingrpc.deleg.SignedChain

/**
 * A new login conversation is made for each call through the factory function, because each one is
 * bound to a specific signed chain.
 */
internal class LockLoginWithSpecificPermissionAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler,
    private val getPermissionsConversation: GetPermissionsConversation = GetPermissionsConversation.create(),
    private val getLoginConversation: (SignedChain) -> LoginConversation = { signedChain -> LoginConversation.
    create(
      signedChain
    ) }

) : LockLoginWithSpecificPermissionPort {

  private val logger: IMobileSdkLogger = MobileSdkLogger(LockLoginAdapter::class.java)

  // Uses containsAll, so extra session permissions are ignored and an empty required list is
  // always satisfied. Example: session [a, b, c] and required [a, b] gives true, so no login
  // happens.
  private fun containsPermissions(session: Session, requiredPermissions: List<String>) = thingRpcConversationHandler
    .execute(session, getPermissionsConversation).permissions.containsAll(requiredPermissions)

  private fun login(session: Session, requiredPermissions: List<String>, signedChainValue: SignedChainValue): Boolean {
    val signedChain: SignedChain = signedChainValue.toSignedChain()
    val loginConversation: LoginConversation = getLoginConversation(signedChain)

    // Login
    val permissions: List<String>? = thingRpcConversationHandler.execute(session, loginConversation).permissions
    // A null permission list in the login reply counts as empty, so the login counts as failed
    // unless nothing was required.
    val containsPermission: Boolean = (permissions?.toList() ?: emptyList()).containsAll(requiredPermissions)

    if (containsPermission) {
      logger.info("Successfully logged in with required permission")
    } else {
      logger.warning("Failed to login with required permission")
    }

    return containsPermission
  }

  override fun loginWithSpecificPermissions(macAddress: MacAddress, signedChainValue: SignedChainValue): Boolean {
    // Only these three exception types become false. Any other exception reaches the caller.
    try {
      logger.info("Starting login for lock `$macAddress`")
      val session = context[macAddress.value]
      val permissions: List<String> = signedChainValue.getPermissions()

      return when {
        containsPermissions(session, permissions) -> {
          logger.info("Session already contains signed chain permissions `$permissions`")
          true
        }

        else -> {
          logger.info("Session does not contain same permissions as signed chain. Proceeding to login with signed chain with permissions `$permissions`.")
          login(session, permissions, signedChainValue)
        }
      }
    } catch (exception: SessionException) {
      logger.warning("Lock login failed", exception)
      return false
    } catch (exception: ComException) {
      logger.warning("Lock login failed", exception)
      return false
    } catch (exception: Timeout) {
      logger.warning("Lock login failed", exception)
      return false
    }
  }
}
