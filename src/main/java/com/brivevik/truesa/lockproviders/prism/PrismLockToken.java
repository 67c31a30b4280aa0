/*
 * Holds one lock access token record that Gson fills from JSON and Realm stores as an object, and
 * PrismLockTokenData keeps a list of these for each site access id. Every exposed field maps to a
 * JSON key spelled the same as the field, and the getters and setters pass values through without
 * checks. The stoodDown flag has neither @Expose nor @SerializedName, so a Gson instance set to
 * require @Expose neither reads nor writes it, and it only changes through setStoodDown.
 */
package com.brivevik.truesa.lockproviders.prism;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

public class PrismLockToken extends RealmObject implements Serializable {
    /**
     * Starts as false for each new object, and nothing in this class changes it except
     * setStoodDown.
     */
    private boolean stoodDown;

    @SuppressWarnings("unused")
    public PrismLockToken() {
        // Realm-Java requires a no-args constructor
    }

    @Expose
    @SerializedName("username")
    public String username;

    /**
     * Stays 0 when the JSON lacks this key, because Gson leaves an int field at its default; the
     * same holds for opCode and siteID.
     */
    @Expose
    @SerializedName("functionCode")
    public int functionCode;

    @Expose
    @SerializedName("opCode")
    public int opCode;

    @Expose
    @SerializedName("siteID")
    public int siteID;

    @Expose
    @SerializedName("sitename")
    public String sitename;

    @Expose
    @SerializedName("token")
    public String token;

    /**
     * Kept as raw text, with no date parsing here and no check that fromDate comes before toDate.
     */
    @Expose
    @SerializedName("fromDate")
    public String fromDate;

    @Expose
    @SerializedName("toDate")
    public String toDate;

    /**
     * The accessors get_id and set_id keep the leading underscore that this field and its JSON key
     * share.
     */
    @Expose
    @SerializedName("_id")
    public String _id;

    @Expose
    @SerializedName("clientdb")
    public String clientdb;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(int functionCode) {
        this.functionCode = functionCode;
    }

    public int getOpCode() {
        return opCode;
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    public int getSiteID() {
        return siteID;
    }

    public void setSiteID(int siteID) {
        this.siteID = siteID;
    }

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getClientdb() {
        return clientdb;
    }

    public void setClientdb(String clientdb) {
        this.clientdb = clientdb;
    }

    public boolean isStoodDown() {
        return stoodDown;
    }

    public void setStoodDown(boolean stoodDown) {
        this.stoodDown = stoodDown;
    }
}
