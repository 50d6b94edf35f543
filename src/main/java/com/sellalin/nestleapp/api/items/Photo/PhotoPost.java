/*
 * Pairs a token string with an OkHttp RequestBody under the Gson names "token" and "photoUrl"; the
 * constructor sets both, setters replace them, and no getter reads them back.
 */
package com.sellalin.nestleapp.api.items.Photo;

import com.google.gson.annotations.SerializedName;

import okhttp3.RequestBody;

public class PhotoPost {

    @SerializedName("token")
    private String token;

    @SerializedName("photoUrl")
    private RequestBody photoUrl;

    public PhotoPost(String token, RequestBody photoUrl) {
        this.token = token;
        this.photoUrl = photoUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPhotoUrl(RequestBody photoUrl) {
        this.photoUrl = photoUrl;
    }
}
