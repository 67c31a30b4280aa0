/*
 * Holds one questionnaire section's id, display name and ordered question list, all set once by
 * the constructor and returned as stored.
 */
package com.brivevik.truesa.model.site_condition_reporting;

import java.io.Serializable;
import java.util.List;

/**
 * One section of the site condition questionnaire and its questions.
 */
public class QuestionnaireSection implements Serializable {

    private final String sectionId;
    private final String name;
    /**
     * Kept by reference, not copied, so getQuestions reflects any later change to the list passed
     * in.
     */
    private final List<DynamicQuestion> questions;

    public QuestionnaireSection(String sectionId, String name, List<DynamicQuestion> questions) {
        this.sectionId = sectionId;
        this.name = name;
        this.questions = questions;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getName() {
        return name;
    }

    public List<DynamicQuestion> getQuestions() {
        return questions;
    }
}
