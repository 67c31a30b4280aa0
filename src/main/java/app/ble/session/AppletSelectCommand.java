/*
 * Recognises a well-formed command with instruction byte -26 and key reference zero, and answers
 * it with a fresh ApduResponseState whatever the request holds.
 */
package app.ble.session;

public final class AppletSelectCommand implements AkeHandler {

    @Override
    public AkeResponse handle(AkeRequest request) {
        return new ApduResponseState();
    }

    public static class Handler implements Codec<AppletSelectCommand> {

        private static final int FLAGS = 0;

        @Override
        public boolean matches(ApduCommand2 command) {
            // isWellFormed is tested first, so the header fields are only compared on well-formed
            // commands.
            return command.isWellFormed() && command.getIns() == -26
                    && command.getKeyRef() == FLAGS;
        }

        @Override
        public AppletSelectCommand parse(ApduCommand2 command, byte[] payload) {
            return new AppletSelectCommand();
        }
    }
}
