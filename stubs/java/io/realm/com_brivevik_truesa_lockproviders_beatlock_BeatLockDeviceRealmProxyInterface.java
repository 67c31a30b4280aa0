// Stand-in for the interface Realm's annotation processor generates for BeatLockDevice.
package io.realm;


public interface com_brivevik_truesa_lockproviders_beatlock_BeatLockDeviceRealmProxyInterface {
    int realmGet$id();
    String realmGet$serialNumber();
    boolean realmGet$stoodDown();
    void realmSet$id(int id);
    void realmSet$serialNumber(String serialNumber);
    void realmSet$stoodDown(boolean stoodDown);
}
