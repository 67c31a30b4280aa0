/*
 * Builds the ASIC command frames the SDK sends, each made of 'A', a command code and a body. Plain
 * commands carry the empty message from AsicPayloads. REQ_PRES with a session and AUTH carry the
 * message built from the session, and AUTH appends authentication code one and the session random.
 * The PIN, connect-PIN and activation commands go through secure, which appends a MAC of the
 * message and then the data encrypted by the session's authenticated encryptor.
 */
package com.assaabloy.cliq.sdk.core.asic;

import com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesEncryptor;
import com.assaabloy.cliq.sdk.core.model.PinCode;
import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * Builds the ASIC commands of the SDK (layout: see CliqAsicCommand).
 */
public class CliqAsicCommandFactory {

    public CliqAsicCommand createReadMarking() {
        return plain(CliqAsicCommand.READ_MARKING);
    }

    public CliqAsicCommand createReadStatus() {
        return plain(CliqAsicCommand.READ_STATUS);
    }

    public CliqAsicCommand createReqPres() {
        return plain(CliqAsicCommand.REQ_PRES);
    }

    /** REQ_PRES with the session's header and clock; the key answers with its random one. */
    public CliqAsicCommand createReqPres(CliqAsicSession session) {
        return frame(CliqAsicCommand.REQ_PRES, AsicPayloads.buildMessage(session));
    }

    public CliqAsicCommand createReqVer() {
        return plain(CliqAsicCommand.REQ_VER);
    }

    public CliqAsicCommand createReqDiag() {
        return plain(CliqAsicCommand.REQ_DIAG);
    }

    public CliqAsicCommand createOpenBleSession() {
        return plain(CliqAsicCommand.OPEN_BLE_SESSION);
    }

    public CliqAsicCommand createCloseBleSession() {
        return plain(CliqAsicCommand.CLOSE_BLE_SESSION);
    }

    /** Authentication code one, then the session random the key needs for code two. */
    public CliqAsicCommand createAuth(CliqAsicSession session) {
        return frame(CliqAsicCommand.AUTH, AsicPayloads.buildMessage(session)
                .add(session.authenticationCodeOne())
                .add(session.sessionRandomValue()));
    }

    public CliqAsicCommand createAuthPin(CliqAsicSession session, PinCode pinCode) {
        // Uses the same PIN encoding as createSetConnectPin; only the command code differs.
        return secure(CliqAsicCommand.AUTH_PIN, session, encodePin(pinCode));
    }

    public CliqAsicCommand createSetConnectPin(CliqAsicSession session, PinCode pinCode) {
        return secure(CliqAsicCommand.SET_CONNECT_PIN, session, encodePin(pinCode));
    }

    public CliqAsicCommand createActivation(CliqAsicSession session) {
        // The activation data is one byte: 1 activates here, and 0 in createDeactivation
        // deactivates, both under SET_ACTIVATION.
        return secure(CliqAsicCommand.SET_ACTIVATION, session, new ImmutableByteArray((byte) 1));
    }

    public CliqAsicCommand createDeactivation(CliqAsicSession session) {
        return secure(CliqAsicCommand.SET_ACTIVATION, session, new ImmutableByteArray((byte) 0));
    }

    private static CliqAsicCommand plain(byte code) {
        return frame(code, AsicPayloads.emptyMessage());
    }

    private static CliqAsicCommand secure(byte code, CliqAsicSession session, ImmutableByteArray data) {
        ImmutableByteArray message = AsicPayloads.buildMessage(session);
        // The encryptor is taken from the session before any framing, so a secure command needs a
        // session that supplies one here.
        CliqAesEncryptor encryptor = session.authenticatedEncryptorOrFail();
        // The MAC covers only the base message, not the data, and the order is message, MAC, then
        // encrypted data.
        return frame(code, message.add(encryptor.calculateAsicMac(message)).add(encryptor.encryptAsic(data)));
    }

    private static CliqAsicCommand frame(byte code, ImmutableByteArray body) {
        // Prepends the two header bytes. For example, plain(READ_STATUS) gives 'A', 0x02 and then
        // the empty message.
        return new CliqAsicCommand(new ImmutableByteArray(CliqAsicCommand.FRAME_TYPE, code).add(body));
    }

    /** The number of digits, then one digit per byte. */
    private static ImmutableByteArray encodePin(PinCode pinCode) {
        int[] digits = pinCode.getDigits();
        byte[] bytes = new byte[digits.length + 1];
        // Writes the digit count as a byte prefix. For example, digits 1, 2, 3, 4 encode as 04 01
        // 02 03 04, and each digit is also cast to a single byte.
        bytes[0] = (byte) digits.length;
        for (int i = 0; i < digits.length; i++) {
            bytes[i + 1] = (byte) digits[i];
        }
        return new ImmutableByteArray(bytes);
    }
}
