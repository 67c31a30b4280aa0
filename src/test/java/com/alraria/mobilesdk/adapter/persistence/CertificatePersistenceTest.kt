package com.alraria.mobilesdk.adapter.persistence

import androidx.room.Room
import com.alraria.mobilesdk.adapter.persistence.room.BeatDB
import com.alraria.mobilesdk.adapter.persistence.room.TypeConverter
import com.alraria.mobilesdk.domain.model.SequenceModel
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.SignedChainValue
import com.alraria.mobilesdk.domain.model.certificate.AwaitingCsrModel
import com.alraria.mobilesdk.domain.model.certificate.CertificateDelegation
import com.alraria.mobilesdk.domain.model.certificate.CertificateProfile
import com.alraria.mobilesdk.domain.model.certificate.CertificateRequestDetails
import com.alraria.mobilesdk.domain.model.certificate.CertificateSerialNumber
import com.alraria.mobilesdk.domain.model.certificate.Csr
import com.alraria.mobilesdk.domain.model.certificate.IssuingCertificateModel
import com.alraria.mobilesdk.domain.model.certificate.SignedCsrModel
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.toSystemId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class CertificatePersistenceTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), BeatDB::class.java)
        .addTypeConverter(TypeConverter())
        .allowMainThreadQueries()
        .build()
    private val systemId = UUID.randomUUID().toSystemId()

    @After
    fun tearDown() = db.close()

    @Test
    fun awaitingCsrCertificateIsStoredWithItsDelegationsAndReplacedByTheIssuingOne() {
        val certificates = LockCertificatePersistenceAdapter(db.lockCertificateDao())
        val lockId = LockId(UUID.randomUUID())
        val start = OffsetDateTime.of(2026, 1, 1, 0, 0, 0, 0, ZoneOffset.UTC)
        val awaiting = AwaitingCsrModel(
            id = UUID.randomUUID(),
            systemId = systemId,
            lockId = lockId,
            profile = CertificateProfile.OPERATIONAL,
            delegations = listOf(CertificateDelegation(UUID.randomUUID(), start, start.plusDays(30), SignedChainValue(byteArrayOf(1, 2, 3)))),
            signature = Signature(byteArrayOf(4, 5)),
            certificateRequestDetails = CertificateRequestDetails(byteArrayOf(6)),
            matchingCurrentCertificateSerialNumber = CertificateSerialNumber(byteArrayOf(7, 8)),
        )

        certificates.save(listOf(awaiting))
        assertEquals(awaiting, certificates.loadByLockId(lockId))

        val issuing = IssuingCertificateModel(awaiting.id, systemId, lockId, CertificateProfile.OPERATIONAL)
        certificates.save(listOf(issuing))
        assertEquals(issuing, certificates.loadByLockId(lockId))

        certificates.deleteBySystemId(systemId)
        assertNull(certificates.loadByLockId(lockId))
    }

    @Test
    fun sequenceOfALockThatMovedToAnotherSystemReplacesTheStoredOne() {
        val sequences = SequencePersistenceAdapter(db.sequenceDao())
        val lockId = LockId(UUID.randomUUID())
        sequences.replace(listOf(SequenceModel(lockId, systemId, 1, byteArrayOf(1))))

        val moved = SequenceModel(lockId, UUID.randomUUID().toSystemId(), 2, byteArrayOf(2))
        sequences.replace(listOf(moved))

        assertEquals(moved, sequences.load(lockId))
    }

    @Test
    fun signedCsrIsLoadedByCertificateIdUntilDeleted() {
        val csrs = CsrPersistenceAdapter(db.lockCsrDao())
        val csr = SignedCsrModel(UUID.randomUUID(), systemId, Csr(byteArrayOf(9, 9)), Signature(byteArrayOf(1)))

        csrs.save(csr)
        assertEquals(csr, csrs.load(csr.certificateId))

        csrs.delete(csr)
        assertNull(csrs.load(csr.certificateId))
    }
}
