package com.assaabloy.aadcp.sdk.thingrpc

import com.assaabloy.aadcp.sdk.thingrpc.entities.Permission
import com.assaabloy.aadcp.sdk.thingrpc.entities.provisioning.UsageFlagsSet
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionError
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.aadcp.sdk.thingrpc.event.EventHandler
import com.assaabloy.stg.aadcp.thingrpc.common.CBORSerializer
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcEmpty
import com.assaabloy.stg.aadcp.thingrpc.common.p256.P256CryptoLib
import com.assaabloy.stg.aadcp.thingrpc.common.p256.P256KeyRef
import com.assaabloy.stg.aadcp.thingrpc.deleg.Delegation
import com.assaabloy.stg.aadcp.thingrpc.deleg.GlobalPermissionSet
import com.assaabloy.stg.aadcp.thingrpc.deleg.SignedChain
import com.assaabloy.stg.aadcp.thingrpc.deleg.TimeConstraint
import com.assaabloy.stg.aadcp.thingrpc.thing.StandInThing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SessionBuilderTest {
    private val crypto = P256CryptoLib()
    private val serializer = CBORSerializer.instance()
    private val owner = newKey()
    private val client = newKey()
    private val lock = newKey()
    private val thing = StandInThing(pub(lock), pub(owner), pub(client))

    @Before
    fun setUp() {
        ThingRpc.initialize()
    }

    @Test
    fun opensSessionWithDelegationAndRunsCallAndEvent() {
        val session = createSession(listOf(chainSignedBy(owner)))
        session.open()
        assertTrue(session.isOpen())
        assertEquals(setOf(Permission.OPERATE), session.getMyPermissions())
        assertEquals("Stand-in lock", session.getInfo().name)

        val events = LinkedBlockingQueue<Any>()
        session.event("lock", "subscribe", EventHandler { events.add(it) })
        val result = session.call("lock", "unlock", ThingRpcEmpty.instance(), Map::class.java)

        assertEquals(1, (result["previousState"] as Map<*, *>)["lockState"])
        val event = events.poll(5, TimeUnit.SECONDS) as Map<*, *>
        assertEquals(3, event["lockState"])
        session.close()
        assertFalse(session.isOpen())
    }

    @Test
    fun thingErrorBecomesSessionErrorType() {
        val session = createSession(emptyList())
        session.open()

        val error = assertThrows(SessionException::class.java) {
            session.call("lock", "unlock", ThingRpcEmpty.instance(), Map::class.java)
        }
        assertEquals(SessionError.ACCESS_DENIED, error.errorType)
        session.close()
    }

    @Test
    fun chainNotFromOwnerFailsOpen() {
        val session = createSession(listOf(chainSignedBy(newKey())))

        val error = assertThrows(SessionException::class.java) { session.open() }
        assertEquals(SessionError.OPEN_SESSION_FAILED, error.errorType)
        assertFalse(session.isOpen())
    }

    @Test
    fun usageFlagsSetOfNoFlagsIsEmpty() {
        assertTrue(UsageFlagsSet.of().isEmpty())
    }

    private fun createSession(delegations: List<SignedChain>) = SessionBuilder.create(
        channel = thing.clientChannel(),
        serializer = serializer,
        hostPublicKey = pub(lock),
        clientKeys = pub(client),
        delegations = delegations,
        callTimeout = 5000L,
    )

    private fun chainSignedBy(issuer: P256KeyRef): SignedChain = SignedChain.createSignedChain(
        issuer,
        Delegation.builder()
            .from(pub(issuer))
            .to(pub(client))
            .toName("A")
            .tc(TimeConstraint.ALWAYS)
            .permissionSet(GlobalPermissionSet.builder().thing(pub(lock)).tp("operate").build())
            .nonce(0L)
            .reDelegationLimit(0)
            .build(),
        crypto,
        serializer,
    )

    private fun pub(key: P256KeyRef) = crypto.getPublicKey(key)

    private fun newKey() = P256KeyRef(
        KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    )
}
