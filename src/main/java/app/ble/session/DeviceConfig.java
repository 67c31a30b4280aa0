/*
 * The phone and app facts and the SDK's persisted values that ContextHelper keeps. It covers OS,
 * model, manufacturer, BLE, NFC and HCE support, and the installation id. Stored values are
 * written and read in pairs, such as storeInstallationId with getInstallationId, setLongForKey
 * with getLongForKey, and saveDigest with getLastDigest.
 */
package app.ble.session;

/** The phone and app facts and the SDK's stored settings, as ContextHelper keeps them. */
public interface DeviceConfig {
    void initializeSdkIfNeeded();
    String generateInstallationId();
    void storeInstallationId(String id);
    String getInstallationId();
    String getOsVersion();
    boolean isBleSupported();
    long getLastUpdateTime();
    String getStoredToken();
    String getDeviceModel();
    String getDeviceManufacturer();
    String getStoredDeviceName();
    String getSecureValue();
    long getLongForKey(String key);
    String getDefaultKeyName();
    String getAlternateKeyName();
    void setStoredToken(String value);
    boolean getEnabledFlag();
    void storeBooleanFlag(boolean value);
    void storeKeyValue(String value);
    String getPackageVersionName();
    String getSimOperatorName();
    void setLongForKey(String key, long value);
    long getReadingDelta();
    boolean isNfcEnabled();
    boolean isInitialized();
    boolean isHceServiceEnabled();
    boolean hasRequiredFeature();
    String getLastDigest();
    void saveDigest(String digest);
}
