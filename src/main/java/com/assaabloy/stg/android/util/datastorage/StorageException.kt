package com.assaabloy.stg.android.util.datastorage

/**
 * Signals a storage exception
 */
class StorageException : RuntimeException {
    /**
     * Initiates a storage exception
     *
     * @param message a message
     * @param cause   a cause
     */
    constructor(message: String, cause: Throwable? = null) : super(message, cause) {}

    companion object {
        /**
         * A fixed value keeps serialized instances compatible across builds of this class.
         */
        private const val serialVersionUID = -3245760890991472069L
    }
}
