/*
 * Typed requests for a session, where the type parameter names the kind of result that each
 * request produces. The private constructor means that only the nested classes can extend this
 * class.
 */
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

        public SaltBytes(byte[] salt) {
            // Cloning on the way in and again in the getter keeps callers from changing the stored
            // salt, and a null argument throws here.
            this.salt = salt.clone();
        }

        public byte[] getSalt() {
            return this.salt.clone();
        }
    }

    public static class SecretBytes extends SessionCommand<byte[]> {
        private final byte[] secret;

        public SecretBytes(byte[] secret) {
            // As with SaltBytes, the secret is cloned on input and on every read.
            this.secret = secret.clone();
        }

        public byte[] getSecret() {
            return this.secret.clone();
        }
    }
}
