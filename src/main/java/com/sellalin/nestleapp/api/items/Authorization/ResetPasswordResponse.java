/*
 * Reply to a password change. A 2xx reply with a body means the password was changed, so it carries no fields.
 */
package com.sellalin.nestleapp.api.items.Authorization;

public class ResetPasswordResponse {

    public ResetPasswordResponse() {

    }

}
