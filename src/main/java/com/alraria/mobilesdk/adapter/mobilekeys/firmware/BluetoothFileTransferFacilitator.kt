/*
 * Uploads one file to a device over GATT in a fixed command sequence. It starts with initialize
 * transfer (0x40). Then, for each block of up to 4096 bytes, it sends initialize transaction
 * (0x50), uploads the block in chunks of at most mtu bytes, and sends finalize transaction (0x60)
 * with a CRC16 of the block. Finalize transfer (0x70) ends the sequence. A new manager is built
 * for each call, and any refused step throws UploadFailedException, which transfer turns into
 * false.
 */
package com.alraria.mobilesdk.adapter.mobilekeys.firmware

import com.alraria.mobilesdk.domain.model.EventModel

internal class BluetoothFileTransferFacilitator(private val configuration: BluetoothFileTransferConfiguration) {
    /**
     * Returns true on success and false when any step is refused or times out.
     */
    fun transfer(fileType: UByte, fileData: ByteArray) = BluetoothFileTransferManager(configuration, fileType, fileData).transfer()

    class BluetoothFileTransferManager(
        private val configuration: BluetoothFileTransferConfiguration,
        private val fileType: UByte,
        private val fileData: ByteArray,
    ) {
        private val logger = configuration.logger
        private val fileSize = fileData.size
        private val fileTypeName = FileTypes.getFileType(fileType)

        fun transfer(): Boolean {
            return try {
                initializeTransfer()

                reportOnProgress()

                logger.info("Starting to transfer $fileTypeName")
                var offset = 0
                // For example, a 10000-byte file goes in blocks of 4096, 4096 and 1808 bytes, with
                // a progress event after each block.
                while (offset < fileSize) {
                    offset += executeTransaction(offset)
                    reportOnProgress(offset)
                }
                finalizeTransfer()

                true.also { logger.info("Transfer of $fileTypeName completed") }
            } catch (_: UploadFailedException) {
                logger.error("Transfer of $fileTypeName failed")
                false
            }
        }

        private fun initializeTransfer() {
            val hash = FileTypes.getHash(fileType)
            // The payload is the hash bytes, the file type, the size as four little-endian bytes
            // and then four zero bytes. For example, a size of 0x00012345 is sent as 45 23 01 00.
            val data = hash.toUByteArray() + fileType + fileSize.toUByte() + (fileSize shr 8).toUByte() + (fileSize shr 16).toUByte() + (fileSize shr 24).toUByte() + ubyteArrayOf(0u, 0u, 0u, 0u)
            val codes = execute(0x40u, data)
            if (codes.isFailed()) {
                logger.error("Transfer failed at INITIALIZE_TRANSFER_WRITE: $codes")
                throw UploadFailedException()
            }
        }

        // Returns the block size so the loop in transfer can advance the offset by it.
        private fun executeTransaction(fileOffset: Int): Int = getTransactionSize(fileOffset).also { transactionSize ->
            initializeTransaction(transactionSize)
            uploadChunks(fileOffset, transactionSize)
            finalizeTransaction(fileOffset, transactionSize)
        }

        private fun initializeTransaction(transactionSize: Int) {
            val flags = 0x02
            // The block size is sent little-endian, followed by the flags byte.
            val data = ubyteArrayOf(
                transactionSize.toUByte(),
                (transactionSize shr 8).toUByte(),
                (transactionSize shr 16).toUByte(),
                (transactionSize shr 24).toUByte(),
                flags.toUByte(),
            )
            val codes = execute(0x50u, data)
            if (codes.isFailed()) {
                logger.error("Transfer failed at INITIALIZE_TRANSACTION_WRITE: $codes")
                throw UploadFailedException()
            }
        }

        private fun uploadChunks(fileOffset: Int, transactionSize: Int, transactionOffset: Int = 0) {
            // Recurses once per chunk, so the call depth is the block size divided by mtu, rounded
            // up. For example, 4096 bytes with an mtu of 20 gives 205 calls.
            if (transactionOffset < transactionSize) {
                val chunkSize = getChunkSize(transactionSize, transactionOffset)
                val data = fileData.copyOfRange(fileOffset + transactionOffset, fileOffset + transactionOffset + chunkSize)
                if (!configuration.bluetoothCallback.upload(configuration.gatt, data)) {
                    logger.error("Transfer failed at uploading chunks")
                    throw UploadFailedException()
                }
                uploadChunks(fileOffset, transactionSize, transactionOffset + chunkSize)
            }
        }

        private fun finalizeTransaction(fileOffset: Int, transactionSize: Int) {
            // The CRC covers only this block's bytes and is sent low byte first.
            val crc = configuration.crc16Check.calculate(fileData.copyOfRange(fileOffset, fileOffset + transactionSize))
            val data = ubyteArrayOf(crc.toUByte(), (crc shr 8).toUByte())
            val codes = execute(0x60u, data)
            if (codes.isFailed()) {
                logger.error("Transfer failed at FINALIZE_TRANSACTION: $codes")
                throw UploadFailedException()
            }
        }

        private fun finalizeTransfer() {
            val codes = execute(0x70u)
            if (codes.isFailed()) {
                logger.error("Transfer failed at FINALIZE_TRANSFER: $codes")
                throw UploadFailedException()
            }
        }

        private fun execute(command: UByte, data: UByteArray = ubyteArrayOf()) =
            Response.ResponseCodes.fromUByte(configuration.bluetoothCallback.command(configuration.gatt, command, data).getOrNull(1))
                ?: Response.ResponseCodes.ERROR

        // For example, with an mtu of 20, a block of 4096 and an offset of 4080, only 16 bytes
        // remain, so the chunk is 16.
        private fun getChunkSize(transactionSize: Int, offset: Int) = if (configuration.mtu.toInt() > transactionSize - offset) {
            transactionSize - offset
        } else {
            configuration.mtu.toInt()
        }

        private fun getTransactionSize(fileOffset: Int) = if (fileSize - fileOffset > 4096) {
            4096
        } else {
            fileSize - fileOffset
        }

        // The first event, with offset 0, is sent but not logged.
        private fun reportOnProgress(fileOffset: Int = 0) {
            configuration.eventSending.sendEvent(
                EventModel.FirmwareUpdateProgress(
                    macAddress = configuration.macAddress,
                    fileTypeName,
                    fileOffset.toDouble() * 100 / fileSize,
                    fileOffset,
                    fileSize,
                ),
            )
            if (fileOffset > 0) {
                logger.debug("Transferring $fileTypeName: $fileOffset bytes of total bytes $fileSize")
            }
        }

        internal class UploadFailedException : RuntimeException()
    }
}
