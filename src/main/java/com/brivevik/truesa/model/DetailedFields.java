/*
 * Holds a record's descriptive text, timestamps, type flags and number. It is stored by Realm, is
 * Java-serializable, and is mapped to JSON by Gson under keys equal to the field names. Every date
 * and duration is a plain String, so format and parsing are left to callers. Accessors read and
 * write the fields directly without checks, and toString lists all nineteen fields.
 */
package com.brivevik.truesa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Realm needs a public no-argument constructor; the implicit one serves here, so adding any
 * constructor means declaring that one explicitly too.
 */
public class DetailedFields extends RealmObject implements Serializable {

    @Expose
    @SerializedName("detailedDesc")
    private String detailedDesc;
    @Expose
    @SerializedName("ticketOriginator")
    private String ticketOriginator;
    @Expose
    @SerializedName("ticketSubmitter")
    private String ticketSubmitter;
    /**
     * Timestamps here are opaque strings: nothing in this class checks or converts their format,
     * and null stays null.
     */
    @Expose
    @SerializedName("creationDateTime")
    private String creationDateTime;

    @Expose
    @SerializedName("onSiteArrival")
    private String onSiteArrival;

    @Expose
    @SerializedName("startDateTime")
    private String startDateTime;

    /**
     * Written by both setDateTime and setEndDateTime, so either call replaces the other's value.
     */
    @Expose
    @SerializedName("endDateTime")
    private String endDateTime;

    @Expose
    @SerializedName("workStart")
    private String workStart;

    @Expose
    @SerializedName("duration")
    private String duration;

    /**
     * Separate from startDateTime and endDateTime; no accessor copies values between the two
     * pairs.
     */
    @Expose
    @SerializedName("truesaStartDateTime")
    private String truesaStartDateTime;

    @Expose
    @SerializedName("truesaEndDateTime")
    private String truesaEndDateTime;

    @Expose
    @SerializedName("accessEnabledDateTime")
    private String accessEnabledDateTime;

    /**
     * The snake-case key matches the field name. Gson maps by this key, but Realm names its column
     * after the field, so renaming the field changes the stored schema.
     */
    @Expose
    @SerializedName("work_completed_value_tv")
    private String work_completed_value_tv;

    @Expose
    @SerializedName("lockOpenedDateTime")
    private String lockOpenedDateTime;

    @Expose
    @SerializedName("closeDateTime")
    private String closeDateTime;

    @Expose
    @SerializedName("sarType")
    private String sarType;

    /**
     * Primitive, so a JSON body without this key, or a fresh object, reads false rather than
     * unknown; the same holds for sarScheduleModified.
     */
    @Expose
    @SerializedName("sarExtended")
    private boolean sarExtended;

    @Expose
    @SerializedName("sarScheduleModified")
    private boolean sarScheduleModified;

    @Expose
    @SerializedName("obNumber")
    private String obNumber;


    public String getTruesaStartDateTime() {
        return truesaStartDateTime;
    }

    public void setTruesaStartDateTime(String truesaStartDateTime) {
        // Stores the value unchanged, with no link to setStartDateTime.
        this.truesaStartDateTime = truesaStartDateTime;
    }

    public String getTruesaEndDateTime() {
        return truesaEndDateTime;
    }

    public void setTruesaEndDateTime(String truesaEndDateTime) {
        this.truesaEndDateTime = truesaEndDateTime;
    }

    public String getTicketOriginator() {
        return ticketOriginator;
    }

    public String getTicketSubmitter() {
        return ticketSubmitter;
    }

    public String getCreationDateTime() {
        return creationDateTime;
    }

    public String getDetailedDesc() {
        return detailedDesc;
    }

    public void setTicketOriginator(String ticketOriginator) {
        this.ticketOriginator = ticketOriginator;
    }

    public void setTicketSubmitter(String ticketSubmitter) {
        this.ticketSubmitter = ticketSubmitter;
    }

    public void setCreationDateTime(String creationDateTime) {
        this.creationDateTime = creationDateTime;
    }

    public void setDetailedDesc(String detailedDesc) {
        this.detailedDesc = detailedDesc;
    }

    public void setOnSiteArrival(String onSiteArrival) {
        this.onSiteArrival = onSiteArrival;
    }

    public String getOnSiteArrival() {
        return onSiteArrival;
    }

    /**
     * Despite its name, this writes endDateTime exactly as setEndDateTime below does.
     */
    public void setDateTime(String dateTime) {
        this.endDateTime = dateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setWorkStart(String workStart) {
        this.workStart = workStart;
    }

    public String getWorkStart() {
        return workStart;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Duration is kept as text, so whatever unit or format the writer chose passes through
     * unchanged.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAccessEnabledDateTime() {
        return accessEnabledDateTime;
    }

    public void setAccessEnabledDateTime(String accessEnabledDateTime) {
        this.accessEnabledDateTime = accessEnabledDateTime;
    }

    public String getWork_completed_value_tv() {
        return work_completed_value_tv;
    }

    public void setWork_completed_value_tv(String work_completed_value_tv) {
        this.work_completed_value_tv = work_completed_value_tv;
    }

    public String getLockOpenedDateTime() {
        return lockOpenedDateTime;
    }

    public void setLockOpenedDateTime(String lockOpenedDateTime) {
        this.lockOpenedDateTime = lockOpenedDateTime;
    }

    public String getCloseDateTime() {
        return closeDateTime;
    }

    public void setCloseDateTime(String closeDateTime) {
        this.closeDateTime = closeDateTime;
    }

    public String getSarType() {
        return sarType;
    }

    /**
     * sarType is free text; no set of allowed values is checked here.
     */
    public void setSarType(String sarType) {
        this.sarType = sarType;
    }

    /**
     * Gson maps the field itself, so this get-prefixed accessor name does not affect the
     * sarExtended key.
     */
    public boolean getSarExtended() {
        return sarExtended;
    }

    public void setSarExtended(boolean sarExtended) {
        this.sarExtended = sarExtended;
    }

    /**
     * Same get-prefixed pattern as getSarExtended; reads false until set.
     */
    public boolean getSarScheduleModified() {
        return sarScheduleModified;
    }

    public void setSarScheduleModified(boolean sarScheduleModified) {
        this.sarScheduleModified = sarScheduleModified;
    }

    /**
     * Lists fields in an order unlike their declarations. Strings print inside single quotes, so a
     * null shows as 'null', while the booleans print bare.
     */
    @Override
    public String toString() {
        return "DetailedFields{" +
                "ticketOriginator='" + ticketOriginator + '\'' +
                ", ticketSubmitter='" + ticketSubmitter + '\'' +
                ", creationDateTime='" + creationDateTime + '\'' +
                ", detailedDesc='" + detailedDesc + '\'' +
                ", onSiteArrival='" + onSiteArrival + '\'' +
                ", startDateTime='" + startDateTime + '\'' +
                ", endDateTime='" + endDateTime + '\'' +
                ", workStart='" + workStart + '\'' +
                ", duration='" + duration + '\'' +
                ", truesaStartDateTime='" + truesaStartDateTime + '\'' +
                ", truesaEndDateTime='" + truesaEndDateTime + '\'' +
                ", accessEnabledDateTime='" + accessEnabledDateTime + '\'' +
                ", work_completed_value_tv='" + work_completed_value_tv + '\'' +
                ", lockOpenedDateTime='" + lockOpenedDateTime + '\'' +
                ", closeDateTime='" + closeDateTime + '\'' +
                ", sarType='" + sarType + '\'' +
                ", sarExtended=" + sarExtended +
                ", sarScheduleModified=" + sarScheduleModified +
                ", obNumber='" + obNumber + '\'' +
                '}';
    }

    /**
     * Returns null unless set here or filled in from JSON or a stored Realm copy.
     */
    public String getObNumber() {
        return obNumber;
    }

    /**
     * Accepts any string, including null or empty.
     */
    public void setObNumber(String obNumber) {
        this.obNumber = obNumber;
    }
}
