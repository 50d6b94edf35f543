/*
 * Reply to a token revoke call; Gson fills success, which has no getter.
 */
package com.sellalin.nestleapp.api.items.Authorization;

import com.google.gson.annotations.SerializedName;

public class RevokeToken {
    @SerializedName("success")
    private String success;

}
