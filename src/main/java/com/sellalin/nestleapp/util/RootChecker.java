/*
 * Loads native_root once at class init and exposes its native root check.
 */
package com.sellalin.nestleapp.util;

public class RootChecker {
    static {
        System.loadLibrary("native_root");
    }

    // Pemeriksaan root di sisi native
    public native boolean checkRootViaNative();
}
