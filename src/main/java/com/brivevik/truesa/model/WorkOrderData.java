/*
 * Holds one work order as both a Gson-mapped JSON record and a Realm-stored object, with nested
 * synopsis and detailed field objects, task and site-access ids, a category and several boolean
 * flags. Each public getter and setter goes through a realmGet$ or realmSet$ accessor that reads
 * or writes the backing field. Realm-generated proxy subclasses can override these accessors, so
 * the same calls reach the database for managed objects. The site-access id and category are
 * trimmed on both read and write.
 */
package com.brivevik.truesa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.com_brivevik_truesa_model_WorkOrderDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class WorkOrderData extends RealmObject implements Serializable,
        com_brivevik_truesa_model_WorkOrderDataRealmProxyInterface {
    /**
     * Equals the field and JSON name siteAccessRequestId, not the accessor name siteAccessId.
     */
    public static final String PROPERTY_siteAccessId = "siteAccessRequestId";
    @Expose
    @SerializedName("synopsisFields")
    private SynopsisFields SynopsisFieldsObject;
    @Expose
    @SerializedName("detailedFields")
    private DetailedFields DetailedFieldsObject;
    @Expose
    @SerializedName("truesaTaskId")
    private String truesaTaskId;
    @Expose
    @SerializedName("siteAccessRequestId")
    private String siteAccessRequestId;
    private boolean isCliqEnableFailedMessageShow;
    public static final String PROPERTY_wo_category = "wo_category";
    private boolean isKeyUpdationDone, isNotDeleted, isTeamCheckInShown, isReportIssueShown;
    private String wo_category;


    public void setIsNotDeleted(boolean is_not_deleted) {
        realmSet$isNotDeleted(is_not_deleted);
    }

    public boolean getIsNotDeleted() {
        return realmGet$isNotDeleted();
    }

    @Override
    public String toString() {
        // Reads through the realmGet$ accessors rather than the fields, so a managed proxy prints
        // its stored values. Null text is printed as the word null inside quotes, e.g.
        // truesaTaskId='null'.
        StringBuilder stringBuilder = new StringBuilder("WorkOrderData{");
        stringBuilder.append("truesaTaskId='").append(realmGet$truesaTaskId() != null ? realmGet$truesaTaskId() : "null").append("', ");
        stringBuilder.append("siteAccessRequestId='").append(realmGet$siteAccessRequestId() != null ? realmGet$siteAccessRequestId() : "null").append("', ");
        stringBuilder.append("wo_category='").append(realmGet$wo_category() != null ? realmGet$wo_category() : "null").append("'");

        // Nested objects are printed with their own toString, so their output appears inline
        // before the closing brace.
        if (realmGet$SynopsisFieldsObject() != null)
            stringBuilder.append(", synopsisFields=").append(realmGet$SynopsisFieldsObject().toString());
        else
            stringBuilder.append(", synopsisFields=null");

        if (realmGet$DetailedFieldsObject() != null)
            stringBuilder.append(", detailedFields=").append(realmGet$DetailedFieldsObject().toString());
        else
            stringBuilder.append(", detailedFields=null");

        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * Realm's generated proxies extend this class; for them the constructor sets up the object's
     * Realm context, while a plain new instance skips this and stays unmanaged.
     */
    public WorkOrderData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getSiteAccessId() {
        // Trims on read as well as on write, so a value Gson wrote straight into the field, e.g. "
        // SA-7 ", still comes back as "SA-7"; null stays null.
        return realmGet$siteAccessRequestId() != null ? realmGet$siteAccessRequestId().trim() : null;
    }

    public SynopsisFields getSynopsisFields() {
        return realmGet$SynopsisFieldsObject();
    }

    public DetailedFields getDetailedFields() {
        // Alias for getDetailedFieldsObject; both read the same field, as setDetailedFields and
        // setDetailedFieldsObject both write it.
        return getDetailedFieldsObject();
    }

    public void setSiteAccessId(String siteAccessId) {
        realmSet$siteAccessRequestId(siteAccessId != null ? siteAccessId.trim() : null);
    }

    /**
     * Writes the same field as setSynopsisFieldsObject; getSynopsisFields is the only public
     * reader.
     */
    public void setSynopsisFields(SynopsisFields synopsisFields) {
        setSynopsisFieldsObject(synopsisFields);
    }

    public void setDetailedFields(DetailedFields detailedFields) {
        setDetailedFieldsObject(detailedFields);
    }


    public String getWo_category() {
        // Same trimming as getSiteAccessId, e.g. " repair" reads back as "repair".
        return realmGet$wo_category() != null ? realmGet$wo_category().trim() : null;
    }

    public void setWo_category(String wo_category) {
        realmSet$wo_category(wo_category != null ? wo_category.trim() : null);
    }

    public void setSynopsisFieldsObject(SynopsisFields SynopsisFieldsObject) {
        realmSet$SynopsisFieldsObject(SynopsisFieldsObject);
    }

    public DetailedFields getDetailedFieldsObject() {
        return realmGet$DetailedFieldsObject();
    }

    public void setDetailedFieldsObject(DetailedFields DetailedFieldsObject) {
        realmSet$DetailedFieldsObject(DetailedFieldsObject);
    }

    public void setIsKeyUpdationDone(boolean isKeyUpdationDone) {
        realmSet$isKeyUpdationDone(isKeyUpdationDone);
    }

    public boolean getIsKeyUpdationDone() {
        return realmGet$isKeyUpdationDone();
    }

    public boolean getIsCliqEnableFailedMessageShow() {
        return realmGet$isCliqEnableFailedMessageShow();
    }

    public void setIsCliqEnableFailedMessageShow(boolean isCliqEnableFailedMessageShow) {
        realmSet$isCliqEnableFailedMessageShow(isCliqEnableFailedMessageShow);
    }

    /**
     * Unlike the site-access id, the task id is stored and returned exactly as given, with no
     * trimming.
     */
    public String getTruesaTaskId() {
        return realmGet$truesaTaskId();
    }

    public void setTruesaTaskId(String truesaTaskId) {
        realmSet$truesaTaskId(truesaTaskId);
    }

    public boolean isReportIssueShown() {
        return realmGet$isReportIssueShown();
    }

    public void setReportIssueShown(boolean reportIssueShown) {
        realmSet$isReportIssueShown(reportIssueShown);
    }

    public boolean isTeamCheckInShown() {
        return realmGet$isTeamCheckInShown();
    }

    public void setTeamCheckInShown(boolean teamCheckInShown) {
        realmSet$isTeamCheckInShown(teamCheckInShown);
    }

    /**
     * The realmGet$/realmSet$ pairs below implement the proxy interface on the plain class and
     * touch only the Java fields, which are all the storage an unmanaged instance has.
     */
    @Override
    public DetailedFields realmGet$DetailedFieldsObject() {
        return DetailedFieldsObject;
    }

    @Override
    public void realmSet$DetailedFieldsObject(DetailedFields DetailedFieldsObject) {
        this.DetailedFieldsObject = DetailedFieldsObject;
    }

    @Override
    public SynopsisFields realmGet$SynopsisFieldsObject() {
        return SynopsisFieldsObject;
    }

    @Override
    public void realmSet$SynopsisFieldsObject(SynopsisFields SynopsisFieldsObject) {
        this.SynopsisFieldsObject = SynopsisFieldsObject;
    }

    @Override
    public boolean realmGet$isCliqEnableFailedMessageShow() {
        return isCliqEnableFailedMessageShow;
    }

    @Override
    public void realmSet$isCliqEnableFailedMessageShow(boolean isCliqEnableFailedMessageShow) {
        this.isCliqEnableFailedMessageShow = isCliqEnableFailedMessageShow;
    }

    @Override
    public boolean realmGet$isKeyUpdationDone() {
        return isKeyUpdationDone;
    }

    @Override
    public void realmSet$isKeyUpdationDone(boolean isKeyUpdationDone) {
        this.isKeyUpdationDone = isKeyUpdationDone;
    }

    @Override
    public boolean realmGet$isNotDeleted() {
        return isNotDeleted;
    }

    @Override
    public void realmSet$isNotDeleted(boolean isNotDeleted) {
        this.isNotDeleted = isNotDeleted;
    }

    @Override
    public boolean realmGet$isReportIssueShown() {
        return isReportIssueShown;
    }

    @Override
    public void realmSet$isReportIssueShown(boolean isReportIssueShown) {
        this.isReportIssueShown = isReportIssueShown;
    }

    @Override
    public boolean realmGet$isTeamCheckInShown() {
        return isTeamCheckInShown;
    }

    @Override
    public void realmSet$isTeamCheckInShown(boolean isTeamCheckInShown) {
        this.isTeamCheckInShown = isTeamCheckInShown;
    }

    @Override
    public String realmGet$siteAccessRequestId() {
        return siteAccessRequestId;
    }

    @Override
    public void realmSet$siteAccessRequestId(String siteAccessRequestId) {
        this.siteAccessRequestId = siteAccessRequestId;
    }

    @Override
    public String realmGet$truesaTaskId() {
        return truesaTaskId;
    }

    @Override
    public void realmSet$truesaTaskId(String truesaTaskId) {
        this.truesaTaskId = truesaTaskId;
    }

    @Override
    public String realmGet$wo_category() {
        return wo_category;
    }

    @Override
    public void realmSet$wo_category(String wo_category) {
        this.wo_category = wo_category;
    }
}
