/*
 * Password change body: the user id, the current password, the new one and its repetition, sent
 * under the keys uid, current_password, new_password and new_password_confirmation. All values
 * come through the constructor.
 */
package com.sellalin.nestleapp.api.items.Authorization;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest {
    @SerializedName("uid")
    private String uid;

    @SerializedName("current_password")
    private String currentPassword;

    @SerializedName("new_password")
    private String newPassword;

    @SerializedName("new_password_confirmation")
    private String newPasswordConfirmation;

    public ResetPasswordRequest(String uid, String currentPassword, String newPassword, String newPasswordConfirmation) {
        this.uid = uid;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.newPasswordConfirmation = newPasswordConfirmation;
    }
}
