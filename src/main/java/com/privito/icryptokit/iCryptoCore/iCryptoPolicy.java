/*
 * Holds three boolean flags that steer authentication. In the shown code,
 * allowOnlyBiometricRegistration limits canAuthenticate to biometrics, and
 * isBiometricChangeAllowed decides whether an invalidated key is silently re-created or reported
 * as a biometric change.
 */
package com.privito.icryptokit.iCryptoCore;

public class iCryptoPolicy {

    private boolean isRootedDevAllowed;
    private boolean isBiometricChangeAllowed;
    private boolean allowOnlyBiometricRegistration;

    /**
     * All three flags come from the caller at construction; the setters may change them later, and
     * readers see the new value on their next check.
     */
    public iCryptoPolicy(boolean isRootedDevAllowed, boolean isBiometricChangeAllowed, boolean allowOnlyBiometricRegistration) {
        this.isRootedDevAllowed = isRootedDevAllowed;
        this.isBiometricChangeAllowed = isBiometricChangeAllowed;
        this.allowOnlyBiometricRegistration = allowOnlyBiometricRegistration;
    }

    public boolean isRootedDevAllowed() {
        return isRootedDevAllowed;
    }

    public void setRootedDevAllowed(boolean rootedDevAllowed) {
        isRootedDevAllowed = rootedDevAllowed;
    }

    public boolean isBiometricChangeAllowed() {
        return isBiometricChangeAllowed;
    }

    public void setBiometricChangeAllowed(boolean biometricChangeAllowed) {
        isBiometricChangeAllowed = biometricChangeAllowed;
    }

    public boolean allowOnlyBiometricRegistration() {
        return allowOnlyBiometricRegistration;
    }

    public void setAllowOnlyBiometricRegistration(boolean allowOnlyBiometricRegistration) {
        this.allowOnlyBiometricRegistration = allowOnlyBiometricRegistration;
    }
}
