/*
 * Records one answered question, built through one of three constructors that fill progressively
 * more of the id, question text, chosen option, photo reference and notes, with the rest left
 * null. toString renders the answer as a single JSON-style object string, leaving out the photo
 * and notes keys when they are null or empty.
 */
package com.brivevik.truesa.model.site_condition_reporting;

import java.io.Serializable;

/**
 * Represents a completed answer to a questionnaire question.
 * Stores the question details, selected answer options, captured photos, and notes.
 */
public class QuestionnaireAnswer implements Serializable {
    
    private String questionId;
    private String questionText;
    private String answerOption;
    private String photoUrl;
    private String notes;

    /**
     * photoUrl and notes stay null here, so toString leaves both keys out.
     */
    public QuestionnaireAnswer(String questionId, String questionText, String answerOption) {
        this.questionId = questionId;
        this.questionText = questionText;
        this.answerOption = answerOption;
    }
    
    public QuestionnaireAnswer(String questionId, String questionText, String answerOption, String photoUrl) {
        this.questionId = questionId;
        this.questionText = questionText;
        this.answerOption = answerOption;
        this.photoUrl = photoUrl;
    }
    
    public QuestionnaireAnswer(String questionId, String questionText, String answerOption, String photoUrl, String notes) {
        this.questionId = questionId;
        this.questionText = questionText;
        this.answerOption = answerOption;
        this.photoUrl = photoUrl;
        this.notes = notes;
    }

    // Getters and Setters
    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getAnswerOption() {
        return answerOption;
    }

    public void setAnswerOption(String answerOption) {
        this.answerOption = answerOption;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
    
    /**
     * Builds the object by hand: only questionText and notes have double quotes escaped, a null
     * questionText becomes an empty string, and questionId and answerOption are written as they
     * are, so a null one appears as the text null inside quotes.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"questionId\":\"").append(questionId).append("\",");
        sb.append("\"questionText\":\"").append(questionText != null ? questionText.replace("\"", "\\\"") : "").append("\",");
        sb.append("\"answerOption\":\"").append(answerOption).append("\"");
        
        // Example: id Q1, text Is it ok, option Yes, an empty photo and null notes give
        // {"questionId":"Q1","questionText":"Is it ok","answerOption":"Yes"}.
        if (photoUrl != null && !photoUrl.isEmpty()) {
            sb.append(",\"photoUrl\":").append(photoUrl);
        }
        
        if (notes != null && !notes.isEmpty()) {
            sb.append(",\"notes\":\"").append(notes.replace("\"", "\\\"")).append("\"");
        }
        
        sb.append("}");
        return sb.toString();
    }
}
