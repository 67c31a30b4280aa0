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

    /** GET RESPONSE for the bytes a 61xx status announced. */
    public static ApduCommand getResponseCommand(StatusWord remaining) {
        return new ApduCommand(CLA, INS_GET_RESPONSE, (byte) 0x00, (byte) 0x00, null, remaining.sw2() & 0xFF);
    }
}
