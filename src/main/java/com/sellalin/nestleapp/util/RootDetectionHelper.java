/*
 * Runs a chain of root, Magisk, hooking and tracing checks and decides whether the device counts
 * as rooted. isDeviceRooted calls them in a fixed order and stops at the first positive one. Each
 * positive check appends evidence to rootAppsDetected and overwrites reasonOfFraud, and the two
 * getters expose these afterwards. Neither field is ever reset, so repeated calls on one instance
 * keep adding to the same list. The checks read /proc, probe file paths, query the PackageManager
 * and start shell processes, so every call does blocking I/O.
 */
package com.sellalin.nestleapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.scottyab.rootbeer.RootBeer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RootDetectionHelper {
    private static final String TAG = "RootCheck";
    private final Context context;
    /**
     * Evidence strings appended by every positive check. The list is never cleared and is handed
     * out as is by getDetectedItems.
     */
    private final List<String> rootAppsDetected = new ArrayList<>();
    /**
     * Empty until a check fires. Each later positive check overwrites it, so it always names the
     * most recent hit.
     */
    private String reasonOfFraud = "";

    public RootDetectionHelper(Context context) {
        this.context = context;
    }

    // 1️⃣ Fungsi utama untuk mendeteksi apakah device ter-root atau tidak
    public boolean isDeviceRooted() {
        // Created up front, but isRooted is only called in the combined condition at the end,
        // after every early-return check has come back negative.
        RootBeer rootBeer = new RootBeer(context);

        // === libsu Check (Root Engine Advanced) ===
        Log.d(TAG, "libsu: RootAvailable: " + SuRootChecker.isRootAvailable());
        // isRootAvailable is called a second time here, after the log line, and this second result
        // is the one that decides.
        boolean suAvailable = SuRootChecker.isRootAvailable();

        // A libsu hit returns at once, so none of the later checks run and the list holds only
        // this entry from the current call.
        if (suAvailable) {
            rootAppsDetected.add("SU binary detected via libsu");
            reasonOfFraud = "SU available via libsu";
            return true;
        }

        boolean magiskDetected = SuRootChecker.isMagiskPresent();
        Log.d(TAG, "libsu: MagiskPresent: " + magiskDetected);

        if (magiskDetected) {
            rootAppsDetected.add("Magisk binary found via libsu");
            reasonOfFraud = "Magisk detected via libsu";
            return true;
        }

        // Coba pastikan akarnya ketemu binary Magisk yang tersembunyi
        if (SuRootChecker.isFileExistsAsRoot("/sbin/.magisk")) {
            rootAppsDetected.add("/sbin/.magisk found via root shell");
            reasonOfFraud = "Hidden Magisk path detected";
            return true;
        }

        // Cek Frida Server port/listen
        if (isFridaPortOpen()) {
            rootAppsDetected.add("Frida port 27042 terbuka");
            reasonOfFraud = "Frida server aktif";
            return true;
        }

        // These log lines already call the checks. Any check that hits here also adds its evidence
        // and sets the reason, so the list can hold entries before the combined condition below is
        // evaluated.
        Log.d(TAG, "RootBeer: " + rootBeer);
        Log.d(TAG, "RootAppInstalled: " + isRootManagementAppInstalled());
        Log.d(TAG, "SuspiciousBinaries: " + hasSuspiciousBinaries());
        Log.d(TAG, "DangerousPermissions: " + hasDangerousFilePermissions());
        Log.d(TAG, "DenyListDetected: " + isDenyListDetected());
        Log.d(TAG, "MountHijack: " + detectMountNamespaceHijack());
        Log.d(TAG, "SuspiciousProps: " + detectSuspiciousProps());
        Log.d(TAG, "SignatureSpoofing: " + detectSignatureSpoofing());

        // Tracing, Zygisk injection and Kitsune paths are checked before RootBeer, and each one
        // returns true on its first hit.
        if (isBeingTraced()) return true;

        if (detectZygiskInjection()) return true;

        if (detectKitsuneMagisk()) return true;

        // The || chain short-circuits, so the first true check ends evaluation and the checks
        // after it never run or record anything. Reordering the chain changes which evidence and
        // reason are reported.
        if (rootBeer.isRooted() ||
                isRootManagementAppInstalled() ||
                hasSuspiciousBinaries() ||
                hasDangerousFilePermissions() ||
                isDenyListDetected() ||
                detectMountNamespaceHijack() ||
                detectSignatureSpoofing() ||
                isBuildPropertySpoofed() ||
                isMagiskIntentResolvable() ||
                detectMagiskViaChildProcess() ||
                isFridaDetected() ||
                isFridaPortOpen() ||
                detectFridaServer()
        ) {
            return true;
        }
        // Reached only when every check above returned false.
        return false;
    }

    // 2️⃣ Getter untuk debugging atau UI
    public List<String> getDetectedItems() {
        // Returns the live list rather than a copy, so a caller that changes it also changes what
        // later reads see.
        return rootAppsDetected;
    }

    /**
     * Holds the empty string when nothing fired, otherwise the reason set by the last positive
     * check.
     */
    public String getReasonOfFraud() {
        return reasonOfFraud;
    }

    // 3️⃣ Deteksi Frida
    public boolean isFridaDetected() {
        // Class.forName looks the name up through this class's loader, so the result is true only
        // if a class named frida.Agent can be loaded in this process. Nothing is recorded in the
        // list or the reason.
        try {
            Class.forName("frida.Agent");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    // 4️⃣ MAGISK KITSUNE & DENYLIST BYPASS DETECTION
    private boolean detectKitsuneMagisk() {
        // Directories are tried first and the specific files second. The first path that exists
        // returns true, with that path as the only Kitsune evidence.
        String[] kitsunePaths = new String[]{
                "/data/adb/modules/kitsune",
                "/data/adb/modules_update/kitsune",
                "/sbin/.magisk/modules/kitsune",
                "/sbin/.kitsune",
                "/data/adb/kitsune"
        };

        for (String path : kitsunePaths) {
            if (new File(path).exists()) {
                Log.d(TAG, "Kitsune path detected: " + path);
                rootAppsDetected.add("Kitsune module path: " + path);
                reasonOfFraud = "Kitsune Magisk module detected";
                return true;
            }
        }

        String[] kitsuneSignatures = new String[]{
                "/data/adb/modules/kitsune/kitsune.rc",
                "/data/adb/modules/kitsune/config.prop",
                "/data/adb/modules/kitsune/post-fs-data.sh"
        };

        for (String sig : kitsuneSignatures) {
            if (new File(sig).exists()) {
                Log.d(TAG, "Kitsune signature file detected: " + sig);
                rootAppsDetected.add("Kitsune signature file: " + sig);
                reasonOfFraud = "Kitsune configuration found";
                return true;
            }
        }

        return false;
    }

    // 5️⃣ FRIDA SERVER DETECTION
    private boolean detectFridaServer() {
        // Scans the command line of every entry under /proc for the keywords, using case-sensitive
        // matching. listFiles returns null when /proc cannot be listed, which gives false. Entries
        // that are not processes fail to open and are skipped by the catch. A hit records no
        // evidence and sets no reason.
        String[] keywords = {"frida", "xposed", "substrate"};
        File procDir = new File("/proc");
        File[] pids = procDir.listFiles();

        if (pids != null) {
            for (File pid : pids) {
                try {
                    BufferedReader reader = new BufferedReader(
                            new FileReader(pid.getAbsolutePath() + "/cmdline"));
                    String line = reader.readLine();
                    for (String key : keywords) {
                        // Kernel threads have an empty cmdline, so readLine returns null for them,
                        // and the null check skips them instead of throwing.
                        if (line != null && line.contains(key)) return true;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    // 6️⃣ Deteksi apakah app manajemen root terinstall
    private boolean isRootManagementAppInstalled() {
        // Probed in order, and the first installed package wins.
        String[] packages = {
                "com.topjohnwu.magisk",
                "eu.chainfire.supersu",
                "com.noshufou.android.su",
                "com.koushikdutta.superuser",
                "com.thirdparty.superuser"
        };

        PackageManager pm = context.getPackageManager();
        for (String pkg : packages) {
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, so
                // reaching the next line means it is installed. On Android 11 and later, the
                // result also depends on the app's package-visibility declarations.
                pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
                Log.d(TAG, "Root management app detected: " + pkg);
                rootAppsDetected.add(pkg);
                reasonOfFraud = "Root management app detected";
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    // 7️⃣ Deteksi trace oleh Magisk Zygisk / Ptrace
    private boolean isBeingTraced() {
        // The status file holds a line such as "TracerPid:\t0", where a non-zero value is the pid
        // of the process tracing this one.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid")) {
                    Log.d(TAG, "TracerPid line: " + line);
                    // The text after the colon is trimmed and compared with "0". For example,
                    // "TracerPid:\t0" gives "0" and means not traced, while "TracerPid:\t4321"
                    // gives "4321" and means traced.
                    if (!line.substring(line.indexOf(':') + 1).trim().equals("0")) {
                        reasonOfFraud = "App is being traced (Magisk Zygisk / ptrace)";
                        rootAppsDetected.add("TracerPid: " + line);
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            // A read failure counts as not traced.
            Log.e(TAG, "Failed to read /proc/self/status", e);
        }
        return false;
    }

    // 8️⃣ Deteksi Zygisk / Riru Injection via maps
    private boolean detectZygiskInjection() {
        // Each maps line describes one mapped region, usually with a file path. The match is a
        // case-sensitive substring anywhere in the line, and the whole matching line is stored as
        // evidence.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("magisk") || line.contains("zygisk") || line.contains("riru")) {
                    rootAppsDetected.add("Suspicious map: " + line);
                    reasonOfFraud = "Zygisk / Riru detected via memory maps";
                    return true;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Error reading /proc/self/maps", e);
        }
        return false;
    }

    // 9️⃣ Deteksi binary root mencurigakan
    private boolean hasSuspiciousBinaries() {
        // A path counts only if it exists and is executable for this app, so a non-executable file
        // at one of these paths is ignored.
        String[] paths = {
                "/system/bin/su",
                "/system/xbin/su",
                "/system/app/Superuser.apk",
                "/system/bin/.ext/.su",
                "/system/xbin/magisk"
        };
        for (String path : paths) {
            File file = new File(path);
            if (file.exists() && file.canExecute()) {
                Log.d(TAG, "Suspicious root binary found: " + path);
                rootAppsDetected.add(path);
                reasonOfFraud = "Suspicious binary found";
                return true;
            }
        }
        return false;
    }

    // 1️⃣0️⃣ Deteksi file dengan permission berbahaya
    private boolean hasDangerousFilePermissions() {
        // Checks whether this app's uid can both read and write each directory. /data/local/tmp is
        // tested first, and the first hit returns.
        String[] paths = {"/data/local/tmp", "/data/local", "/data"};
        for (String path : paths) {
            File file = new File(path);
            if (file.exists() && file.canRead() && file.canWrite()) {
                Log.d(TAG, "Dangerous permission on: " + path);
                rootAppsDetected.add(path);
                reasonOfFraud = "Dangerous file permission";
                return true;
            }
        }
        return false;
    }

    // 1️⃣1️⃣ Deteksi trace Magisk DenyList
    private boolean isDenyListDetected() {
        // Fixed paths are checked first. If none exists, the method falls back to two shell
        // lookups, and runShellCommand records its own evidence.
        String[] paths = {
                "/sbin/.magisk",
                "/data/adb/magisk",
                "/data/adb/modules",
                "/data/adb/post-fs-data.d",
                "/data/adb/service.d"
        };

        for (String path : paths) {
            if (new File(path).exists()) {
                Log.d(TAG, "Magisk trace found: " + path);
                rootAppsDetected.add(path);
                reasonOfFraud = "Magisk DenyList trace";
                return true;
            }
        }

        // which magisk runs only if which su printed nothing.
        return runShellCommand("which su") || runShellCommand("which magisk");
    }

    private boolean detectMountNamespaceHijack() {
        // A missing file returns false without trying to open it.
        File mountInfoFile = new File("/proc/self/mountinfo");
        if (!mountInfoFile.exists()) {
            return false;
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(mountInfoFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lowercased before matching, so the flag is found in any case, and the stored
                // evidence is the lowercased line.
                line = line.toLowerCase();
                if (line.contains("data=ordered")) {
                    Log.d(TAG, "❗ Mount anomaly detected (data=ordered): " + line);
                    rootAppsDetected.add("Mount info: " + line);
                    reasonOfFraud = "Mount flag mencurigakan: data=ordered (kemungkinan remount manual)";
                    return false;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "❌ Failed to read /proc/self/mountinfo", e);
        }

        return false;
    }


    /**
     * Scans the same mount table for cache_strategy=ordered and returns true on the first match.
     * It returns false when the file is missing or cannot be read.
     */
    private boolean detectCacheStrategyAnomaly() {
        File mountInfo = new File("/proc/self/mountinfo");
        if (!mountInfo.exists()) return false;

        try (BufferedReader reader = new BufferedReader(new FileReader(mountInfo))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.toLowerCase();
                if (line.contains("cache_strategy=ordered")) {
                    Log.d(TAG, "❗ Detected cache_strategy=ordered: " + line);
                    rootAppsDetected.add("cache_strategy anomaly: " + line);
                    reasonOfFraud = "Possible rooted device (cache_strategy=ordered)";
                    return true;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "❌ Failed to read mountinfo for cache_strategy", e);
        }

        return false;
    }



    /**
     * A line counts only if it contains both a loop block device path and "magisk". The file is
     * opened without an existence check, so a missing file ends up in the IOException log.
     */
    private boolean checkLoopDeviceMount() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/mountinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("/dev/block/loop") && line.contains("magisk")) {
                    rootAppsDetected.add("Loop device mount: " + line);
                    reasonOfFraud = "Magisk module loop device";
                    return true;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Loop device check failed", e);
        }
        return false;
    }

    private boolean detectSuspiciousProps() {
        // Each value comes from getSystemProperty and must equal the insecure value exactly ("1"
        // for ro.debuggable, "0" for ro.secure). The first property that matches returns true.
        String[] suspiciousProps = {"ro.debuggable", "ro.secure"};
        for (String prop : suspiciousProps) {
            String value = getSystemProperty(prop);
            String insecureValue = "ro.secure".equals(prop) ? "0" : "1";
            if (insecureValue.equals(value)) {
                rootAppsDetected.add("Prop: " + prop + " = " + value);
                reasonOfFraud = "Suspicious system property: " + prop;
                return true;
            }
        }
        return false;
    }

    /**
     * Runs getprop as a child process and reads only the first line of its output.
     */
    private String getSystemProperty(String key) {
        Process process = null;
        BufferedReader reader = null;
        String line = "";
        try {
            // The single-string form of exec splits on whitespace, giving the arguments "getprop"
            // and key.
            process = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            line = reader.readLine();
            reader.close();
            process.destroy();
        } catch (IOException e) {
            Log.e(TAG, "getprop failed for: " + key, e);
        }
        // readLine returns null when the process printed nothing. That case and any IOException
        // both yield the empty string, so callers never get null.
        return line != null ? line : "";
    }

    /**
     * checkCallingOrSelfPermission reports GRANTED only if this process, or the IPC caller it is
     * serving, holds the permission.
     */
    private boolean detectSignatureSpoofing() {
        String[] spoofPermissions = {
                "android.permission.FAKE_PACKAGE_SIGNATURE",
                "org.microg.gms.permission.SPOOF_SIGNATURE"
        };

        for (String perm : spoofPermissions) {
            if (context.checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED) {
                rootAppsDetected.add("Spoofing permission: " + perm);
                reasonOfFraud = "Detected signature spoofing";
                return true;
            }
        }

        return false;
    }

    /**
     * Only the first stdout line is read, and any non-empty line counts. For example, which su
     * printing "/system/bin/su" is recorded as "Shell: which su -> /system/bin/su". A command that
     * cannot start is logged and returns false.
     */
    private boolean runShellCommand(String command) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String output = reader.readLine();
            process.destroy();
            if (output != null && !output.isEmpty()) {
                rootAppsDetected.add("Shell: " + command + " -> " + output);
                reasonOfFraud = "Shell command returned value";
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Shell command failed: " + command, e);
        }
        return false;
    }

    private boolean isBuildPropertySpoofed() {
        // Case-sensitive substring match. For example, TAGS of "release-keys" passes, while
        // "test-keys" is flagged.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            rootAppsDetected.add("Build.TAGS contains test-keys");
            reasonOfFraud = "Build tags suspicious";
            return true;
        }
        // Any fingerprint that contains "generic" or "magisk" as a case-sensitive substring is
        // flagged.
        if (Build.FINGERPRINT != null && (Build.FINGERPRINT.contains("generic") || Build.FINGERPRINT.contains("magisk"))) {
            rootAppsDetected.add("Build fingerprint suspicious: " + Build.FINGERPRINT);
            reasonOfFraud = "Build fingerprint spoofed";
            return true;
        }
        return false;
    }

    private boolean isMagiskIntentResolvable() {
        try {
            // Targets one explicit component, so queryIntentActivities returns a non-empty list
            // only when that activity exists and is visible to this app. Any exception is logged
            // and treated as not found.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.topjohnwu.magisk", "com.topjohnwu.magisk.SplashActivity");
            if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                rootAppsDetected.add("Magisk activity resolvable via intent");
                reasonOfFraud = "Magisk found via intent probe";
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Magisk intent probe failed", e);
        }
        return false;
    }

    private boolean detectMagiskViaChildProcess() {
        try {
            // Runs ls through sh, and the first stdout line must contain ".magisk". When ls fails,
            // its message goes to stderr, stdout stays empty, readLine returns null and the result
            // is false.
            Process process = new ProcessBuilder("sh", "-c", "ls /sbin/.magisk").start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            if (line != null && line.contains(".magisk")) {
                rootAppsDetected.add("Child process found magisk: " + line);
                reasonOfFraud = "Magisk found via isolated child process";
                return true;
            }
        } catch (IOException e) {
            Log.e(TAG, "Child process magisk check failed", e);
        }
        return false;
    }
    private boolean isFridaPortOpen() {
        return false;
    }

}
