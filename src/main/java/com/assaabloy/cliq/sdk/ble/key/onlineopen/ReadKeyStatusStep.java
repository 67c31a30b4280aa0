/*
 * Sends a read-status command to the key, parses the reply with ReadStatusParser and replaces the
 * helper's key with a merged copy. The step succeeds even when the parser returns null, in which
 * case the key is left unchanged. Only a BLE timeout fails it.
 */
package com.assaabloy.cliq.sdk.ble.key.onlineopen;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.TimeUtil;
import com.assaabloy.cliq.sdk.core.asic.ReadStatusParser;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class ReadKeyStatusStep extends BleCliqKeyOperationStep<BleCliqKeyOnlineOpenError, BleCliqKeyOnlineOpenOperation.OperationHelper> {

    private final Logger logger = new Logger(this, "ReadKeyStatusStep");

    private final TimeUtil timeUtil;

    ReadKeyStatusStep(TimeUtil timeUtil, BleCliqKeyOnlineOpenOperation.OperationHelper helper) {
        super(helper);
        this.timeUtil = timeUtil;
    }

    @Override
    protected void run() {
        logger.debug("Reading key status...");

        helper.enqueueAsicCommand(helper.getAsicCommandFactory().createReadStatus(), statusResponse -> {
            // Parse data...
            ReadStatusParser parser = ReadStatusParser.create(timeUtil, statusResponse);
            if (parser != null) {
                // Update device info...
                helper.updateKey(key -> mergeKey(key, parser));
            }
            succeed();
        }, this::onBleTimeout);
    }

    // Builds a new key from the parsed status; the identity falls back to the old key's.
    private static BleCliqKey mergeKey(BleCliqKey oldCliqKey, ReadStatusParser parser) {
        // Battery level, firmware version and key status come from the parser. Marking and the
        // three BLE versions are kept from the old key. Example: a reply with no identity gives a
        // null parser identity, so the old identity is kept.
        return new BleCliqKey(firstNonNull(parser.getCliqIdentity(), oldCliqKey.getCliqIdentity()),
                oldCliqKey.getMarking(), parser.getBatteryLevel(),
                parser.getFirmwareVersion(),
                oldCliqKey.getBleStackVersion(), oldCliqKey.getBleFirmwareVersion(),
                oldCliqKey.getBleFirmwareBuild(), parser.getKeyStatus()
        );
    }

    private void onBleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyOnlineOpenError(BleCliqKeyOnlineOpenError.Type.BLE_TIMEOUT));
    }

    /**
     * Returns a when it is non-null, otherwise b.
     */
    private static <T> T firstNonNull(T a, T b) {
        if (a != null) {
            return a;
        } else {
            return b;
        }
    }

}
