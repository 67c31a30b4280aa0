/*
 * Holds one pin for a lock at a site, filled by Gson from the otps array of a TauLockToken and
 * stored by Realm inside that token's list. The stoodDown flag is not exposed to Gson and changes
 * only through setStoodDown.
 */
package com.brivevik.truesa.lockproviders.taulock;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

public class Otp extends RealmObject implements Serializable {
    @SuppressWarnings("unused")
    public Otp() {
        // Realm-Java requires a no-args constructor
    }

    private boolean stoodDown;

    @Expose
    @SerializedName("pin")
    public String pin;

    @Expose
    @SerializedName("site")
    public String site;

    @Expose
    @SerializedName("lock")
    public String lock;

    @Expose
    @SerializedName("lockId")
    public String lockId;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public boolean isStoodDown() {
        return stoodDown;
    }

    public void setStoodDown(boolean stoodDown) {
        this.stoodDown = stoodDown;
    }

    /**
     * Lists all five fields, and TauLockToken.toString includes this text for each entry of its
     * otps list.
     */
    @Override
    public String toString() {
        return "Otp{" +
                "pin='" + pin + '\'' +
                ", site='" + site + '\'' +
                ", lock='" + lock + '\'' +
                ", lockId='" + lockId + '\'' +
                ", stoodDown=" + stoodDown +
                '}';
    }
}
