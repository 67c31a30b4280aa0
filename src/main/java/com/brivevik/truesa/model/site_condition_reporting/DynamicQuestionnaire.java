/*
 * Holds a questionnaire title and its ordered sections, both fixed by the constructor; getSections
 * returns the same list object that was passed in, so later changes to that list show through
 * here.
 */
package com.brivevik.truesa.model.site_condition_reporting;

import java.io.Serializable;
import java.util.List;

/**
 * The site condition questionnaire: a title and its sections.
 */
public class DynamicQuestionnaire implements Serializable {

    private final String title;
    private final List<QuestionnaireSection> sections;

    public DynamicQuestionnaire(String title, List<QuestionnaireSection> sections) {
        this.title = title;
        this.sections = sections;
    }

    public String getTitle() {
        return title;
    }

    public List<QuestionnaireSection> getSections() {
        return sections;
    }
}
