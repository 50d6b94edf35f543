/*
 * Reply to a root or emulator log. Only whether the call succeeded is used, so it carries no fields.
 */
package com.sellalin.nestleapp.api.items.LogRoot;

public class LogRootResponse {

    public LogRootResponse() {

    }

}
