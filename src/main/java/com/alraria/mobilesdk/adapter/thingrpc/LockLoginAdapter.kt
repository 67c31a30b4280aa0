/*
 * Logs in to a lock by running one login conversation per signed chain over that lock's session,
 * then returns the union of the permissions each conversation reports. The session is looked up in
 * the SessionContext by MAC address. Each chain's bytes are CBOR-decoded into a SignedChain before
 * any conversation is sent. Session, communication and timeout failures are logged and rethrown as
 * LockLoginException.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.conversation.LoginConversation
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.LockLoginPort
import com.alraria.mobilesdk.core.port.spi.exception.LockLoginException
import com.alraria.mobilesdk.domain.model.SignedChainValue
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.CBORSerializer
import com.assaabloy.stg.aadcp.thingrpc.common.ComException
import com.assaabloy.stg.aadcp.thingrpc.deleg.SignedChain

internal class LockLoginAdapter(private val context: SessionContext, private val thingRpcConversationHandler: IThingRpcConversationHandler,     private val cborSerializer: CBORSerializer = CBORSerializer.
instance(),
    private val logger: IMobileSdkLogger = MobileSdkLogger(LockLoginAdapter::class.java)

) : LockLoginPort {
    override fun login(
    macAddress: String,
    signedChains: List<SignedChainValue>
  ): Set<String> = try {

    logger.info("Starting lock login for lock address: `$macAddress` with signed chain: `$signedChains`")

    // Reuses the session already stored for this address; no session is opened here.
    val session = context[macAddress]

    // map is eager, so every chain is decoded before the first login conversation runs.
    val loginConversations = signedChains.map {
      val signedChain = cborSerializer.fromBytes(it.bytes, SignedChain::class.java)

      LoginConversation(signedChain)
    }

    val permissions = mutableListOf<String>()

    // Conversations run one after another on the same session, in chain order; if one throws, the
    // rest are skipped and the permissions collected so far are discarded.
    for (loginConversation in loginConversations) {
      permissions += thingRpcConversationHandler.
      execute(    session,
          loginConversation
        ).
      permissions
    }

    logger.info("Finished lock login for lock address: `$macAddress` with permission: `$permissions`")

    // Duplicates collapse here: chains granting [a, b] and [b, c] yield {a, b, c}. An empty chain
    // list sends nothing and returns an empty set.
    permissions.toSet()
  } catch (exception: SessionException) {
    logger.warning("Lock login failed", exception)
    throw LockLoginException("Lock login failed", throwable = exception)
  } catch (exception: ComException) {
    logger.warning("Lock login failed", exception)
    throw LockLoginException("Lock login failed", throwable = exception)
  } catch (exception: Timeout) {
    logger.warning("Lock login failed", exception)
    throw LockLoginException("Lock login failed", throwable = exception)
  }
}
