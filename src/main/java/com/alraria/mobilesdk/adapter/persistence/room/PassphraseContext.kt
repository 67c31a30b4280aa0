package com.alraria.mobilesdk.adapter.persistence.room

import android.content.Context

/**
 * getPassphrase returns null until initializePassphrase has stored a passphrase.
 */
interface PassphraseContext {

    /**
     * Returns null if the passphrase was never initialized.
     */
    fun getPassphrase(context: Context): ByteArray?

    fun initializePassphrase(context: Context): ByteArray
}
