package app.ble.session;

public abstract class TypeToken2<T> {

    private TypeToken2() {
    }

    public static class ObjectToken extends TypeToken2<KeyPairResult> {
    }

    public static class ReferenceToken extends TypeToken2<ResultFlag> {
    }

    public static class SaltBytes extends TypeToken2<byte[]> {
        private final byte[] salt;

        public SaltBytes(byte[] bArr) {
            this.salt = (byte[]) bArr.clone();
        }

        public byte[] getSalt() {
            return (byte[]) this.salt.clone();
        }
    }

    public static class SecretBytes extends TypeToken2<byte[]> {
        private final byte[] secret;

        public SecretBytes(byte[] bArr) {
            this.secret = (byte[]) bArr.clone();
        }

        public byte[] getSecret() {
            return (byte[]) this.secret.clone();
        }
    }
}
