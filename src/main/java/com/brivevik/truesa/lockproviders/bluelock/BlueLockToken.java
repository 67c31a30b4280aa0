/*
 * Realm-stored credential record for one BlueLock lock, also mapped to and from JSON by Gson. The
 * public fields carry SerializedName keys that match the JSON keys, and Expose so a Gson instance
 * that requires Expose still includes them. The two private flags have neither annotation, so they
 * are stored by Realm but skipped by such a Gson instance. Serializable allows the object to be
 * written with Java serialization.
 */
package com.brivevik.truesa.lockproviders.bluelock;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

public class BlueLockToken extends RealmObject implements Serializable {
    /**
     * No primary-key annotation is present, so Realm does not enforce unique ids.
     */
    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("date_time")
    @Expose
    public String date_time;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("mac_address")
    @Expose
    public String mac_address;

    @SerializedName("password")
    @Expose
    public String password;

    @SerializedName("ble_name")
    @Expose
    public String ble_name;

    @SerializedName("relay_type")
    @Expose
    public String relay_type;

    /**
     * JSON key is "userAdd" in camel case, unlike the snake_case keys around it.
     */
    @SerializedName("userAdd")
    @Expose
    public int userAdd;
    @SerializedName("site_id")
    @Expose
    public String site_id;

    /**
     * Local state only: it defaults to false for new objects and for tokens parsed from JSON, and
     * is changed only through setStoodDown.
     */
    private boolean stoodDown;
    private boolean isOpenLockDone;

    public boolean isStoodDown() {
        return stoodDown;
    }

    public void setStoodDown(boolean stoodDown) {
        this.stoodDown = stoodDown;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getDate_time() {
        return date_time;
    }
    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getMac_address() {
        return mac_address;
    }
    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBle_name() {
        return ble_name;
    }

    public void setBle_name(String ble_name) {
        this.ble_name = ble_name;
    }

    public String getRelay_type() {
        return relay_type;
    }
    public void setRelay_type(String relay_type) {
        this.relay_type = relay_type;
    }
    public int getUserAdd() {
        return userAdd;
    }
    public void setUserAdd(int userAdd) {
        this.userAdd = userAdd;
    }
    public String getSite_id() {
        return site_id;
    }
    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }
}
