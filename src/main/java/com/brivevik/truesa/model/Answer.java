/*
 * Holds one answer option of a report question as plain fields: the option text, the answer value,
 * an image held as base64 text and nested follow-up answers, each with a getter and setter.
 */
package com.brivevik.truesa.model;

import java.io.Serializable;
import java.util.List;

/**
 * One option of a report question: its text, "yes"/"no" or typed text, an optional photo and
 * follow-up answers.
 */
public class Answer implements Serializable {

    private String question;
    private String answer;
    private String base64ImageString;
    /**
     * Follow-up answers asked under this option; the field may be null when none were set.
     */
    private List<SubQuestionAnswer> subQuestionAnswers;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getBase64ImageString() {
        return base64ImageString;
    }

    public void setBase64ImageString(String base64ImageString) {
        this.base64ImageString = base64ImageString;
    }

    public List<SubQuestionAnswer> getSubQuestionAnswers() {
        return subQuestionAnswers;
    }

    public void setSubQuestionAnswers(List<SubQuestionAnswer> subQuestionAnswers) {
        this.subQuestionAnswers = subQuestionAnswers;
    }
}
