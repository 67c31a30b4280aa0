package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.Tlv;

import java.io.ByteArrayOutputStream;

/** Builds the plain (not yet protected) Seos command APDUs. */
public final class SeosApduFactory {
    private static final byte CLA = 0x00;
    private static final byte INS_SELECT = (byte) 0xA4;
    /** SELECT ADF, as the software applet's OidSessionFactory and AkeHandlerImpl parse it. */
    private static final byte INS_SELECT_ADF = (byte) 0xA5;
    private static final byte INS_GET_DATA = (byte) 0xCB;
    private static final byte INS_GET_RESPONSE = (byte) 0xC0;
    /** ACTIVATE / DEACTIVATE FILE (ISO 7816-9) for an ADF; LIST ADF's value is chosen for this build. */
    private static final byte INS_ACTIVATE = (byte) 0x44;
    private static final byte INS_DEACTIVATE = (byte) 0x04;
    private static final byte INS_LIST_ADF = (byte) 0x60;
    /** The software applet's INS values: its SelectAidCommand, AuthCommand, OidSessionFactory,
     *  AuthSession/AkeHandler2, TagDataWriter, OidAkeHandler and NoOpCommand parsers. */
    private static final byte INS_SELECT_ADF_ADMIN = (byte) 0x15;
    private static final byte INS_GENERAL_AUTHENTICATE = (byte) 0x87;
    private static final byte INS_PUT_DATA = (byte) 0xDB;
    private static final byte INS_REMOVE_APPLICATION = (byte) 0xED;
    private static final byte INS_CLEAR_FILE_SYSTEM = (byte) 0xE6;
    /** AMR (write of an ADF's objects) and file-system initialisation: values chosen for this build. */
    private static final byte INS_AMR = (byte) 0x41;
    private static final byte INS_INITIALIZE_FILE_SYSTEM = (byte) 0xE0;
    /** ACTIVATE / DEACTIVATE P1: bit 0 one use only, bit 1 the global ADF (no OID). */
    private static final byte P1_GLOBAL = 0x02;
    /** Tag of the OID list in SELECT ADF. */
    private static final SeosTag OID_LIST_TAG = new SeosTag(0x06);
    /** Tag of the tag list in GET DATA. */
    private static final SeosTag TAG_LIST_TAG = new SeosTag(0x5C);

    private SeosApduFactory() {
    }

    /** SELECT by AID (P1 04). */
    public static ApduCommand selectAidCommand(byte[] aid) {
        return new ApduCommand(CLA, INS_SELECT, (byte) 0x04, (byte) 0x00, aid, 0x00);
    }

    /** SELECT ADF (P1 04, P2 key reference) with the OIDs of the wanted ADFs. */
    public static ApduCommand selectAdfCommand(byte keyRef, Oid... adfs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Oid oid : adfs) {
            byte[] tlv = Tlv.encode(OID_LIST_TAG, oid.seosData());
            out.write(tlv, 0, tlv.length);
        }
        return new ApduCommand((byte) 0x80, INS_SELECT_ADF, (byte) 0x04, keyRef, out.toByteArray(), 0x00);
    }

    /** GET DATA for the objects under the given tags. */
    public static ApduCommand getDataCommand(byte[] tagList) {
        return new ApduCommand(CLA, INS_GET_DATA, (byte) 0x3F, (byte) 0xFF,
                Tlv.encode(TAG_LIST_TAG, tagList), 0x00);
    }

    /** LIST ADF: P2 bit 0 asks for each ADF's metadata, bit 1 for previous versions too. */
    public static ApduCommand listAdfCommand(boolean withMetadata, boolean includePreviousVersion) {
        byte p2 = (byte) ((withMetadata ? 0x01 : 0) | (includePreviousVersion ? 0x02 : 0));
        return new ApduCommand((byte) 0x80, INS_LIST_ADF, (byte) 0x00, p2, null, 0x00);
    }

    /** ACTIVATE FILE for the ADF of the OID; P1 01 activates it for one use. */
    public static ApduCommand activateAdfCommand(byte[] oid, boolean oneTime) {
        return new ApduCommand((byte) 0x80, INS_ACTIVATE, (byte) (oneTime ? 0x01 : 0x00), (byte) 0x00,
                Tlv.encode(OID_LIST_TAG, oid), ApduCommand.NO_LE);
    }

    /** DEACTIVATE FILE for the ADF of the OID. */
    public static ApduCommand deactivateAdfCommand(byte[] oid, boolean oneTime) {
        return new ApduCommand((byte) 0x80, INS_DEACTIVATE, (byte) (oneTime ? 0x01 : 0x00), (byte) 0x00,
                Tlv.encode(OID_LIST_TAG, oid), ApduCommand.NO_LE);
    }

    /** SELECT of the global ADF, answered with the secure-channel template (P1 07, P2 key reference). */
    public static ApduCommand selectGlobalAdfWithResponseCommand(byte keyRef) {
        return new ApduCommand((byte) 0x80, INS_SELECT_ADF, (byte) 0x07, keyRef, null, 0x00);
    }

    /** SELECT of the global ADF without secure channel (P1 00, P2 00). */
    public static ApduCommand selectGlobalAdfCommand() {
        return new ApduCommand((byte) 0x80, INS_SELECT_ADF, (byte) 0x00, (byte) 0x00, null, 0x00);
    }

    /** Administrative SELECT ADF with the OIDs of the wanted ADFs (P1 04). */
    public static ApduCommand adminSelectAdfCommand(Oid... adfs) {
        ApduCommand select = selectAdfCommand((byte) 0x00, adfs);
        return new ApduCommand((byte) 0x80, INS_SELECT_ADF_ADMIN, (byte) 0x04, (byte) 0x00, select.getData(), 0x00);
    }

    /** GENERAL AUTHENTICATE, mutual authentication step (P1 00, P2 key reference). */
    public static ApduCommand getChallengeCommand(byte keyRef, byte[] authData) {
        return new ApduCommand((byte) 0x80, INS_GENERAL_AUTHENTICATE, (byte) 0x00, keyRef, authData, 0x00);
    }

    /** GENERAL AUTHENTICATE, key agreement (AKE) mode 1. */
    public static ApduCommand akeCommand(byte keyRef) {
        return new ApduCommand((byte) 0x80, INS_GENERAL_AUTHENTICATE, (byte) 0x01, keyRef, null, 0x00);
    }

    /** GENERAL AUTHENTICATE, ECC key agreement mode 2. */
    public static ApduCommand generalAuthenticateEcc(byte keyRef) {
        return new ApduCommand((byte) 0x80, INS_GENERAL_AUTHENTICATE, (byte) 0x02, keyRef, null, 0x00);
    }

    /** GENERAL AUTHENTICATE, ECC key agreement in terminal mode (P1 0x82). */
    public static ApduCommand generalAuthenticateEccTerminalMode(byte keyRef) {
        return new ApduCommand((byte) 0x80, INS_GENERAL_AUTHENTICATE, (byte) 0x82, keyRef, null, 0x00);
    }

    /** PUT DATA (P1 3F, P2 FF); the object TLVs follow as data. */
    public static ApduCommand putDataCommand() {
        return new ApduCommand(CLA, INS_PUT_DATA, (byte) 0x3F, (byte) 0xFF, null, ApduCommand.NO_LE);
    }

    /** AMR: writes the objects of the selected ADF. */
    public static ApduCommand amrCommand() {
        return new ApduCommand((byte) 0x80, INS_AMR, (byte) 0x00, (byte) 0x00, null, ApduCommand.NO_LE);
    }

    /** Removes the application (ADF) of the full OID (P1 06). */
    public static ApduCommand removeApplicationCommand(Oid oid) {
        return new ApduCommand((byte) 0x80, INS_REMOVE_APPLICATION, (byte) 0x06, (byte) 0x00, oid.tlvEncode(), ApduCommand.NO_LE);
    }

    /** ACTIVATE FILE for the global ADF. */
    public static ApduCommand activateGlobal() {
        return new ApduCommand((byte) 0x80, INS_ACTIVATE, P1_GLOBAL, (byte) 0x00, null, ApduCommand.NO_LE);
    }

    /** ACTIVATE FILE for the global ADF, for one use. */
    public static ApduCommand activateGlobalOneTime() {
        return new ApduCommand((byte) 0x80, INS_ACTIVATE, (byte) (P1_GLOBAL | 0x01), (byte) 0x00, null, ApduCommand.NO_LE);
    }

    /** DEACTIVATE FILE for the global ADF. */
    public static ApduCommand deactivateGlobalCommand() {
        return new ApduCommand((byte) 0x80, INS_DEACTIVATE, P1_GLOBAL, (byte) 0x00, null, ApduCommand.NO_LE);
    }

    /** Clears the file system and resets the session (P1 01, P2 00). */
    public static ApduCommand clearFileSystemCommand() {
        return new ApduCommand((byte) 0x80, INS_CLEAR_FILE_SYSTEM, (byte) 0x01, (byte) 0x00, null, ApduCommand.NO_LE);
    }

    /** Initialises the file system with the given layout data. */
    public static ApduCommand initializeFileSystemCommand(byte[] layout) {
        return new ApduCommand((byte) 0x80, INS_INITIALIZE_FILE_SYSTEM, (byte) 0x00, (byte) 0x00, layout, ApduCommand.NO_LE);
    }

    /** GET RESPONSE for the bytes a 61xx status announced. */
    public static ApduCommand getResponseCommand(StatusWord remaining) {
        return new ApduCommand(CLA, INS_GET_RESPONSE, (byte) 0x00, (byte) 0x00, null, remaining.sw2() & 0xFF);
    }
}
