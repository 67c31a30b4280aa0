/*
 * Unchecked exception for a failed SDK setup, carrying only a message.
 */
package com.alraria.mobilesdk.api.exception

class MobileSdkInitializationException(message: String) : RuntimeException(message)
