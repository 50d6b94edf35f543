/*
 * Collects root and Magisk indicators into a DetectionResult instead of stopping at the first hit.
 * detectAll runs package, path, su binary, system property, su execution and mount checks in
 * order, and each hit adds a paired item and detail. It then sets rootDetected from whether any
 * item was added and appends Android version metadata. Shell commands go through execCommand,
 * which swallows failures and returns whatever output it collected, so a failed command counts as
 * no indicator. Every call builds a fresh result, so calls share no state.
 */
package com.sellalin.nestleapp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * RootMagiskDetector
 *
 * Properti usage:
 *   RootMagiskDetector detector = new RootMagiskDetector(context);
 *   RootMagiskDetector.DetectionResult res = detector.detectAll();
 *   if (res.isRootDetected()) { ... }
 *
 */
public class RootMagiskDetector {

    private final Context ctx;

    private static final String TAG = "RootMagiskDetector";

    public RootMagiskDetector(Context context) {
        // Keeps the application context, so the detector holds no reference to a short-lived
        // component such as an Activity.
        this.ctx = context.getApplicationContext();
    }

    /** Hasil deteksi */
    public static class DetectionResult {
        /**
         * items and details are parallel lists kept aligned by add. toString reads both with the
         * same index, so fill them only through add.
         */
        public final List<String> items = new ArrayList<>();
        public final List<String> details = new ArrayList<>();
        /**
         * Holds "key=value" strings and has no effect on rootDetected.
         */
        public final List<String> metas = new ArrayList<>();
        private boolean rootDetected = false;

        public void add(String item, String detail) {
            items.add(item);
            details.add(detail);
        }

        public void addMeta(String k, String v) {
            metas.add(k + "=" + v);
        }

        public void setRootDetected(boolean b) {
            this.rootDetected = b;
        }

        public boolean isRootDetected() {
            return rootDetected;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("rootDetected=").append(rootDetected).append("\n");
            for (int i = 0; i < items.size(); ++i) {
                // For example, item "su binary" with detail "Found: /system/bin/su" prints "- su
                // binary: Found: /system/bin/su".
                sb.append("- ").append(items.get(i)).append(": ").append(details.get(i)).append("\n");
            }
            if (!metas.isEmpty()) {
                sb.append("meta: ").append(String.join(", ", metas)).append("\n");
            }
            return sb.toString();
        }
    }

    /**
     * Lakukan deteksi Magisk / root indicator.
     */
    public DetectionResult detectAll() {
        DetectionResult res = new DetectionResult();

        // 1) Package-based (Magisk manager package)
        if (isPackageInstalled("com.topjohnwu.magisk")) {
            res.add("Magisk package", "com.topjohnwu.magisk installed");
        }

        // 2) Common filesystem artifacts & paths
        String[] magiskPaths = new String[] {
                "/sbin/.magisk",
                "/sbin/magisk",
                "/data/adb/magisk",
                "/data/adb/modules",
                "/system/etc/init.d/99magisk"
        };
        for (String p : magiskPaths) {
            // Every existing path adds its own entry, so one device can produce several artifact
            // items.
            if (existsPath(p)) res.add("Magisk artifact", "Found: " + p);
        }

        // 3) su binary presence and 'which su'
        String[] suBin = new String[] {
                "/system/bin/su",
                "/system/xbin/su",
                "/sbin/su",
                "/vendor/bin/su",
                "/su/bin/su"
        };
        for (String s : suBin) {
            if (existsPath(s)) res.add("su binary", "Found: " + s);
        }
        // run 'which su' in shell for confirmation (may fail). We'll try exec.
        String whichOutput = execCommand(new String[]{"which", "su"});
        // execCommand ends every line with "\n", so the output is trimmed before it is checked and
        // stored.
        if (!isEmptyTrim(whichOutput)) {
            res.add("which su", whichOutput.trim());
        }

        // 4) system properties
        String dbg = execCommand(new String[]{"getprop", "ro.debuggable"}),
                secure = execCommand(new String[]{"getprop", "ro.secure"});
        // ro.debuggable counts when it is anything other than "0", and ro.secure counts only when
        // it is exactly "0". Empty output, from a failed command or an unset property, counts for
        // neither.
        if (!isEmptyTrim(dbg) && !"0".equals(dbg.trim())) {
            res.add("system prop ro.debuggable", dbg.trim());
        }
        if (!isEmptyTrim(secure) && "0".equals(secure.trim())) {
            res.add("system prop ro.secure", "ro.secure == 0");
        }

        // 5) check 'su -c id' execution
        String suId = execCommand(new String[]{"su", "-c", "id"});
        // Counts only when su runs and its output, such as "uid=0(root) gid=0(root)", contains
        // "uid=" in any case. The output is cut to 200 characters for the detail.
        if (!isEmptyTrim(suId) && suId.toLowerCase().contains("uid=")) {
            res.add("su exec", "able to run 'su -c id' -> " + shortStr(suId));
        }

        // 6) check mounts for magisk
        String mounts = execCommand(new String[]{"cat", "/proc/self/mounts"});
        // Any occurrence of "/magisk" in the whole mount table counts.
        if (!isEmptyTrim(mounts) && mounts.contains("/magisk")) {
            res.add("mounts", "magisk mount found");
        }

        // final flag
        res.setRootDetected(!res.items.isEmpty());

        // meta info
        res.addMeta("android_version", Build.VERSION.RELEASE);
        res.addMeta("sdk_int", String.valueOf(Build.VERSION.SDK_INT));

        return res;
    }

    // -----------------------
    // Helpers
    // -----------------------
    private boolean isPackageInstalled(String packageName) {
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean existsPath(String p) {
        try {
            File f = new File(p);
            return f.exists();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Arguments are passed as an array with no shell, so each command must be an executable on its
     * own. All stdout lines are collected, and on any Throwable the method returns whatever it
     * read before the failure, often "".
     */
    private String execCommand(String[] cmd) {
        Process p = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            p = Runtime.getRuntime().exec(cmd);
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            // Waits for exit only after stdout has reached end of stream.
            p.waitFor();
        } catch (Throwable t) {
            // ignore errors, but keep debug log
            Log.d(TAG, "exec failed: " + String.join(" ", cmd) + " -> " + t.getMessage());
        } finally {
            try {
                if (br != null) br.close();
            } catch (Exception ignored) {}
            if (p != null) try {
                p.destroy();
            } catch (Exception ignored) {}
        }
        return sb.toString();
    }

    private boolean isEmptyTrim(String s) {
        return s == null || s.trim().isEmpty();
    }

    private String shortStr(String s) {
        if (s == null) return "";
        // For example, a 250-character string becomes its first 200 characters plus "...", 203
        // characters in total.
        return s.length() > 200 ? s.substring(0, 200) + "..." : s;
    }
}
