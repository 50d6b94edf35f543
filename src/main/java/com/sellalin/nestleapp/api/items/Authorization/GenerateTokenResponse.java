/*
 * Holds the token reply that Gson parses and exposes it read-only through getters.
 */
package com.sellalin.nestleapp.api.items.Authorization;

import com.google.gson.annotations.SerializedName;

public class GenerateTokenResponse {
    @SerializedName("token")
    private String token;

    /**
     * The JSON key is uid, but the field and its getter are named frontliner_id. If the server key
     * is renamed, change the annotation, not the field.
     */
    @SerializedName("uid")
    private String frontliner_id;

    @SerializedName("name")
    private String name;

    @SerializedName("role")
    private String role;

    @SerializedName("avatar")
    private String avatar;

    public GenerateTokenResponse(String token, String frontliner_id, String name, String role, String avatar) {
        this.token = token;
        this.frontliner_id = frontliner_id;
        this.name = name;
        this.role = role;
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public String getFrontliner_id() {
        return frontliner_id;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }
}
