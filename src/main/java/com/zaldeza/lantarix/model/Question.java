package com.zaldeza.lantarix.model;

/**
 * One security question of the server's list: its text and its code (REFCD). The spinners show
 * toString(), so it gives the text.
 */
public class Question {
    private String question;
    private String code;

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return question;
    }
}
