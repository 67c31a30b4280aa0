/*
 * Realm-persisted record of a lock device with an id, a serial number and a stood-down flag. Its
 * public getters and setters go through the realmGet$ and realmSet$ accessors, which read and
 * write the fields directly on a plain instance and can be overridden by a Realm proxy subclass
 * for a managed object. Only id and serialNumber carry Gson @Expose and @SerializedName
 * annotations.
 */
package com.brivevik.truesa.lockproviders.beatlock;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.com_brivevik_truesa_lockproviders_beatlock_BeatLockDeviceRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class BeatLockDevice extends RealmObject implements Serializable,
        com_brivevik_truesa_lockproviders_beatlock_BeatLockDeviceRealmProxyInterface {
    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("serialNumber")
    @Expose
    public String serialNumber;
    public static final String PROPERTY_siteAccessId = "siteAccessId";
    private boolean stoodDown;

    public BeatLockDevice() {
        // Only a Realm proxy instance passes this check, and it must bind its Realm context before
        // any accessor runs; an object created with new stays unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Accessors call realmGet$ and realmSet$ instead of touching fields, so a managed proxy can
     * redirect each read and write to the database.
     */
    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public boolean isStoodDown() {
        return realmGet$stoodDown();
    }

    public void setStoodDown(boolean stoodDown) {
        realmSet$stoodDown(stoodDown);
    }

    public String getSerialNumber() {
        return realmGet$serialNumber();
    }

    public void setSerialNumber(String serialNumber) {
        realmSet$serialNumber(serialNumber);
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$serialNumber() {
        return this.serialNumber;
    }

    @Override
    public boolean realmGet$stoodDown() {
        return this.stoodDown;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$serialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public void realmSet$stoodDown(boolean stoodDown) {
        this.stoodDown = stoodDown;
    }
}
