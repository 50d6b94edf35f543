/*
 * Read-only holder for one "fileUrl" string, set by the constructor or by Gson and returned by
 * getFileUrl.
 */
package com.sellalin.nestleapp.api.items.Photo;

import com.google.gson.annotations.SerializedName;

public class PhotoResponse {

    @SerializedName("fileUrl")
    private String fileUrl;

    public PhotoResponse(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

}
