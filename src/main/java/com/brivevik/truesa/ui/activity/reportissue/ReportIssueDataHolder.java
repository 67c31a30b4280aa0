/*
 * Keeps one shared ReportIssue that the report screens fill in with question-and-answer pairs as
 * the user moves through the steps. The object is created once with the holder, and setOurInstance
 * can swap in a different holder. saveAnswers writes into whichever holder is current at the time
 * of the call.
 */
package com.brivevik.truesa.ui.activity.reportissue;

import com.brivevik.truesa.model.Answer;
import com.brivevik.truesa.model.QuestionAnswers;
import com.brivevik.truesa.model.ReportIssue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

    /** Stores the answers of one question, replacing any earlier answers to it. */
    public static void saveAnswers(String question, List<Answer> answers) {
        ReportIssue reportIssue = ourInstance.getReportIssue();
        Set<QuestionAnswers> set = reportIssue.getQuestionAnswers();
        // A report with no answers yet gets a new set, which is stored back on the report below.
        if (set == null) {
            set = new HashSet<>();
        }
        QuestionAnswers questionAnswers = new QuestionAnswers();
        questionAnswers.setQuestion(question);
        questionAnswers.setAnswers(answers);
        // HashSet.add leaves an equal element in place, so removing first is what lets the new
        // answers replace the old ones; what counts as the same question depends on
        // QuestionAnswers equality.
        set.remove(questionAnswers);
        set.add(questionAnswers);
        reportIssue.setQuestionAnswers(set);
    }

}
