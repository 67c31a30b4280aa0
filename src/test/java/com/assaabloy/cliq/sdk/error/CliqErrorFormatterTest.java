/*
 * Checks the text CliqErrorFormatter.simpleFormat gives for each wrapper the app shows: PIN errors
 * inside activate, deactivate and change-PIN errors; a backend error inside an update error; a
 * firmware upgrade error; and a connection error. It also checks that null input gives null. The
 * expected strings show how the inner error's details are combined into one line.
 */
package com.assaabloy.cliq.sdk.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnectionError;
import com.assaabloy.cliq.sdk.ble.key.firmwareupgrade.AbstractBleCliqKeyBleFwUpgradeError;
import com.assaabloy.cliq.sdk.ble.key.firmwareupgrade.BleCliqKeyBleFwUpgradeError;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyActivateError;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyChangePinError;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyDeactivateError;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyPinError;
import com.assaabloy.cliq.sdk.ble.key.update.BleCliqKeyUpdateError;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.backend.BackendError;
import com.assaabloy.cliq.sdk.core.backend.HttpResponseCode;
import com.assaabloy.cliq.sdk.core.backend.remote.RpRestException;

import org.junit.Test;

public class CliqErrorFormatterTest {
    private final CliqErrorFormatter formatter = new CliqErrorFormatter();

    @Test
    public void formatsEveryErrorKindTheAppShows() {
        // A PIN error built from a retry count formats as the number of tries left, here 2.
        assertEquals("Pin wrong (2 tries left)", formatter.simpleFormat(new BleCliqKeyActivateError(new BleCliqKeyPinError(2))));
        // A PIN error built from an acknowledgement code formats as a command failure, naming the
        // code and giving its value in parentheses.
        assertEquals("Command failed: AUTH_ERR(01)",
                formatter.simpleFormat(new BleCliqKeyDeactivateError(new BleCliqKeyPinError(CliqAsicAcknowledgementCode.AUTH_ERR))));
        assertEquals("Pin blocked", formatter.simpleFormat(new BleCliqKeyChangePinError(new BleCliqKeyPinError(BleCliqKeyPinError.Type.PIN_BLOCKED))));
        // An update error whose backend cause carries FORBIDDEN formats as an unlicensed-MKS text,
        // followed by the backend message and then the inner exception's message and code in
        // parentheses.
        assertEquals("Unlicensed mks: Update failed. (Unexpected response code., FORBIDDEN)", formatter.simpleFormat(new BleCliqKeyUpdateError(
                new BackendError("Update failed.", new RpRestException("Unexpected response code.", HttpResponseCode.FORBIDDEN)))));
        assertEquals("Write header failed",
                formatter.simpleFormat(new BleCliqKeyBleFwUpgradeError(AbstractBleCliqKeyBleFwUpgradeError.Type.WRITE_HEADER_FAILED)));
        assertEquals("Broken key", formatter.simpleFormat(new BleCliqKeyConnectionError(BleCliqKeyConnectionError.Type.BROKEN_KEY)));
        // Null input gives null rather than an exception.
        assertNull(formatter.simpleFormat(null));
    }
}
