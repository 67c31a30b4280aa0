package com.brivevik.truesa.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * One question of the report with its answers. Two entries are equal when they answer the same
 * question, so a set holds one entry per question.
 */
public class QuestionAnswers implements Serializable {

    private String question;
    private List<Answer> answers;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QuestionAnswers && Objects.equals(question, ((QuestionAnswers) o).question);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(question);
    }
}
