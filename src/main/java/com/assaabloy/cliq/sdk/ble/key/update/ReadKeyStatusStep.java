/*
 * Reads the key's status over BLE and merges it into the helper's stored key. A parsed reply
 * replaces identity (when present), battery level, firmware version and key status, while marking
 * and the BLE stack and firmware fields are kept from the existing key. A reply that cannot be
 * parsed is ignored and the step still succeeds; only a BLE timeout fails it.
 */
package com.assaabloy.cliq.sdk.ble.key.update;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.TimeUtil;
import com.assaabloy.cliq.sdk.core.asic.ReadStatusParser;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class ReadKeyStatusStep extends BleCliqKeyOperationStep<BleCliqKeyUpdateError, BleCliqKeyUpdateOperation.UpdateHelper> {

    private final Logger logger = new Logger(this, "ReadKeyStatusStep");
    /**
     * Passed to ReadStatusParser when the reply is parsed.
     */
    private final TimeUtil timeUtil;

    ReadKeyStatusStep(TimeUtil timeUtil, BleCliqKeyUpdateOperation.UpdateHelper operationHelper) {
        super(operationHelper);
        this.timeUtil = timeUtil;
    }

    /**
     * Builds a new key rather than changing k. Identity falls back to k's when the parser returns
     * null, so a reply without an identity keeps the old one.
     */
    private static BleCliqKey updateKeyFromStatus(BleCliqKey k, ReadStatusParser parser) {
        return new BleCliqKey(
                firstNonNull(parser.getCliqIdentity(), k.getCliqIdentity()),
                k.getMarking(),
                parser.getBatteryLevel(),
                parser.getFirmwareVersion(),
                k.getBleStackVersion(),
                k.getBleFirmwareVersion(),
                k.getBleFirmwareBuild(),
                parser.getKeyStatus()
        );
    }

    private static <T> T firstNonNull(T first, T second) {
        return first == null ? second : first;
    }

    @Override
    protected void run() {
        logger.debug("Reading key status...");
        helper.enqueueAsicCommand(
                helper.getAsicCommandFactory().createReadStatus(),
                response -> {
                    ReadStatusParser statusParser = ReadStatusParser.create(timeUtil, response);
                    // create may return null; the key is then left unchanged, but the step still
                    // succeeds, so a reply that cannot be parsed never fails the update.
                    if (statusParser != null) {
                        helper.updateKey(k -> updateKeyFromStatus(k, statusParser));
                    }
                    succeed();
                },
                this::handleBleTimeout);
    }

    private void handleBleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyUpdateError(BleCliqKeyUpdateError.Type.BLE_TIMEOUT));
    }
}
