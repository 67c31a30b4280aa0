package app.ble.session;

public final class AppletSelectCommand implements AkeHandler {

    @Override
    public AkeResponse createResponseProvider(AkeRequest request) {
        return new ApduResponse();
    }

    public static class Handler implements Codec<AppletSelectCommand> {

        private static final int FLAGS = 0;

        @Override
        public boolean matches(ApduCommand2 command) {
            return command.isWellFormed() && command.getTag() == -26
                    && command.getKeyRef() == FLAGS;
        }

        @Override
        public AppletSelectCommand handle(ApduCommand2 command, byte[] payload) {
            return new AppletSelectCommand();
        }
    }
}
