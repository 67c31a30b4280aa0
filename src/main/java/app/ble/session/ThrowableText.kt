/*
 * Renders a throwable's full stack trace, including its causes, as a string by printing it into a
 * StringWriter.
 */
package app.ble.session

import java.io.PrintWriter
import java.io.StringWriter

fun Throwable.throwableText(): String = StringWriter().also {
    this.printStackTrace(PrintWriter(it))
}
    .toString()
