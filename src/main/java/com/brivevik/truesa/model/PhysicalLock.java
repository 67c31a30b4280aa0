/*
 * Gson-mapped Realm record of one physical lock, with four strings read from the JSON keys lockId,
 * lockStatus, lockName and zone. Each getter and setter reads or writes its own field with no
 * conversion, and any key missing from the input leaves that field null. LockType holds these
 * records in its physicalLocks list.
 */
package com.brivevik.truesa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

public class PhysicalLock extends RealmObject implements Serializable {

    @SerializedName("lockId")
    @Expose
    private String lockId;

    @SerializedName("lockStatus")
    @Expose
    private String lockStatus;

    @SerializedName("lockName")
    @Expose
    private String lockName;

    @SerializedName("zone")
    @Expose
    private String zone;

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    /**
     * Prints all four fields in single quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "PhysicalLock{" +
                "lockId='" + lockId + '\'' +
                ", lockStatus='" + lockStatus + '\'' +
                ", lockName='" + lockName + '\'' +
                ", zone='" + zone + '\'' +
                '}';
    }
}
