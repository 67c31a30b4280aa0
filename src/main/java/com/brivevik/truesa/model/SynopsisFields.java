/*
 * Gson-mapped Realm record summarising one work order. It holds task IDs from several systems, a
 * status, site details, a Loc, a list of LockType entries, two shared-site flags, and a raw JSON
 * string of extra site information. Most accessors pass fields through unchanged, with three
 * exceptions. The status getter translates the stored value through WorkOrderOptions, the
 * lock-type getter never returns null, and the extra site information can be read back as a parsed
 * map.
 */
package com.brivevik.truesa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SynopsisFields extends RealmObject implements Serializable {

    @SerializedName("wfmTaskID")
    @Expose
    private String wfmTaskID;

    @SerializedName("remedySarID")
    @Expose
    private String remedySarID;

    @SerializedName("remedyTaskID")
    @Expose
    private String remedyTaskID;

    @SerializedName("streamlineTaskID")
    @Expose
    private String streamlineTaskID;

    @SerializedName("matelineTaskID")
    @Expose
    private String matelineTaskID;

    /**
     * The JSON key starts with a capital letter; it stays false when the key is absent, like the
     * other boolean fields.
     */
    @SerializedName("SamsSARCreated")
    @Expose
    private boolean SamsSARCreated;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("shortDescription")
    @Expose
    private String shortDescription;

    @SerializedName("siteId")
    @Expose
    private String siteId;

    @SerializedName("siteAddress")
    @Expose
    private String siteAddress;

    @SerializedName("bsNumber")
    @Expose
    private String bsNumber;

    /**
     * Filled from the JSON key "loc" and reachable through both getLocObject and getLoc.
     */
    @SerializedName("loc")
    @Expose
    private Loc LocObject;

    @SerializedName("siteName")
    @Expose
    private String siteName;

    @SerializedName("siteOwner")
    @Expose
    private String siteOwner;

    @SerializedName("remedySarTaskRefNumber")
    @Expose
    private String remedySarTaskRefNumber;
    /**
     * Holds JSON object text as received; getSiteAdditionalInfoMap parses it on each call rather
     * than caching the result.
     */
    @SerializedName("siteAdditionalInfo")
    @Expose
    private String siteAdditionalInfo;

    @SerializedName("createdBySharedUser")
    @Expose
    private boolean createdBySharedUser;

    @SerializedName("createdForSharedSite")
    @Expose
    private boolean createdForSharedSite;

    /**
     * May be null when the key is absent; getLockTypes hides that case from callers.
     */
    @SerializedName("lockTypes")
    @Expose
    private RealmList<LockType> lockTypes;

    /**
     * Realm requires a public no-argument constructor to create managed instances.
     */
    public SynopsisFields() {
    }

    public String getWfmTaskID() {
        return wfmTaskID;
    }

    public void setWfmTaskID(String wfmTaskID) {
        this.wfmTaskID = wfmTaskID;
    }

    public String getRemedyTaskID() {
        return remedyTaskID;
    }

    public void setRemedyTaskID(String remedyTaskID) {
        this.remedyTaskID = remedyTaskID;
    }

    public String getBsNumber() {
        return bsNumber;
    }

    public void setBsNumber(String bsNumber) {
        this.bsNumber = bsNumber;
    }

    public Loc getLocObject() {
        return LocObject;
    }

    public void setLocObject(Loc locObject) {
        this.LocObject = locObject;
    }

    public String getRemedySarID() {
        return remedySarID;
    }

    public void setRemedySarID(String remedySarID) {
        this.remedySarID = remedySarID;
    }

    public String getStatus() {
        // Returns WorkOrderOptions.getAppStatus applied to the stored value, so the result can
        // differ from what setStatus received; toString prints the raw stored field instead.
        return WorkOrderOptions.getAppStatus(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public boolean isSamsSARCreated() {
        return SamsSARCreated;
    }

    public void setSamsSARCreated(boolean samsSARCreated) {
        this.SamsSARCreated = samsSARCreated;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    /**
     * Alias for getLocObject, so both names read the same field.
     */
    public Loc getLoc() {
        return getLocObject();
    }

    public void setLoc(Loc loc) {
        this.setLocObject(loc);
    }

    public RealmList<LockType> getLockTypes() {

        // When the field is null, a fresh empty list is returned but not stored, so adding to it
        // changes nothing on this object; use setLockTypes to attach a list.
        if (lockTypes == null) {
            return new RealmList<>();
        }

        return lockTypes;
    }

    public void setLockTypes(RealmList<LockType> lockTypes) {
        this.lockTypes = lockTypes;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getRemedySarTaskRefNumber() {
        return remedySarTaskRefNumber;
    }

    public void setRemedySarTaskRefNumber(String remedySarTaskRefNumber) {
        this.remedySarTaskRefNumber = remedySarTaskRefNumber;
    }

    public String getSiteOwner() {
        return siteOwner;
    }

    public void setSiteOwner(String siteOwner) {
        this.siteOwner = siteOwner;
    }

    /**
     * Omits SamsSARCreated, siteAdditionalInfo, createdBySharedUser and createdForSharedSite, so
     * those fields do not appear in log output.
     */
    @Override
    public String toString() {
        return "SynopsisFields{" +
                "wfmTaskID='" + wfmTaskID + '\'' +
                ", remedySarID='" + remedySarID + '\'' +
                ", remedyTaskID='" + remedyTaskID + '\'' +
                ", streamlineTaskID='" + streamlineTaskID + '\'' +
                ", matelineTaskID='" + matelineTaskID + '\'' +
                ", status='" + status + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", siteId='" + siteId + '\'' +
                ", siteAddress='" + siteAddress + '\'' +
                ", bsNumber='" + bsNumber + '\'' +
                ", LocObject=" + LocObject +
                ", siteName='" + siteName + '\'' +
                ", siteOwner='" + siteOwner + '\'' +
                ", remedySarTaskRefNumber='" + remedySarTaskRefNumber + '\'' +
                ", lockTypes=" + lockTypes +
                '}';
    }

    public String getStreamlineTaskID() {
        return streamlineTaskID;
    }

    public void setStreamlineTaskID(String streamlineTaskID) {
        this.streamlineTaskID = streamlineTaskID;
    }

    public String getMatelineTaskID() {
        return matelineTaskID;
    }

    public void setMatelineTaskID(String matelineTaskID) {
        this.matelineTaskID = matelineTaskID;
    }

    public String getSiteAdditionalInfo() {
        return siteAdditionalInfo;
    }

    public void setSiteAdditionalInfo(String siteAdditionalInfo) {
        this.siteAdditionalInfo = siteAdditionalInfo;
    }


    // Parses the stored JSON text into a key/value map; empty when missing or malformed.
    public Map<String, Object> getSiteAdditionalInfoMap() {
        // Null or empty text returns the immutable Collections.emptyMap, so callers must not try
        // to add entries to the result.
        if (siteAdditionalInfo == null || siteAdditionalInfo.isEmpty()){
            return Collections.emptyMap();
        }
        try {
            JSONObject jsonObject = new JSONObject(siteAdditionalInfo);
            Map<String, Object> map = new HashMap<>();
            // Copies only top-level keys; nested values stay as JSONObject or JSONArray. For
            // example, {"a":1,"b":{"c":2}} gives a=1 and b as a JSONObject holding c.
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null is copied as JSONObject.NULL, not as a Java null.
                map.put(key, jsonObject.get(key));
            }
            // On success the result is a new mutable HashMap, separate from the stored string.
            return map;
        } catch (JSONException ex) {
            // Malformed text gives the same empty immutable map as missing text, so callers cannot
            // tell the two cases apart.
            return Collections.emptyMap();
        }
    }

    public boolean isCreatedBySharedUser() {
        return createdBySharedUser;
    }

    public void setCreatedBySharedUser(boolean createdBySharedUser) {
        this.createdBySharedUser = createdBySharedUser;
    }

    public boolean isCreatedForSharedSite() {
        return createdForSharedSite;
    }

    public void setCreatedForSharedSite(boolean createdForSharedSite) {
        this.createdForSharedSite = createdForSharedSite;
    }
}
