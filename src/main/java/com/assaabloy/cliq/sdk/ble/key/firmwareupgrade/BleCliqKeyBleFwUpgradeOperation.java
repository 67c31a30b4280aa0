/*
 * Drives an over-the-air firmware upgrade on a key that is already in OAD mode, by streaming
 * 16-byte blocks of a firmware image that the key requests itself. innerStart registers this
 * object as the connection's GATT helper, enables notifications on the identify and block-transfer
 * characteristics, and writes the image header. After that, control is driven by
 * onCharacteristicChanged, where each notification names the next block and requestBlock writes
 * it. The volatile busy flag is shared between the operation and the GATT callbacks: each outgoing
 * GATT request sets it, and setGattNotBusy clears it. Success fires once the computed progress
 * reaches Percentage.MAX.
 */
package com.assaabloy.cliq.sdk.ble.key.firmwareupgrade;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.assaabloy.cliq.sdk.ble.gatt.AttributeHandles;
import com.assaabloy.cliq.sdk.ble.gatt.BleCliqGattHandler;
import com.assaabloy.cliq.sdk.ble.gatt.CharacteristicHandle;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperation;
import com.assaabloy.cliq.sdk.ble.key.FwUpgradeGattHelper;
import com.assaabloy.cliq.sdk.ble.key.firmwareupgrade.AbstractBleCliqKeyBleFwUpgradeError.Type;
import com.assaabloy.cliq.sdk.core.tracker.Tracker;
import com.assaabloy.stg.android.util.ByteUtil;
import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.android.util.Percentage;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class BleCliqKeyBleFwUpgradeOperation
extends BleCliqKeyOperation
implements
FwUpgradeGattHelper {
    
    /**
     * Callbacks are posted through postToListenerHandler rather than called directly. Progress is
     * reported only when its integer value changes.
     */
    public interface Listener {
        void onBleFwUpgradeSuccess(BleCliqKeyConnection con);
        void onBleFwUpgradeFailure(BleCliqKeyConnection con, BleCliqKeyBleFwUpgradeError e);
        void onBleFwUpgradeProgress(BleCliqKeyConnection con, Percentage progress);
    }
    
    /**
     * Holds the error recorded for this run; getError and the failure path read it from here.
     */
    private class FwUpgradeHelper extends BaseHelper<BleCliqKeyBleFwUpgradeError> {}
    
    private final Logger logger = new Logger(this, "BleCliqKeyBleFwUpgradeO");
    
    private final BleCliqKeyConnection con;
    private final BleCliqGattHandler gattHandler;
    private final Listener listener;
    private final FirmwareFile firmwareFile;
    
    // 2 bytes block index + 16 bytes block data
    private final byte[] buffer = new byte[18];
    /**
     * Starts at -1 so that the first computed progress, which is always at least 0, always counts
     * as a change and is reported.
     */
    private final AtomicInteger lastProgress = new AtomicInteger(-1);
    
    /**
     * Stays null until innerStart runs, so getHelper, getError and setErrorDisconnected throw
     * before the operation has started.
     */
    private FwUpgradeHelper operationHelper;
    
    /**
     * Set to true before each GATT request and cleared from setGattNotBusy. It is volatile because
     * waitWhileBusy polls it while another call clears it.
     */
    private volatile boolean busy;
    
    /**
     * Loads the bundled firmware asset on every construction; any read failure surfaces as an
     * unchecked FirmwareFileException.
     */
    public BleCliqKeyBleFwUpgradeOperation(Context context, BleCliqKeyConnection con, Listener listener) {
        this(context, con, listener, loadFirmwareFile());
    }

    /**
     * try-with-resources closes the stream even if parsing fails; an IOException from close is
     * rethrown wrapped as FirmwareFileException.
     */
    private static FirmwareFile loadFirmwareFile() {
        try (InputStream stream = AssetLoader.load("CliqBLEOAD_2_5_0.bin")) {
            return new FirmwareFile(stream);
        } catch (IOException e) {
            throw new FirmwareFile.FirmwareFileException(e);
        }
    }
    
    /**
     * Takes a ready-made FirmwareFile, so the image can be supplied instead of read from assets.
     */
    BleCliqKeyBleFwUpgradeOperation(Context context, BleCliqKeyConnection con, Listener listener, FirmwareFile firmwareFile) {
        super(context, con);
        this.con = con;
        this.gattHandler = con.getGattHandler();
        this.listener = listener;
        this.firmwareFile = firmwareFile;
    }
    
    /**
     * Copies the field to a local so the null check and the return use the same reference.
     */
    private FwUpgradeHelper getHelper() {
        FwUpgradeHelper helper = operationHelper;
        if (helper == null) {
            throw new IllegalStateException("Trying to get operation helper before operation started.");
        }
        return helper;
    }
    
    public BleCliqKeyBleFwUpgradeError getError() {
        return getHelper().getError();
    }

    @Override
    protected void innerStart() {
        // Created before the OAD-mode check, so setErrorDisconnected and getError work even when
        // that check throws.
        operationHelper = new FwUpgradeHelper();
        
        if(false == con.isInOadMode()) {
            throw new IllegalStateException("Key must first be set to OAD mode!");
        }
            
        // After this call the connection forwards characteristic notifications and busy-clearing
        // to this operation; without it requestBlock is never reached.
        con.setFwUpgradeGattHelper(this);
        
        logger.info("Perform BLE FW upgrade OAD");
        
        final CharacteristicHandle characteristic = AttributeHandles.OAD_IDENTIFY_CHARACTERISTIC;
        try {
            // Order matters: each enable waits until busy clears, so the header write starts with
            // busy false. The header then prompts the key to start requesting blocks on the
            // block-transfer characteristic.
            enableCharacteristicNotification(characteristic);
            enableBlockTransfer();
            writeFileHeader(characteristic);
            
        } catch (FwUpgradeException e) {
            logger.debug("Error during BLE FW upgrade", e);
            // The FwUpgradeException's type becomes the error that notifyFailure later reports and
            // tracks.
            operationHelper.setError(new BleCliqKeyBleFwUpgradeError(e.getType()));
            fail();
        }
    }
    private void enableBlockTransfer() throws FwUpgradeException {
        final CharacteristicHandle characteristic = AttributeHandles.OAD_BLOCK_TRANSFER_CHARACTERISTIC;
        
        // Blocks are sent without a write response, so the key's next block-request notification
        // is what clears busy between blocks.
        gattHandler.setWriteType(characteristic, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        // Enable notification from client (i.e. key)         
        enableCharacteristicNotification(characteristic);
    }

    @Override
    protected void setErrorDisconnected() {
        // Overwrites any error already set, so a disconnect is reported as BLE_DISCONNECTED.
        BleCliqKeyBleFwUpgradeError error = new BleCliqKeyBleFwUpgradeError(Type.BLE_DISCONNECTED);
        getHelper().setError(error);
    }

    @Override
    protected void notifySuccess(final BleCliqKeyConnection con) {
        postToListenerHandler(new Runnable() {
            
            @Override
            public void run() {
                listener.onBleFwUpgradeSuccess(con);                
            }
        });
        // Tracking runs on the calling thread right after posting, so it can happen before the
        // listener's callback runs.
        Tracker.trackBleKeyFwUpgradeSuccess(BleCliqKeyFirmwareFileInfo.getVersion(), con.getPairingMode().getDisplayName(), getDurationMs());
    }

    @Override
    protected void notifyFailure(final BleCliqKeyConnection con) {
        postToListenerHandler(new Runnable() {
            
            @Override
            public void run() {
                // Falls back to UNKNOWN when no error was recorded, so the listener never receives
                // null.
                listener.onBleFwUpgradeFailure(con, firstNonNull(getError(), BleCliqKeyBleFwUpgradeError.UNKNOWN));                
            }
        });
        
        final BleCliqKeyBleFwUpgradeError error = getError();
        // Without an error there is nothing to track, so only an assertion is logged and the
        // tracker is not called.
        if (null == error) {
            logger.assertion("Cannot track firmware upgrade failure as no error was set!");
        } else {
            Tracker.trackBleKeyFwUpgradeFailure(BleCliqKeyFirmwareFileInfo.getVersion(), con.getPairingMode().getDisplayName(), error, getDurationMs());
        }
    }

    @Override
    public void setGattNotBusy() {
        busy = false;
    }

    @Override
    public void onCharacteristicChanged(CharacteristicHandle characteristicHandle, ImmutableByteArray value) {
        
        // Any notification, not only a block request, clears busy. This lets the write in
        // requestBlock below go ahead.
        setGattNotBusy();
        
        if(AttributeHandles.OAD_BLOCK_TRANSFER_CHARACTERISTIC.equals(characteristicHandle)) {
            
            // The first two bytes form a little-endian index: value {0x05, 0x01} gives 0x0105 =
            // 261.
            final int requestedBlockIndex = ByteUtil.bytesToIntBigEndian((byte)0, (byte)0, value.get(1), value.get(0));
            
            // 0xFFFF is treated as a download-error marker from the key; it is logged and no block
            // is sent.
            if(requestedBlockIndex == 65535) {
                logger.warning("Download error. Ignoring...");
                
            } else {
                requestBlock(characteristicHandle, requestedBlockIndex);   
            }
            
        }
        
    }
    
    /**
     * Wait while GATT callback is busy.
     */
    private void waitForNotBusy(int maxWaitTimeInMillis) throws FwUpgradeException {
        
        logger.verbose(String.format(Locale.ROOT, "waitForNotBusy(maxWaitTimeInMillis=[%d])", maxWaitTimeInMillis));
    
        // Polls for up to about maxWaitTimeInMillis and turns a still-set flag into a STILL_BUSY
        // failure.
        boolean currentlyBusy = waitWhileBusy(maxWaitTimeInMillis);
        
        logger.verbose(String.format("Wait done (currentlyBusy=%s)", currentlyBusy));
        
        if(currentlyBusy) {
            throw new FwUpgradeException("Still busy after wait.", Type.STILL_BUSY);
        }
        
    }

    private void enableCharacteristicNotification(CharacteristicHandle characteristic) throws FwUpgradeException {
        
        // A request still in flight means the characteristic cannot take another one, so this
        // fails at once instead of queueing.
        if (busy) {
            throw new FwUpgradeException("Characteristic not ready for upgrade.", Type.CHARACTERISTIC_NOT_READY);
        }
        
        logger.verbose("Enabling characteristic on remote BLE device...");
        // Set before the call so that a callback clearing it cannot be overwritten afterwards.
        busy = true;
        
        if(false == gattHandler.enableNotification(characteristic)) {
            // GATT callback will not change the status, need to do it here
            busy = false;
            throw new FwUpgradeException("Unable to set GATT characteristic notification.", Type.ENABLE_NOTIFICATION_FAILED);
            
        } else {
            // Blocks for up to 3000 ms (150 polls of 20 ms) until the descriptor-write callback
            // clears busy.
            waitForNotBusy(3000);            
        }
        
    }

    boolean waitWhileBusy(int maxWaitTimeInMillis) {
        
        // Ceiling division, so the total sleep covers at least the requested time: 3000 ms gives
        // 149 + 1 = 150 polls, 20 ms gives 1, and 21 ms gives 2.
        final int maxIterations = ((maxWaitTimeInMillis - 1) / 20) + 1;
        
        int iteration = 1;
        
        boolean currentlyBusy = busy;
        while(iteration <= maxIterations && currentlyBusy) {
            logger.verbose(String.format(Locale.ROOT, "Wait iteration %d", iteration));
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                logger.warning("Thread interrupted.", e);
                // Restores the interrupt flag; the loop keeps polling until busy clears or the
                // iteration limit is reached.
                Thread.currentThread().interrupt();
            }
            currentlyBusy = busy;
            ++iteration;
        }
        
        return currentlyBusy;
        
    }

    private void writeFileHeader(CharacteristicHandle characteristic)
            throws FwUpgradeException {
        
        logger.debug(String.format("writeFileHeader(characteristic=[%s])", characteristic));
        
        logger.info(String.format("Writing BLE FW upgrade header [%s].", firmwareFile.getImage()));
        
        // The header write does not wait for its callback, so busy stays true until the key's
        // first notification clears it.
        if (false == writeCharacteristic(characteristic, firmwareFile.getHeader())) {
            throw new FwUpgradeException("Writing BLE FW upgrade header failed.", Type.WRITE_HEADER_FAILED);
        }
    }
    
    private boolean writeCharacteristic(CharacteristicHandle characteristic, ImmutableByteArray value) {
        
        // Returns false instead of waiting; in requestBlock this drops the block, which is then
        // only logged as a failed write.
        if(busy) {
            logger.warning("Busy. Skip writing characteristic...");
            return false;
        }
        
        // Set before writing so a fast callback cannot be lost. It is reset here only when the
        // write is rejected, since no callback will follow.
        busy = true;
        if(gattHandler.write(characteristic, value)) {
            return true;
        } else {
            // GATT callback will not change the busy status, need to do it here
            busy = false;
            return false;
        }
    }

    private void requestBlock(CharacteristicHandle characteristic, int requestedBlockIndex) {

        logger.debug(String.format(Locale.ROOT, "requestBlock(characteristic=[%s], blockIndex=[%d])", AttributeHandles.toLogString(characteristic), requestedBlockIndex));
        
        // Each block is 16 bytes, so index 261 reads bytes 4176 to 4191 of the image data.
        final int offset = requestedBlockIndex * 16;
        // A block that would run past the end of the data, or a negative index, is ignored, so the
        // key gets no reply for it.
        if (requestedBlockIndex < 0 || offset + 16 > firmwareFile.getSize()) {
            logger.warning(String.format(Locale.ROOT, "Requested block index %d out of range. Ignoring...", requestedBlockIndex));
            return;
        }
        
        // Little Endian block index
        final byte[] indexBytes = ByteUtil.intToBytesLittleEndian(requestedBlockIndex);
        // Only the two low bytes of the little-endian int are sent, which is enough for indices up
        // to 65534.
        buffer[0] = indexBytes[0];
        buffer[1] = indexBytes[1];

        // The same 18-byte buffer is refilled for every block: 2 index bytes, then 16 data bytes
        // at position 2.
        ImmutableByteArray.arrayCopy(firmwareFile.getData(), offset, buffer, 2, 16);

        if(writeCharacteristic(characteristic, new ImmutableByteArray(buffer))) {
            
            final int progress = computeProgress(offset);
            // getAndSet both records the new value and returns the old one, so each distinct
            // progress value is posted once.
            final int prevProgress = lastProgress.getAndSet(progress);
            if(progress != prevProgress) {
                final Percentage percentage = new Percentage(progress);
                logger.verbose("Progress: " + percentage);
    
                postToListenerHandler(new Runnable() {
                    
                    @Override
                    public void run() {
                        listener.onBleFwUpgradeProgress(con, percentage);
                    }
                });
                // Reached only when progress first becomes MAX; requesting the last block again
                // gives the same value and does not call succeed a second time.
                if (Percentage.MAX.equals(percentage)) {
                    // Clears the connection's OAD flag before completing, so later operations no
                    // longer see the key as in OAD mode.
                    con.setOad(false);
                    succeed();
                }
            }
        } else {
            logger.error("Write OAD block failed!");
        }
    }

    private int computeProgress(int offset) {
        final int totalSize = firmwareFile.getBlockCount();
        // Counts blocks sent, including this one, and scales them to MAX with integer division;
        // the last block, index blockCount - 1, gives blockCount * MAX / blockCount = MAX exactly.
        return (offset / 16 + 1) * Percentage.MAX.toInt() / totalSize;
    }
    
    private static <T> T firstNonNull(T first, T second) {
        return (first != null ? first : second);
    }
    
}
