/*
 * Describes one site entry for a contact, filled by Gson from JSON and kept by Realm together with
 * its nested list of Otp objects. Every exposed field uses a JSON key spelled the same as its
 * name, and the getters and setters pass values through without checks. TauLockTokensData stores
 * one of these for each site access id.
 */
package com.brivevik.truesa.lockproviders.taulock;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class TauLockToken extends RealmObject implements Serializable {

    @SuppressWarnings("unused")
    public TauLockToken() {
        // Realm-Java requires a no-args constructor
    }

    @Expose
    @SerializedName("saCarrierId")
    public String saCarrierId;

    @Expose
    @SerializedName("contactId")
    public String contactId;

    @Expose
    @SerializedName("msisdn")
    public String msisdn;

    /**
     * Kept as text here, while PrismLockToken keeps its site id as an int.
     */
    @Expose
    @SerializedName("siteId")
    public String siteId;

    @Expose
    @SerializedName("siteName")
    public String siteName;

    @Expose
    @SerializedName("regionId")
    public String regionId;

    /**
     * Holds the pins received for this site, with one Otp for each array element, and it is null
     * when the JSON has no otps key.
     */
    @Expose
    @SerializedName("otps")
    public RealmList<Otp> otps;

    /**
     * Includes the otps list, whose text is built from each Otp's own toString, and also display,
     * which is declared below this method.
     */
    @Override
    public String toString() {
        return "TauLockToken{" +
                "saCarrierId='" + saCarrierId + '\'' +
                ", contactId='" + contactId + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", siteId='" + siteId + '\'' +
                ", siteName='" + siteName + '\'' +
                ", regionId='" + regionId + '\'' +
                ", otps=" + otps +
                ", display='" + display + '\'' +
                '}';
    }

    /**
     * Gson maps this field by its key no matter where it sits in the class.
     */
    @Expose
    @SerializedName("display")
    public String display;

    public String getSaCarrierId() {
        return saCarrierId;
    }

    public void setSaCarrierId(String saCarrierId) {
        this.saCarrierId = saCarrierId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public RealmList<Otp> getOtps() {
        return otps;
    }

    public void setOtps(RealmList<Otp> otps) {
        this.otps = otps;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
