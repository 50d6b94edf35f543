/*
 * Holds shared string keys and builds the FileProvider authority by appending ".fileprovider" to
 * the context's package name, so package a.b yields a.b.fileprovider.
 */
package com.sellalin.nestleapp;

import android.content.Context;

public class Constants {
    private static final String FILE_PROVIDER_AUTHORITY_SUFFIX = ".fileprovider";
    public static final String EXTRA_SRC_PATH = "freestyles.intent.EXTRA_SRC_PATH";

    /**
     * Get FileProvider's authority.
     */
    public static final String getFileProvideAuthority(Context mContext) {
        // A null context returns null instead of an authority.
        if (mContext == null) return null;
        return new StringBuilder(mContext.getPackageName()).append(FILE_PROVIDER_AUTHORITY_SUFFIX).toString();
    }
}
