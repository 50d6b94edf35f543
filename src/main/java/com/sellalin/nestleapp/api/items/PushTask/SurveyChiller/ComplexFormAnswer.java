/*
 * One answered question of the survey chiller form, the same question, answer and type entry as
 * the sales itinerary's ComplexFormAnswer.
 */
package com.sellalin.nestleapp.api.items.PushTask.SurveyChiller;

public class ComplexFormAnswer extends com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.ComplexFormAnswer {

    public ComplexFormAnswer(String question, String answer, String type) {
        super(question, answer, type);
    }
}
