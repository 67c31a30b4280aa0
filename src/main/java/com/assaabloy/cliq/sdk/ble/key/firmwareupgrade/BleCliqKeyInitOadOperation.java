/*
 * Switches a key into OAD mode so that a later firmware-upgrade operation can stream the image.
 * innerStart checks that a key is present, that its BLE stack version is supported and that it is
 * not already in OAD mode. It then registers as the connection's GATT helper, enables notification
 * on the identify characteristic, writes the firmware header, marks the connection as OAD and
 * succeeds. The volatile busy flag is set around each GATT request and cleared through
 * setGattNotBusy. Errors are kept in InitOadHelper, then reported to the listener and to Tracker.
 */
package com.assaabloy.cliq.sdk.ble.key.firmwareupgrade;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.gatt.AttributeHandles;
import com.assaabloy.cliq.sdk.ble.gatt.BleCliqGattHandler;
import com.assaabloy.cliq.sdk.ble.gatt.CharacteristicHandle;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperation;
import com.assaabloy.cliq.sdk.ble.key.FwUpgradeGattHelper;
import com.assaabloy.cliq.sdk.ble.key.firmwareupgrade.AbstractBleCliqKeyBleFwUpgradeError.Type;
import com.assaabloy.cliq.sdk.core.tracker.Tracker;
import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class BleCliqKeyInitOadOperation 
extends BleCliqKeyOperation 
implements
FwUpgradeGattHelper {
    
    /**
     * Callbacks are posted through postToListenerHandler, not invoked on the caller's thread.
     */
    public interface Listener {
        void onInitOadSuccess(BleCliqKeyConnection con);
        void onInitOadFailure(BleCliqKeyConnection con, BleCliqKeyInitOadError e);
    }
    
    private class InitOadHelper extends BaseHelper<BleCliqKeyInitOadError> {}
    
    private final Logger logger = new Logger(this, "BleCliqKeyInitOadOperat");
    
    private final BleCliqKeyConnection con;
    private final BleCliqGattHandler gattHandler;
    private final Listener listener;
    
    private final FirmwareFile firmwareFile;
    
    /**
     * Set before each GATT request and cleared by setGattNotBusy; read by the polling loop in
     * waitWhileBusy.
     */
    private volatile boolean busy;
    
    private InitOadHelper operationHelper;
    
    public BleCliqKeyInitOadOperation(Context context, BleCliqKeyConnection con, Listener listener) {
        super(context, con);
        this.con = con;
        this.gattHandler = con.getGattHandler();
        this.listener = listener;
        // The asset is read here only to build the header that innerStart writes.
        final InputStream stream = AssetLoader.load("CliqBLEOAD_2_5_0.bin");
        try {
            this.firmwareFile = new FirmwareFile(stream);
        } finally {
            // The stream is closed even if parsing throws. A failure to close is logged, not
            // rethrown, so it never hides a parse error.
            try {
                stream.close();
            } catch (IOException e) {
                logger.warning("Unable to close firmware asset stream.", e);
            }
        }
    }
    
    /**
     * Throws until innerStart has created the helper.
     */
    private InitOadHelper getHelper() {
        InitOadHelper helper = operationHelper;
        if (helper == null) {
            throw new IllegalStateException("Trying to get operation helper before operation started.");
        }
        return helper;
    }

    public BleCliqKeyInitOadError getError() {
        return getHelper().getError();
    }

    @Override
    protected void innerStart() {
        
        // Both checks run before the helper exists, so these failures leave operationHelper null.
        final BleCliqKey key = con.getDevice();
        
        if(null == key) {
            throw new IllegalStateException("Key must be set!");
        } else if(false == BleCliqKeyFirmwareFileInfo.isStackVersionSupported(key.getBleStackVersion())) {
            throw new IllegalStateException("Key hardware not supported!");
        }

        operationHelper = new InitOadHelper();
        
        // Refuses to start twice on the same key. Only a key that is not yet in OAD mode gets this
        // operation as its GATT helper.
        if(con.isInOadMode()) {
            throw new IllegalStateException("Key is already in OAD mode!");
        } else {
            con.setFwUpgradeGattHelper(this); 
        }
        
        logger.info("Enabling OAD");
        
        final CharacteristicHandle characteristic = AttributeHandles.OAD_IDENTIFY_CHARACTERISTIC;
        try {
            enableCharacteristicNotification(characteristic);
            // The header write does not wait for its GATT callback, so success is declared as soon
            // as the write is accepted.
            writeFileHeader(characteristic);
            // Marks the connection so that a firmware-upgrade operation started afterwards passes
            // its OAD-mode check.
            con.setOad(true);
            succeed();
            
        } catch (FwUpgradeException e) {
            logger.debug("Error during BLE FW upgrade", e);
            operationHelper.setError(new BleCliqKeyInitOadError(e.getType()));
            fail();
        }
    }

    @Override
    protected void notifySuccess(final BleCliqKeyConnection con) {
        postToListenerHandler(new Runnable() {
            
            @Override
            public void run() {
                listener.onInitOadSuccess(con);                
            }
        });
    }

    @Override
    protected void notifyFailure(final BleCliqKeyConnection con) {
        
        // The helper is null if innerStart failed before creating it, and getError would then throw.
        // UNKNOWN is used in that case or when no error was set.
        final BleCliqKeyInitOadError error = firstNonNull(null == operationHelper ? null : getError(), BleCliqKeyInitOadError.UNKNOWN);
        
        postToListenerHandler(new Runnable() {
            
            @Override
            public void run() {
                listener.onInitOadFailure(con, error);                
            }
        });
        
        // Unlike the upgrade operation, this always tracks, because error falls back to UNKNOWN.
        Tracker.trackBleKeyFwUpgradeFailure(BleCliqKeyFirmwareFileInfo.getVersion(), con.getPairingMode().getDisplayName(), error, getDurationMs());
    }

    @Override
    protected void setErrorDisconnected() {
        // getHelper throws if the helper has not yet been created.
        BleCliqKeyInitOadError error = new BleCliqKeyInitOadError(Type.BLE_DISCONNECTED);
        getHelper().setError(error);
    }

    @Override
    public void setGattNotBusy() {
        busy = false;
    }

    @Override
    public void onCharacteristicChanged(CharacteristicHandle characteristicHandle, ImmutableByteArray value) {
        // Only logs; notifications do not clear busy here, since this operation sends no blocks.
        logger.debug(String.format("onCharacteristicChanged(characteristicHandle=[%s], value=[%s])", characteristicHandle, value));
    }

    /**
     * Wait while GATT callback is busy.
     */
    private void waitForNotBusy(int maxWaitTimeInMillis) throws FwUpgradeException {
        
        logger.verbose(String.format(Locale.ROOT, "waitForNotBusy(maxWaitTimeInMillis=[%d])", maxWaitTimeInMillis));
    
        boolean currentlyBusy = waitWhileBusy(maxWaitTimeInMillis);
        
        logger.verbose(String.format("Wait done (currentlyBusy=%s)", currentlyBusy));
        
        if(currentlyBusy) {
            // A still-set flag after the wait becomes a STILL_BUSY failure, which innerStart turns
            // into fail().
            throw new FwUpgradeException("Still busy after wait.", Type.STILL_BUSY);
        }
        
    }

    private void enableCharacteristicNotification(CharacteristicHandle characteristic) throws FwUpgradeException {
        
        if (busy) {
            throw new FwUpgradeException("Characteristic not ready for upgrade.", Type.CHARACTERISTIC_NOT_READY);
        }
        
        logger.verbose("Enabling characteristic on remote BLE device...");
        // Set before the request so that a callback clearing it cannot be lost.
        busy = true;
        
        if(false == gattHandler.enableNotification(characteristic)) {
            // GATT callback will not change the status, need to do it here
            busy = false;
            throw new FwUpgradeException("Unable to set GATT characteristic notification.", Type.ENABLE_NOTIFICATION_FAILED);
            
        } else {
            // Waits up to 3000 ms, in 20 ms polls, for the notification-enable callback to clear
            // busy before the header write.
            waitForNotBusy(3000);            
        }
        
    }

    boolean waitWhileBusy(int maxWaitTimeInMillis) {
        
        // Ceiling division: 3000 ms gives (2999 / 20) + 1 = 150 polls of 20 ms.
        final int maxIterations = ((maxWaitTimeInMillis - 1) / 20) + 1;
        
        int iteration = 1;
        
        boolean currentlyBusy = busy;
        while(iteration <= maxIterations && currentlyBusy) {
            logger.verbose(String.format(Locale.ROOT, "Wait iteration %d", iteration));
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                logger.warning("Thread interrupted.", e);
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
        
        if (false == writeCharacteristic(characteristic, firmwareFile.getHeader())) {
            throw new FwUpgradeException("Writing BLE FW upgrade header failed.", Type.WRITE_HEADER_FAILED);
        }
    }

    /**
     * Refuses to write while a request is in flight. It resets busy only when the handler rejects
     * the write, because no callback will come.
     */
    private boolean writeCharacteristic(CharacteristicHandle characteristic, ImmutableByteArray header) {
        if(busy) {
            logger.warning("Busy. Skip writing characteristic...");
            return false;
        }
        
        busy = true;
        if(gattHandler.write(characteristic, header)) {
            return true;
        } else {
            // GATT callback will not change the busy status, need to do it here
            busy = false;
            return false;
        }
    }
    
    /**
     * Used so the failure listener and the tracker always receive a non-null error.
     */
    private static <T> T firstNonNull(T first, T second) {
        return (first != null ? first : second);
    }
    
}
