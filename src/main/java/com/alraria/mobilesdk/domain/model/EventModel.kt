/*
 * Defines a closed set of event values, each tied to a lock by its MAC address string and carrying
 * one kind of payload: a state change, an audit entry, a connection, a certificate step, a
 * registration or firmware transfer progress. Because the base class is sealed, a when over an
 * EventModel can cover every subtype without an else branch. Each subtype is a plain final class
 * that hand-writes equals, hashCode and toString over all of its constructor properties, so two
 * events are equal only when their subtype and every field match. None of them is a data class, so
 * none offers copy or component functions.
 */
package com.alraria.mobilesdk.domain.model

import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.state.LockErrorStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockHandleStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOverrideStateModel

sealed class EventModel {
    /**
     * Equality compares both fields in declaration order and stops at the first mismatch. The
     * is-check against this final class keeps a different subtype with the same field values
     * unequal.
     */
    class LockHandleStateChange(
        val newState: LockHandleStateModel,
        val macAddress: String
    ) : EventModel() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LockHandleStateChange) return false

            if (newState != other.newState) return false
            if (macAddress != other.macAddress) return false

            return true
        }

        /**
         * Combines the field hashes with the multiplier 31 over the same fields equals compares.
         * For a newState hash of 1 and a macAddress hash of 2, the result is 31 * 1 + 2 = 33;
         * larger values wrap silently on Int overflow.
         */
        override fun hashCode(): Int {
            var result = newState.hashCode()
            result = 31 * result + macAddress.hashCode()
            return result
        }

        override fun toString(): String {
            return "LockHandleStateChange(newState=$newState, macAddress=$macAddress)"
        }
    }

    class LockOverrideStateChange(
        val newState: LockOverrideStateModel,
        val macAddress: String
    ) : EventModel() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LockOverrideStateChange) return false

            if (newState != other.newState) return false
            if (macAddress != other.macAddress) return false

            return true
        }

        override fun hashCode(): Int {
            var result = newState.hashCode()
            result = 31 * result + macAddress.hashCode()
            return result
        }

        override fun toString(): String {
            return "LockOverrideStateChange(newState=$newState, macAddress=$macAddress)"
        }
    }

    class LockErrorStateChange(
        val newState: LockErrorStateModel,
        val macAddress: String
    ) : EventModel() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LockErrorStateChange) return false

            if (newState != other.newState) return false
            if (macAddress != other.macAddress) return false

            return true
        }

        override fun hashCode(): Int {
            var result = newState.hashCode()
            result = 31 * result + macAddress.hashCode()
            return result
        }

        override fun toString(): String {
            return "LockErrorStateChange(newState=$newState, macAddress=$macAddress)"
        }
    }

    /**
     * This is the only state change that carries a lockId, and it may be null. Equals compares it
     * with ==, so two null ids count as equal.
     */
    class LockOperationStateChange(
        val newState: LockOperationStateModel,
        val macAddress: String,
        val lockId: LockId?
    ) : EventModel() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LockOperationStateChange) return false

            if (newState != other.newState) return false
            if (macAddress != other.macAddress) return false
            if (lockId != other.lockId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = newState.hashCode()
            result = 31 * result + macAddress.hashCode()
            // On a null lockId this calls Kotlin's Any?.hashCode extension, which yields 0, so the
            // result matches the explicit elvis form used by LockCertificate.
            result = 31 * result + lockId.hashCode()
            return result
        }

        override fun toString(): String {
            return "LockOperationStateChange(newState=$newState, macAddress=$macAddress, lockId=$lockId)"
        }
    }

    /**
     * Unlike the operation event, AuditLog, LockConnection and LockRegisteredEvent all require a
     * non-null lockId.
     */
    class AuditLog(
        val event: AuditLogEvent,
        val lockId: LockId,
        val macAddress: String
    ) : EventModel() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AuditLog) return false

            if (event != other.event) return false
            if (lockId != other.lockId) return false
            if (macAddress != other.macAddress) return false

            return true
        }

        override fun hashCode(): Int {
            var result = event.hashCode()
            result = 31 * result + lockId.hashCode()
            result = 31 * result + macAddress.hashCode()
            return result
        }

        override fun toString(): String {
            return "AuditLog(event=$event, lockId=$lockId, macAddress=$macAddress)"
        }
    }


    class LockConnection(
        val lockId: LockId,
        val macAddress: String
    ) : EventModel() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LockConnection) return false

            if (lockId != other.lockId) return false
            if (macAddress != other.macAddress) return false

            return true
        }

        override fun hashCode(): Int {
            var result = lockId.hashCode()
            result = 31 * result + macAddress.hashCode()
            return result
        }

        override fun toString(): String {
            return "LockConnection(lockId=$lockId, macAddress=$macAddress)"
        }
    }

    /**
     * lockId defaults to null, so a certificate event can be built from event and macAddress
     * alone. Such an event equals only other events whose lockId is also null.
     */
    class LockCertificate(
        val event: LockCertificateStateEvent,
        val macAddress: String,
        val lockId: LockId? = null
    ) : EventModel() {

        override fun hashCode(): Int {
            var result = event.hashCode()
            result = 31 * result + macAddress.hashCode()
            // A null lockId contributes 0, the same value the nullable hashCode extension would
            // give.
            result = 31 * result + (lockId?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LockCertificate) return false

            if (event != other.event) return false
            if (macAddress != other.macAddress) return false
            if (lockId != other.lockId) return false

            return true
        }

        override fun toString(): String {
            return "LockCertificate(event=$event, macAddress=$macAddress, lockId=$lockId)"
        }
    }

    class LockRegisteredEvent(
        val lockId: LockId,
        val macAddress: String
    ) : EventModel() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LockRegisteredEvent) return false

            if (lockId != other.lockId) return false
            if (macAddress != other.macAddress) return false

            return true
        }

        override fun hashCode(): Int {
            var result = lockId.hashCode()
            result = 31 * result + macAddress.hashCode()
            return result
        }

        override fun toString(): String {
            return "LockRegisteredEvent(lockId=$lockId, macAddress=$macAddress)"
        }
    }

    /**
     * The constructor enforces no relation among percentage, currentBytes and totalBytes and
     * accepts any values, including negatives or a zero total.
     */
    class FirmwareUpdateProgress(
        val macAddress: String,
        val fileType: FileType,
        val percentage: Double,
        val currentBytes: Int,
        val totalBytes: Int
    ) : EventModel() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FirmwareUpdateProgress) return false

            if (macAddress != other.macAddress) return false
            if (fileType != other.fileType) return false
            // Double compareTo is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0.
            // This stays consistent with Double.hashCode below, which is derived from the value's
            // bit pattern.
            if (percentage.compareTo(other.percentage) != 0) return false
            if (currentBytes != other.currentBytes) return false
            if (totalBytes != other.totalBytes) return false

            return true
        }

        override fun hashCode(): Int {
            var result = macAddress.hashCode()
            result = 31 * result + fileType.hashCode()
            result = 31 * result + percentage.hashCode()
            result = 31 * result + currentBytes.hashCode()
            result = 31 * result + totalBytes.hashCode()
            return result
        }

        override fun toString(): String {
            return "FirmwareUpdateProgress(macAddress=$macAddress, fileType=$fileType, percentage=$percentage, currentBytes=$currentBytes, totalBytes=$totalBytes)"
        }
    }
}
