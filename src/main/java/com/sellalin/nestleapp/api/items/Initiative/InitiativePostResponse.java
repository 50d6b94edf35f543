/*
 * Carries no fields, so any response body mapped onto it is dropped.
 */
package com.sellalin.nestleapp.api.items.Initiative;

public class InitiativePostResponse {

    public InitiativePostResponse() {

    }

}
