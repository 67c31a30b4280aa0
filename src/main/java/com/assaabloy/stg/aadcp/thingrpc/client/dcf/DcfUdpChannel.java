/*
 * Sends and receives whole UDP datagrams over a given socket, one datagram per message, always
 * sending to one fixed server address.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import com.assaabloy.stg.aadcp.thingrpc.common.ByteChannel;
import com.assaabloy.stg.aadcp.thingrpc.common.ComException;
import com.assaabloy.stg.aadcp.thingrpc.common.cut.ByteArrays;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class DcfUdpChannel implements ByteChannel {
    /**
     * Receive buffer size; longer datagrams are cut to this many bytes by the socket.
     */
    private static final int BUFFER_SIZE = 2048;

    private final InetSocketAddress address;
    private final DatagramSocket socket;

    public DcfUdpChannel(InetSocketAddress address, DatagramSocket socket) {
        this.address = address;
        this.socket = socket;
    }

    @Override
    public byte[] read() {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            DatagramPacket packet = new DatagramPacket(buffer, BUFFER_SIZE);
            socket.receive(packet);
            // Copies only the received length, so the caller gets exactly the datagram's bytes.
            return ByteArrays.range(packet.getData(), 0, packet.getLength());
        } catch (IOException e) {
            // Closing the socket while receive() blocks ends the read; this becomes a set
            // interrupt flag and an empty array, which OscoreChannel.receive treats as a stop
            // signal.
            if (socketClosed(e)) {
                Thread.currentThread().interrupt();
                return new byte[0];
            }
            else {
                throw new ComException("Read failed", e);
            }
        }
    }

    private boolean socketClosed(IOException e) {
        return e instanceof SocketException && "Socket closed".equalsIgnoreCase(e.getMessage());
    }

    @Override
    public void write(boolean endOfMessage, byte[]... buffers) {
        try {
            // All buffers are joined into a single datagram.
            byte[] message = ByteArrays.concat(buffers);
            DatagramPacket packet = new DatagramPacket(message, message.length, address);
            socket.send(packet);
        } catch (IOException e) {
            throw new ComException("Write failed", e);
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
