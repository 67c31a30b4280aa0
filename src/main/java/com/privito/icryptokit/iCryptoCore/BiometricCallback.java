/*
 * Callback interface for iCryptoBiometricManager.authenticate. CustomFidoAuthenticator maps each
 * outcome to an iCryptoError failure, except two. onAuthenticationSuccessful continues the FIDO
 * flow, and onAuthenticationHelp is only logged.
 */
package com.privito.icryptokit.iCryptoCore;

/**
 * Outcomes of a biometric or device-credential check run by iCryptoBiometricManager.
 */
public interface BiometricCallback {

    void onSdkVersionNotSupported();

    void onBiometricAuthenticationNotSupported();

    void onBiometricAuthenticationNotAvailable();

    void onAuthenticationNotAvailable();

    void onBiometricAuthenticationPermissionNotGranted();

    void onBiometricAuthenticationInternalError(String error);

    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onBiometricChanged();

    void onAuthenticationSuccessful();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationError(int errorCode, CharSequence errString);

    void onStoreException();
}
