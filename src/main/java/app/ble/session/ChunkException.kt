/*
 * Unchecked exception that carries only a message and no cause.
 */
package app.ble.session

public class ChunkException(message: String) : RuntimeException(message) {
}
