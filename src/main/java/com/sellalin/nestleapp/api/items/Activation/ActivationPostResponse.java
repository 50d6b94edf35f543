/*
 * Reply to an activation post. A 2xx reply means it was saved, so it carries no fields.
 */
package com.sellalin.nestleapp.api.items.Activation;

public class ActivationPostResponse {

    public ActivationPostResponse() {

    }

}
