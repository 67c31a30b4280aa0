/*
 * Lists the error values the kit reports through its callbacks, each pairing an integer code with
 * a fixed message. Callers read the number with getCode, the message with getDescription, or both
 * at once through toString. The numbers mix HTTP status values from 304 to 500 with small local
 * codes, and some numbers are used by more than one constant. To tell errors apart, compare the
 * constants themselves rather than their codes.
 */
package com.privito.icryptokit.iCryptoError;

public enum iCryptoError {
    noBiometricsHardwareError(2, "Biometrics Hardware not available"),
    biometricScanFailed(3, "Biometrics scan failed"),
    biometricExecutionError(4, "Error using biometrics"),
    unknownServerError(100, "Server Error - Unknown Server Error"),
    cannotReachServerError(101, "Connection issue please try again in few minutes"),
    internalServerError(500, "Server Error: 500 - Internal Server Error"),
    forbiddedServerError(403, "Server Error: 403 - Forbidden Server Error"),
    badRequestServerError(400, "Server Error: 400 - Bad request Server Error"),
    unauthorized(401, "Server Error: 401 - Unauthorized Server Error"),
    requestTimedOutServerError(408, "Server Error: 408 - Request timed out"),

    /**
     * These two reuse the HTTP numbers 409 and 404 but name user states, not transport failures.
     */
    userAlreadyRegistered(409, "User already registered. Please get a new link"),
    userNotFound(404, "User not found"),
    userNotFoundLocally(25, "User not found in local db"),

    unknownError(7, "Unknown Error"),


    userCancelledOperation(8, "User Cancelled the operation"),
    storeReadError(9, "Error reading data from local store"),
    storeWriteError(10, "Either no biometric is registered in the phone or biometrics were changed. Kindly register your biometrics (preferably fingerprint) in the settings and try again!"),
    sdkNotInitialized(11, "Init must be called first successfully"),
    noBiometricsRegistered(12, "No biometric registered"),
    permissionError(13, "Required permission is not granted"),
    biometricCancelled(14, "Verification cancelled by User"),
    invalidLicense(16, "Invalid SDK License"),
    noInternetConnection(17, "No internet connection! Please make sure you have the connection available and try again!"),
    contextNull(18, "Context cannot be null"),
    deviceRooted(19, "Device is rooted"),
    locationPermissionNotGranted(20, "Location Permission not granted."),
    invalidCard(21, "Invalid card looks like"),
    invalidIdScannerLicense(22, "Invalid ID Scanner License"),
    connectionTurnedOff(23, "Looks like the Mobile Data is turned off! Please turn it on and try again!"),
    invalidServerName(24, "Invalid server name"),
    /**
     * Shares code 25 with userNotFoundLocally, so getCode alone cannot tell these two apart.
     */
    noBiometricsOrPINRegistered(25, "No biometrics or System PIN registered"),
    biometricsChange(15,"Biometrics were changed. Please re-register first."),
    /**
     * Shares code 16 with invalidLicense.
     */
    invalidLicenceFile(16, "Invalid ID Scanner License or License not set"),
    mockLocationEnable(26,"Mock location enabled. Please disable it to proceed."),
    not_modified(304, "Not Modified"),

    requestToLarge(413, "Server Error: 413 - Request to large"),
    /**
     * Shares code 17 with noInternetConnection.
     */
    cameraPermissionError(17, "App requires the Camera permission to work correctly and looks like its not granted. Please go the settings of your phone and provide the Camera Permissions to the App."),
    failedToInitialiseFaceSDK(37,"Failed to initialize the FACE SDK"),
    failedToCaptureFaceSDK(38,"Failed to capture face. Please try again");

    private final int code;
    private int paramCode;
    private final String description;

    /**
     * Enum constructors are implicitly private; each constant above supplies its code and message
     * once, and both final fields keep them for the life of the process.
     */
    iCryptoError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Joins code and message with a colon and a space, so userNotFound prints as "404: User
        // not found".
        return code + ": " + description;
    }
}
