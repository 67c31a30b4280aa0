/*
 * Ignores the object name and conversation, and converts only the error string.
 */
package com.assaabloy.aadcp.sdk.thingrpc.error

object DefaultErrorTypeFactory : ErrorTypeFactory {

    override fun parseType(objectName: String, conversation: String, errorType: String?): ErrorType =
        errorType.toErrorType()
}
