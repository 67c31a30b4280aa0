/*
 * Holds one lock token as a Realm-persisted object. Its exposed string fields carry fixed JSON
 * names through Gson annotations: lock id, friendly name, lock type, open and close PINs, and
 * internal lock id. Three unannotated boolean flags sit alongside them and track stand-down and
 * PIN use on the device.
 */
package com.brivevik.truesa.lockproviders.grablock;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Extends RealmObject so it can be stored in Realm and listed inside GrabLockTokensData.
 * Serializable lets it be passed as a whole object, for example in an Intent extra.
 */
public class GrabLockToken extends RealmObject implements Serializable {

    @Expose
    @SerializedName("lockId")
    public String lockId;
    @Expose
    @SerializedName("friendlyName")
    public String friendlyName;
    @Expose
    @SerializedName("lockType")
    public String lockType;
    @Expose
    @SerializedName("openPIN")
    public String openPIN;
    @Expose
    @SerializedName("closePIN")
    public String closePIN;
    @Expose
    @SerializedName("internalLockID")
    public String internalLockID;
    private boolean stoodDown;
    private boolean openPinUsed;
    private boolean closedPinUsed;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public GrabLockToken() {
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getLockType() {
        return lockType;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    /**
     * The accessor name uses "Pin", but it reads and writes the field named openPIN, whose JSON
     * key is "openPIN". The close PIN follows the same pattern.
     */
    public String getOpenPin() {
        return openPIN;
    }

    public void setOpenPin(String openPin) {
        this.openPIN = openPin;
    }

    public String getClosePin() {
        return closePIN;
    }

    public void setClosePin(String closePin) {
        this.closePIN = closePin;
    }

    /**
     * Only a setter exists for stoodDown, so the flag can be written here but not read back
     * through this class.
     */
    public void setStoodDown(boolean stoodDown) {
        this.stoodDown = stoodDown;
    }

    public boolean isOpenPinUsed() {
        return openPinUsed;
    }

    public void setOpenPinUsed(boolean openPinUsed) {
        this.openPinUsed = openPinUsed;
    }

    public boolean isClosedPinUsed() {
        return closedPinUsed;
    }

    public void setClosedPinUsed(boolean closedPinUsed) {
        this.closedPinUsed = closedPinUsed;
    }

    public String getInternalLockID() {
        return internalLockID;
    }

    public void setInternalLockID(String internalLockID) {
        this.internalLockID = internalLockID;
    }
}
