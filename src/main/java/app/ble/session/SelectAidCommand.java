/*
 * Answers a command whose data is an AID. The AID is compared with two values the request holds,
 * and the request is reset to match. The active OID entry is then enabled, and the answer is a 6F
 * template holding the AID under tag 84. The nested Parser recognises the command by its class and
 * instruction byte, and hands the raw data to the constructor as the AID.
 */
package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.Arrays;

public final class SelectAidCommand implements AkeHandler {
    private final byte[] aid;

    public SelectAidCommand(byte[] aid) {
        this.aid = aid;
    }

    @Override
    public AkeResponse handle(AkeRequest request) {
        // The key-data match is tested first, so when both request values equal the AID, only
        // reset runs. When neither matches, an APPLET_SELECT_FAILED error is thrown with the AID
        // in hex, and nothing is enabled.
        if (Arrays.equals(request.getKeyData(), aid)) {
            request.reset();
        } else if (Arrays.equals(request.getRndTerminal(), aid)) {
            request.resetHandler();
        } else {
            // message text is stored encoded
            throw new SecureMessagingException(StringDecoder.decode("",
                (char) (SelectTextMaskFirst.value() ^ 0xc711b79b),
                (char) (SelectTextMaskSecond.value() ^ 0x9c93e00f),
                (char) (SelectTextMaskThird.value() ^ 0x7419db76)) + HexUtils.toHex(aid),
                StatusWord.APPLET_SELECT_FAILED);
        }

        request.enableOid(request.getActiveOidEntry(), true, true);

        var buffer = ByteBuilder.create()
            .writeNested(0x6F, ByteBuilder.create()
                .writeTlv(0x84, aid))
            .toByteArray();
        return new ApduResponseState(buffer);
    }

    public static class Parser implements Codec<SelectAidCommand> {
        @Override
        public SelectAidCommand parse(ApduCommand2 apdu, byte[] data) {
            return new SelectAidCommand(data);
        }

        @Override
        public boolean matches(ApduCommand2 apdu) {
            // -92 is the signed-byte form of 0xA4.
            return apdu.hasIsoCla() && apdu.getIns() == -92;
        }

        @Override
        public boolean allowsPlain() {
            return true;
        }
    }
}
