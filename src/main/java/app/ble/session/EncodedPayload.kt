/*
 * Carries a fixed byte array and its PayloadSource.Kind as a PayloadSource, and is open to
 * subclasses.
 */
package app.ble.session

open class EncodedPayload(
    override val bytes: ByteArray,
    override val kind: PayloadSource.Kind,
) : PayloadSource
