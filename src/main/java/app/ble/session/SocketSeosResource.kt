/*
 * Relays Seos APDU exchanges over one TCP socket. open connects to the host and port of the Uri,
 * read takes one chunk of bytes and parses it as an ApduCommand, write sends the bytes of an
 * ApduResult, and close shuts the socket. All calls share one Socket and one reusable byte buffer,
 * so open must come before read or write. A closed java Socket cannot connect again, so each
 * instance serves one connection. I/O failures are wrapped in SeosResourceException with a message
 * built by StringDecoder.
 */
package app.ble.session

import android.net.Uri

import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException

/**
 * bufferSize limits how many bytes a single read can return; the default is 1024 * 1024 =
 * 1,048,576 bytes.
 */
class SocketSeosResource(
    private val networkParameters: NetworkParameters,
    private val uri: Uri,
    bufferSize: Int = 1024 * 1024
) : SeosResource {

    /**
     * The socket is created unconnected and only connects in open, using the connection timeout
     * from networkParameters.
     */
    private val socket = Socket()
    /**
     * The buffer is reused by every read, and each read copies out only the prefix it filled, so
     * stale bytes from an earlier, longer read never reach the parser.
     */
    private val buffer = ByteArray(bufferSize)

    init {
        // With this timeout, a blocked read throws SocketTimeoutException after packetTimeout
        // milliseconds instead of waiting forever; it does not limit connect or write.
        this.socket.soTimeout = networkParameters.packetTimeout()
    }

    @Throws(SeosResourceException::class)
    override fun close() {
        try {
            // The socket's close method is looked up reflectively through encoded names
            val close = Class.forName(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (PrimaryStringKey.value() xor 0x9c93e070.toInt()).toChar(),
                    (QuaternaryStringKey.value() xor 0xc711b724.toInt()).toChar(),
                    (QuaternaryStringKey.value() xor 0xc711b705.toInt()).toChar()
                )
            ).getMethod(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (PrimaryStringKey.value() xor 0x9c93e074.toInt()).toChar(),
                    (QuaternaryStringKey.value() xor 0xc711b749.toInt()).toChar(),
                    (PrimaryStringKey.value() xor 0x9c93e0dd.toInt()).toChar()
                )
            )

            try {
                close.invoke(socket)
            } catch (e: InvocationTargetException) {
                // Rethrowing the cause lets an IOException raised inside the invoked method reach
                // the IOException handler below; if the cause were null, the !! would throw
                // NullPointerException instead.
                throw e.cause!!
            }

        } catch (e: IOException) {
            throw SeosResourceException(
                StringDecoder.decodeWithTwoKeys(
                    "",
                    (QuaternaryStringKey.value() xor 0xc711b773.toInt()).toChar(),
                    (QuaternaryStringKey.value() xor 0xc711b704.toInt()).toChar()
                ), e
            )
        }

    }

    @Throws(SeosResourceException::class)
    override fun open() {
        try {
            // If the Uri has no host, uri.host!! throws NullPointerException. If it has no port,
            // uri.port is -1 and InetSocketAddress throws IllegalArgumentException. Neither is an
            // IOException, so both are rethrown unwrapped.
            socket.connect(
                InetSocketAddress(uri.host!!, uri.port),
                networkParameters.connectionTimeout()
            )
        } catch (e: Exception) {
            // SocketTimeoutException extends IOException, so the first test already covers it;
            // every other exception leaves unchanged through the throw below.
            if (e is IOException || e is SocketTimeoutException) {
                throw SeosResourceException(
                    StringDecoder.decodeWithThreeKeys(
                        "",
                        (TertiaryStringKey.value() xor 0x7419db99).toChar(),
                        (TertiaryStringKey.value() xor 0x7419dbeb).toChar(),
                        (TertiaryStringKey.value() xor 0x7419db77).toChar()
                    ), e
                )
            }
            throw e
        }

    }

    @Throws(SeosResourceException::class)
    override fun read(): ApduCommand? {
        var inputStream: InputStream
        return try {
            // The socket's input stream getter is looked up reflectively through encoded names
            val getInputStream = Class.forName(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (QuaternaryStringKey.value() xor 0xc711b7ff.toInt()).toChar(),
                    (TertiaryStringKey.value() xor 0x7419dbfd).toChar(),
                    (TertiaryStringKey.value() xor 0x7419db74).toChar()
                )
            ).getMethod(
                StringDecoder.decodeWithTwoKeys(
                    "",
                    (SecondaryStringKey.value() xor 0xe70f8708.toInt()).toChar(),
                    (SecondaryStringKey.value() xor 0xe70f872c.toInt()).toChar()
                )
            )

            try {
                inputStream = getInputStream.invoke(socket) as InputStream
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }

            // There is no message framing: one read returns whatever bytes have arrived, up to the
            // buffer size. A command split across reads, or two commands arriving together, are
            // parsed as one chunk.
            val bytesRead = inputStream.read(buffer)

            // A result of -1 means the peer closed its side of the stream, which read reports as a
            // null command rather than an error.
            if (bytesRead != -1)
                // If 5 bytes arrive, copyOfRange(0, 5) passes exactly those 5 bytes to
                // ApduCommand.parse.
                ApduCommand.parse(buffer.copyOfRange(0, bytesRead))
            else
                null

        } catch (e: Exception) {
            if (e is IOException || e is SocketTimeoutException) {
                throw SeosResourceException(
                    StringDecoder.decodeWithThreeKeys(
                        "",
                        (PrimaryStringKey.value() xor 0x9c93e059.toInt()).toChar(),
                        (PrimaryStringKey.value() xor 0x9c93e078.toInt()).toChar(),
                        (0xe70f872c.toInt() xor SecondaryStringKey.value()).toChar()
                    ), e
                )
            }
            // Exceptions that are not IOExceptions, such as a failed reflective class or method
            // lookup, reach the caller unwrapped.
            throw e
        }
    }

    @Throws(SeosResourceException::class)
    override fun write(result: ApduResult) {
        try {
            var outputStream: OutputStream

            // The socket's output stream getter is looked up reflectively through encoded names
            val getOutputStream = Class.forName(
                StringDecoder.decodeWithTwoKeys(
                    "",
                    (QuaternaryStringKey.value() xor 0xc711b7a6.toInt()).toChar(),
                    (SecondaryStringKey.value() xor 0xe70f872e.toInt()).toChar()
                )
            ).getMethod(
                StringDecoder.decodeWithTwoKeys(
                    "",
                    (PrimaryStringKey.value() xor 0x9c93e021.toInt()).toChar(),
                    (PrimaryStringKey.value() xor 0x9c93e0d0.toInt()).toChar()
                )
            )

            try {
                outputStream = getOutputStream.invoke(socket) as OutputStream
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }

            // The bytes are written with no length prefix, so the peer must tell where one result
            // ends from the data alone.
            outputStream.write(result.toBytes())

        } catch (ioe: IOException) {
            // Only IOException is wrapped here; reflection lookup failures propagate to the caller
            // as they are.
            throw SeosResourceException(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (SecondaryStringKey.value() xor 0xe70f87cd.toInt()).toChar(),
                    (QuaternaryStringKey.value() xor 0xc711b725.toInt()).toChar(),
                    (TertiaryStringKey.value() xor 0x7419db77).toChar()
                ), ioe
            )
        }

    }
}
