/*
 * Builds SLF4J loggers named by a type, or by its simple name plus an instance's identity hash.
 */
package app.ble.session

import org.slf4j.Logger
import org.slf4j.LoggerFactory

inline fun <reified T> T.objectLogger(): Logger = LoggerFactory.getLogger(T::class.java)!!

// Unsigned hex form of the value, zero-padded to 8 digits.
fun Int.toPaddedHex(): String = (toLong() and 0xffffffffL).toString(16).padStart(8, '0')

fun <T> T.identityHex() = System.identityHashCode(this).toPaddedHex()

/**
 * T is the static type; identity hash 255 gives suffix 000000ff.
 */
inline fun <reified T> T.loggerFor(): Logger = LoggerFactory.getLogger("${T::class.java.simpleName}${identityHex()}")
