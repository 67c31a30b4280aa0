package app.ble.session;

public abstract class SessionCommand<T> {

    private SessionCommand() {
    }

    public static class ObjectToken extends SessionCommand<KeyPairResult> {
    }

    public static class ReferenceToken extends SessionCommand<ResultFlag> {
    }

    public static class SaltBytes extends SessionCommand<byte[]> {
        private final byte[] salt;

        public SaltBytes(byte[] bArr) {
            this.salt = (byte[]) bArr.clone();
        }

        public byte[] getSalt() {
            return (byte[]) this.salt.clone();
        }
    }

    public static class SecretBytes extends SessionCommand<byte[]> {
        private final byte[] secret;

        public SecretBytes(byte[] bArr) {
            this.secret = (byte[]) bArr.clone();
        }

        public byte[] getSecret() {
            return (byte[]) this.secret.clone();
        }
    }
}
