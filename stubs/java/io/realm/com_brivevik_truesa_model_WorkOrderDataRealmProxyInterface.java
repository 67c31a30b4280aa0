// Stand-in for the interface Realm's annotation processor generates for WorkOrderData.
package io.realm;

import com.brivevik.truesa.model.DetailedFields;
import com.brivevik.truesa.model.SynopsisFields;

public interface com_brivevik_truesa_model_WorkOrderDataRealmProxyInterface {
    DetailedFields realmGet$DetailedFieldsObject();
    void realmSet$DetailedFieldsObject(DetailedFields DetailedFieldsObject);
    SynopsisFields realmGet$SynopsisFieldsObject();
    void realmSet$SynopsisFieldsObject(SynopsisFields SynopsisFieldsObject);
    boolean realmGet$isCliqEnableFailedMessageShow();
    void realmSet$isCliqEnableFailedMessageShow(boolean isCliqEnableFailedMessageShow);
    boolean realmGet$isKeyUpdationDone();
    void realmSet$isKeyUpdationDone(boolean isKeyUpdationDone);
    boolean realmGet$isNotDeleted();
    void realmSet$isNotDeleted(boolean isNotDeleted);
    boolean realmGet$isReportIssueShown();
    void realmSet$isReportIssueShown(boolean isReportIssueShown);
    boolean realmGet$isTeamCheckInShown();
    void realmSet$isTeamCheckInShown(boolean isTeamCheckInShown);
    String realmGet$siteAccessRequestId();
    void realmSet$siteAccessRequestId(String siteAccessRequestId);
    String realmGet$truesaTaskId();
    void realmSet$truesaTaskId(String truesaTaskId);
    String realmGet$wo_category();
    void realmSet$wo_category(String wo_category);
}
