/*
 * Turns asynchronous GATT callbacks into blocking request and response calls. Descriptor writes,
 * characteristic writes and notifications each put a copy of their value on one shared queue, and
 * command, upload and get take entries off it with a timeout. The command method relies on order:
 * it discards the first entry as the write acknowledgement and expects the reply to follow. The
 * clear method drops leftover entries so they are not read as replies.
 */
package com.alraria.mobilesdk.adapter.mobilekeys.firmware

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import java.util.concurrent.LinkedTransferQueue
import java.util.concurrent.TimeUnit

class BluetoothCallback : BluetoothGattCallback() {
    /**
     * The GATT callbacks put entries here and the calling methods poll them. Entries are read in
     * the order the callbacks arrived.
     */
    private val queue = LinkedTransferQueue<UByteArray>()

    fun clear() {
        queue.clear()
    }

    fun command(gatt: BluetoothGatt, command: UByte, data: UByteArray = ubyteArrayOf()): UByteArray {
        val commandCharacteristic = gatt.getService(UUIDs.service).getCharacteristic(UUIDs.commandCharacteristic)
            .apply { writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT }
        // The payload is the command byte followed by the data. For example, command 0x40 with 4
        // data bytes writes 5 bytes.
        commandCharacteristic.value = byteArrayOf(command.toByte()) + data.toByteArray()
        if (!gatt.writeCharacteristic(commandCharacteristic)) {
            // An empty result stands for failure, and callers reading index 1 of it get null.
            return ubyteArrayOf()
        }

        // The first entry is the write acknowledgement, the response to the command follows it
        get()
        // The reply only counts if its first byte echoes the command byte. Otherwise the result is
        // empty.
        return get(command)
    }

    fun upload(gatt: BluetoothGatt, chunk: ByteArray): Boolean {
        val commandCharacteristic = gatt.getService(UUIDs.service).getCharacteristic(UUIDs.uploadCharacteristic)
            .apply { writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE }
        commandCharacteristic.value = chunk
        if (!gatt.writeCharacteristic(commandCharacteristic)) {
            return false
        }

        // Success means a write callback with a non-empty value arrived within the timeout.
        return get().isNotEmpty()
    }

    fun get(expectedFirstByte: Int = -1, timeout: Long = 30L): UByteArray {
        // The call blocks for up to timeout seconds. A timeout, an empty entry or a first-byte
        // mismatch all give an empty array. A mismatched entry is still taken off the queue.
        return queue.poll(timeout, TimeUnit.SECONDS)
            ?.takeIf { it.isNotEmpty() }
            ?.takeIf { expectedFirstByte < 0 || it[0].toInt() == expectedFirstByte }
            ?: ubyteArrayOf()
    }

    fun get(expectedFirstByte: UByte, timeout: Long = 30L): UByteArray = get(expectedFirstByte.toInt(), timeout)

    override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        // A null descriptor or value queues an empty entry, which get treats as failure.
        queue.put(descriptor?.value?.copyOf()?.asUByteArray() ?: ubyteArrayOf())
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        queue.put(characteristic?.value?.copyOf()?.asUByteArray() ?: ubyteArrayOf())
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
        queue.put(characteristic?.value?.copyOf()?.asUByteArray() ?: ubyteArrayOf())
    }
}
