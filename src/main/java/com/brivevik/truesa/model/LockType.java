/*
 * Gson-mapped Realm record for one lock category. It holds a lock label, a status string and a
 * RealmList of PhysicalLock entries read from the JSON key physicalLocks. Setters store values
 * unchanged, and getters hand back the stored fields, so the list returned is the same instance
 * the object holds.
 */
package com.brivevik.truesa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class LockType extends RealmObject implements Serializable {

    @SerializedName("lock")
    @Expose
    private String lock;
    @SerializedName("physicalLocks")
    @Expose
    private RealmList<PhysicalLock> physicalLocks;
    @SerializedName("status")
    @Expose
    private String status;

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Despite its name, returns the whole physicalLocks list, which stays null when it was never
     * set or the key was absent.
     */
    public RealmList<PhysicalLock> getPhysicalLockStatus() {
        return physicalLocks;
    }

    public void setPhysicalLockStatus(RealmList<PhysicalLock> physicalLockStatus) {
        this.physicalLocks = physicalLockStatus;
    }

    @Override
    public String toString() {
        return "LockType{" +
                "lock='" + lock + '\'' +
                ", status='" + status + '\'' +
                ", physicalLocks=" + physicalLocks +
                '}';
    }
}
