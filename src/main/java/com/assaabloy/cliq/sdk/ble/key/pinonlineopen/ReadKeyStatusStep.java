/*
 * Reads the key status and merges the reply into the stored key. Identity comes from the reply
 * when it has one, battery level, firmware version and key status come from the reply, and the
 * remaining fields are kept from the existing key. The step succeeds even when the reply cannot be
 * parsed, and only a timeout fails it.
 */
package com.assaabloy.cliq.sdk.ble.key.pinonlineopen;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.TimeUtil;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicResponse;
import com.assaabloy.cliq.sdk.core.asic.ReadStatusParser;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class ReadKeyStatusStep extends BleCliqKeyOperationStep<BleCliqKeyActivateOnlineOpenError,
        BleCliqKeyActivateOnlineOpenOperation.OperationHelper> {

    private final Logger logger = new Logger(this, "ReadKeyStatusStep");
    /**
     * Passed to the parser together with each response.
     */
    private final TimeUtil timeUtil;

    ReadKeyStatusStep(final TimeUtil timeUtil,
                      final BleCliqKeyActivateOnlineOpenOperation.OperationHelper helper) {
        super(helper);
        this.timeUtil = timeUtil;
    }

    /*
    <- ASIC_COMMAND: Read key status
    -> ASIC_RESPONSE: KeyStatus - operation status
     */
    @Override
    protected void run() {
        logger.debug("Reading key status...");
        final CliqAsicCommand command = helper.getAsicCommandFactory().createReadStatus();
        helper.enqueueAsicCommand(command, (Consumer<CliqAsicResponse>) response -> {
            final ReadStatusParser parser = ReadStatusParser.create(timeUtil, response);
            // With a null parser the key is left unchanged but succeed() still runs, so an
            // unreadable status does not fail the operation.
            if (parser != null) {
                helper.updateKey(key -> withStatus(key, parser));
            }
            succeed();
        }, this::onBleTimeout);
    }

    /**
     * For example, a reply with no identity keeps the key's existing identity through
     * firstNonNull. Battery level, firmware version and key status are taken from the reply as
     * they are, even when null, and marking and the BLE stack and firmware fields are copied from
     * the key.
     */
    private static BleCliqKey withStatus(final BleCliqKey key, final ReadStatusParser parser) {
        return new BleCliqKey(
                firstNonNull(parser.getCliqIdentity(), key.getCliqIdentity()),
                key.getMarking(),
                parser.getBatteryLevel(),
                parser.getFirmwareVersion(),
                key.getBleStackVersion(),
                key.getBleFirmwareVersion(),
                key.getBleFirmwareBuild(),
                parser.getKeyStatus());
    }

    private void onBleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyActivateOnlineOpenError(BleCliqKeyActivateOnlineOpenError.Type.BLE_TIMEOUT));
    }

    /**
     * Returns t1 unless it is null, otherwise t2, which may itself be null.
     */
    private static <T> T firstNonNull(T t1, T t2) {
        return t1 != null ? t1 : t2;
    }
}
