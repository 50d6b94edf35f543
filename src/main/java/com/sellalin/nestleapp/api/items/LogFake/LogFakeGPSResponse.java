/*
 * Reply to a fake GPS log. Only whether the call succeeded is used, so it carries no fields.
 */
package com.sellalin.nestleapp.api.items.LogFake;

public class LogFakeGPSResponse {

    public LogFakeGPSResponse() {

    }

}
