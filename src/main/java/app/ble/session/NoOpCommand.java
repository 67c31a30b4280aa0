/*
 * Handles a command that resets the request's session and replies with an empty response state.
 * Its parser accepts INS -26 (0xE6) with P1 0x01, and rejects any nonzero P2.
 */
package app.ble.session;

public final class NoOpCommand implements AkeHandler {
    @Override
    public AkeResponse handle(AkeRequest request) {
        request.resetSession();
        return new ApduResponseState();
    }

    public static final class Parser implements Codec<NoOpCommand> {
        private static final int EXPECTED_VALUE = 0x01;

        @Override
        public NoOpCommand parse(ApduCommand2 apdu, byte[] data) {
            if (apdu.getP2() != 0x00) {
                throw CryptoErrors.fromByte(apdu.getP2());
            }
            return new NoOpCommand();
        }

        @Override
        public boolean matches(ApduCommand2 apdu) {
            return apdu.hasCla() && apdu.getIns() == -26
                && apdu.getP1() == EXPECTED_VALUE;
        }
    }
}
