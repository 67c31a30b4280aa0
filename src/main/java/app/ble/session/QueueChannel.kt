package app.ble.session

import com.assaabloy.mobilekeys.communication.CommunicationChannel
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

class QueueChannel(
    val writer: (ByteArray) -> Unit,
    val onClose: () -> Unit
) : CommunicationChannel {
    private val queue = LinkedBlockingDeque<ByteArray>()
    var closed = false
    val logger: Logger = LoggerFactory.getLogger(QueueChannel::class.java)

    companion object {
        /**
         * Marker put on the queue to wake up blocked readers.
         */
        val emptyChunk = ByteArray(0)
    }

    override fun read(timeout: Long): ByteArray? {
        val chunk = try {
            queue.poll(timeout, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            null
        }
        // on timeout or close, put the marker back to unblock all other listeners
        return if (chunk == null || chunk === emptyChunk) {
            queue.offerFirst(emptyChunk)
            null
        } else
            chunk
    }

    override fun write(data: ByteArray) {
        writer(data)
    }

    override fun close() {
        closed = true
        queue.offer(emptyChunk)// unblock listener, even as we're closing
        onClose()
    }

    fun enqueue(data: ByteArray) {
        if (closed)
            return
        queue.offer(data)
    }
}
