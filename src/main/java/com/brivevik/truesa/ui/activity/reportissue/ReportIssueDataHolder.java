package com.brivevik.truesa.ui.activity.reportissue;

import com.brivevik.truesa.model.ReportIssue;

/**
 * Process-wide holder for the single ReportIssue that the report steps fill in. getInstance and
 * getOurInstance return the same object.
 */
public class ReportIssueDataHolder {

    private static ReportIssueDataHolder ourInstance = new ReportIssueDataHolder();

    private final ReportIssue reportIssue;

    private ReportIssueDataHolder() {
        reportIssue = new ReportIssue();
    }

    public static ReportIssueDataHolder getInstance() {
        return ourInstance;
    }

    public static ReportIssueDataHolder getOurInstance() {
        return ourInstance;
    }

    public static void setOurInstance(ReportIssueDataHolder ourInstance) {
        ReportIssueDataHolder.ourInstance = ourInstance;
    }

    public ReportIssue getReportIssue() {
        return reportIssue;
    }

}
