package com.alraria.mobilesdk.domain.model

import com.alraria.mobilesdk.domain.model.lock.LockModel

/*
SecureLockConnection is a session between the SDK and a certain lock with which we established communication.
Right now it contains the references to the lock its keys and methods to communicate with the lock (close, read, write).
*/
interface SecureLockConnection {
    val lock: LockModel
    val clientPublicKey: ByteArray
    val hostPublicKey: ByteArray
    fun close()
    fun addOnCloseEvent(onCloseEvent: () -> Unit)

    /**
     * Takes one or more messages per call; with no arguments the array is empty.
     */
    fun write(vararg messages: ByteArray)

    fun read(): ByteArray?
}
