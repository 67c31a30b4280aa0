// Plain stand-in for Firebase Auth's OIDC provider credentials.
package com.google.firebase.auth;

public class OAuthProvider {

    public static CredentialBuilder newCredentialBuilder(String providerId) {
        return new CredentialBuilder(providerId);
    }

    public static class CredentialBuilder {
        private final String providerId;
        private String idToken;

        CredentialBuilder(String providerId) {
            this.providerId = providerId;
        }

        public CredentialBuilder setIdToken(String idToken) {
            this.idToken = idToken;
            return this;
        }

        public AuthCredential build() {
            return new AuthCredential(providerId, idToken);
        }
    }
}
