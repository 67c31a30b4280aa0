/*
 * Logs one reader session at debug level, prefixing each line with the reader's address, and
 * tracks the opening status the session ends with. The status starts as UNKNOWN. Whichever comes
 * last of an end-of-transmission frame, a timeout or a close with a status overwrites it.
 * Connects, disconnects, plain closes and hex-printed fragments only log.
 */
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ble.session.EotFrame;
import app.ble.session.ProgressEvent;

/** The log of one reader session and the opening status it ends with. */
public class BleSessionReport {
    private static final Logger LOG = LoggerFactory.getLogger(BleSessionReport.class);

    private final OpeningTriggerAction action;
    private OpeningStatus openingStatus = OpeningStatus.UNKNOWN;

    public BleSessionReport(OpeningTriggerAction action) {
        this.action = action;
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    public void onConnect(int openingType) {
        logEvent("connect, opening type " + openingType);
    }

    public void onDisconnect(SessionState state) {
        logEvent("disconnected in " + state);
    }

    public void onEotReceived(EotFrame frame) {
        openingStatus = frame.status();
        logEvent("end of transmission: " + openingStatus);
    }

    public void onTimeout(ProgressEvent event) {
        openingStatus = OpeningStatus.TIMED_OUT;
        logEvent("timed out: " + event);
    }

    public void onClose() {
        logEvent("closed: " + openingStatus);
    }

    /**
     * Records the status before logging, so the close line shows it; onClose(OUT_OF_RANGE) after
     * an EOT frame logs "closed: OUT_OF_RANGE".
     */
    public void onClose(OpeningStatus status) {
        openingStatus = status;
        onClose();
    }

    public void fragmentReceived(byte[] fragment) {
        logEvent("received " + HexUtils.toHex(fragment));
    }

    public void sendingFragment(byte[] fragment) {
        logEvent("sending " + HexUtils.toHex(fragment));
    }

    public void logEvent(String event) {
        // Without an action the prefix is logged as null.
        LOG.debug("{}: {}", action == null ? null : action.getReaderAddress(), event);
    }
}
