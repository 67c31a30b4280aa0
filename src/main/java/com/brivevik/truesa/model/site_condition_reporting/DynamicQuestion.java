/*
 * Holds one questionnaire question as a plain mutable record: its id, prompt, input type, answer
 * options, required flag, photo and notes rules, a show condition and a list of nested follow-up
 * questions, so a questionnaire forms a tree. Nothing here evaluates showIf or the photo condition
 * against an answer; the two derived checks at the end only report whether such rules are set.
 */
package com.brivevik.truesa.model.site_condition_reporting;

import java.io.Serializable;
import java.util.List;

/**
 * Model class representing a dynamic questionnaire question with support for conditional logic,
 * photo requirements, and various input types.
 */
public class DynamicQuestion implements Serializable {

    private String questionId;
    private String text;
    /**
     * Free-form type string; nothing in this class checks it against a fixed set of values.
     */
    private String type;
    private List<String> options;
    private boolean required;
    private String requiresPhotoIf; // Specific answer that requires photo
    private boolean requiresPhoto; // Always requires photo
    private String notes; // Notes text for "Other" options or additional information
    private String showIf; // Condition to show this question
    /**
     * Each follow-up is itself a DynamicQuestion, so serializing a question also serializes its
     * whole subtree, provided the lists given are serializable.
     */
    private List<DynamicQuestion> followUps; // Follow-up questions

    /**
     * Both lists are stored by reference, not copied, so later changes the caller makes to them
     * show up here; null lists are accepted as they are.
     */
    public DynamicQuestion(String questionId, String text, String type, List<String> options,
                          boolean required, String requiresPhotoIf, boolean requiresPhoto,
                          String notes, String showIf, List<DynamicQuestion> followUps) {
        this.questionId = questionId;
        this.text = text;
        this.type = type;
        this.options = options;
        this.required = required;
        this.requiresPhotoIf = requiresPhotoIf;
        this.requiresPhoto = requiresPhoto;
        this.notes = notes;
        this.showIf = showIf;
        this.followUps = followUps;
    }

    // Getters and Setters
    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getRequiresPhotoIf() {
        return requiresPhotoIf;
    }

    public void setRequiresPhotoIf(String requiresPhotoIf) {
        this.requiresPhotoIf = requiresPhotoIf;
    }

    public boolean isRequiresPhoto() {
        return requiresPhoto;
    }

    public void setRequiresPhoto(boolean requiresPhoto) {
        this.requiresPhoto = requiresPhoto;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getShowIf() {
        return showIf;
    }

    public void setShowIf(String showIf) {
        this.showIf = showIf;
    }

    public List<DynamicQuestion> getFollowUps() {
        return followUps;
    }

    public void setFollowUps(List<DynamicQuestion> followUps) {
        this.followUps = followUps;
    }

    /**
     * Returns the same field as getText; getAnswerType below likewise mirrors getType.
     */
    public String getQuestionText() {
        return text;
    }

    public String getAnswerType() {
        return type;
    }

    /**
     * True if a photo is always required or any non-empty trigger answer is set, without checking
     * the actual answer: requiresPhoto false with requiresPhotoIf "Yes" gives true, while
     * requiresPhotoIf "" gives false.
     */
    public boolean isPhotoRequired() {
        return requiresPhoto || (requiresPhotoIf != null && !requiresPhotoIf.isEmpty());
    }
    
    /**
     * True whenever notes holds any non-empty text, whichever answer was chosen; null or "" gives
     * false.
     */
    public boolean isNotesRequired() {
        return notes != null && !notes.isEmpty();
    }
}
