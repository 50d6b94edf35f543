/*
 * Pairs a numeric option id with its display text. The fields are public and also have setters,
 * and both paths change the same values.
 */
package com.sellalin.nestleapp.api.items.task;

public class Option {

    public int optionId;
    public String text;

    public Option(int optionId, String text) {
        this.optionId = optionId;
        this.text = text;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
