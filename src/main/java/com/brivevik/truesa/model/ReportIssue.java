package com.brivevik.truesa.model;

import java.io.Serializable;
import java.util.Set;

/**
 * The vandalism report built up by the report-issue steps: who reports, for which site and
 * request, and one QuestionAnswers per question.
 */
public class ReportIssue implements Serializable {

    private String userId;
    private String siteID;
    private String remedyRefNumber;
    private Set<QuestionAnswers> questionAnswers;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getRemedyRefNumber() {
        return remedyRefNumber;
    }

    public void setRemedyRefNumber(String remedyRefNumber) {
        this.remedyRefNumber = remedyRefNumber;
    }

    public Set<QuestionAnswers> getQuestionAnswers() {
        return questionAnswers;
    }

    public void setQuestionAnswers(Set<QuestionAnswers> questionAnswers) {
        this.questionAnswers = questionAnswers;
    }
}
