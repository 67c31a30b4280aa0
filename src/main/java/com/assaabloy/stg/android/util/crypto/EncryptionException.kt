/*
 * Exception raised when key store setup, cipher setup or encryption fails.
 */
package com.assaabloy.stg.android.util.crypto

class EncryptionException(message: String, cause: Throwable? = null) : Exception(message, cause) {
    companion object {
        private const val serialVersionUID = 5769182336922374231L
    }
}
