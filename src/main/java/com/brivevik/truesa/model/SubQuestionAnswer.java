package com.brivevik.truesa.model;

import java.io.Serializable;

/**
 * A follow-up question of an answer and what was entered for it.
 */
public class SubQuestionAnswer implements Serializable {

    private String subQuestion;
    private String subAnswer;

    public String getSubQuestion() {
        return subQuestion;
    }

    public void setSubQuestion(String subQuestion) {
        this.subQuestion = subQuestion;
    }

    public String getSubAnswer() {
        return subAnswer;
    }

    public void setSubAnswer(String subAnswer) {
        this.subAnswer = subAnswer;
    }
}
