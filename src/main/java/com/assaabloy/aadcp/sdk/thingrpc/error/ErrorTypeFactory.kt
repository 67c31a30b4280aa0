/*
 * Turns an error string, given its object and conversation context, into an ErrorType.
 */
package com.assaabloy.aadcp.sdk.thingrpc.error

interface ErrorTypeFactory {

    fun parseType(objectName: String, conversation: String, errorType: String?): ErrorType
}
