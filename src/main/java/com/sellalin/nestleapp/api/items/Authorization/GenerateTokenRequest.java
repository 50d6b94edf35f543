/*
 * Login request body sent to get a token, with the keys id, password, device_id and
 * integrity_token. All four values come through the constructor. Setters exist only for the first
 * three, so integrity_token can be set only at construction.
 */
package com.sellalin.nestleapp.api.items.Authorization;

import com.google.gson.annotations.SerializedName;

public class GenerateTokenRequest {
    @SerializedName("id")
    private String id;

    @SerializedName("password")
    private String password;

    @SerializedName("device_id")
    private String device_id;

    @SerializedName("integrity_token")
    private String integrity_token;

    public GenerateTokenRequest(String id, String password, String device_id, String integrity_token) {
        this.id = id;
        this.password = password;
        this.device_id = device_id;
        this.integrity_token = integrity_token;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
