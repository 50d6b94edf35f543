/*
 * Checks through the libsu Shell whether the app's main shell has root, whether the magisk command
 * answers with a version line, and whether a file exists when tested from that shell.
 */
package com.sellalin.nestleapp.util;

import com.topjohnwu.superuser.Shell;

import java.util.List;

public class SuRootChecker {


    public static boolean isRootAvailable() {
        // Shell.getShell blocks until the main shell is ready, and the result is true only when
        // that shell has root.
        return Shell.getShell().isRoot();
    }

    public static boolean isMagiskPresent() {
        try {
            // Without a root shell the command is not run at all.
            if (!Shell.getShell().isRoot()) return false;

            Shell.Result result = Shell.cmd("magisk --version").exec();
            List<String> out = result.getOut();

            if (out != null && !out.isEmpty()) {
                String version = out.get(0).toLowerCase();
                // Only the first output line counts. After lowercasing it must contain "magisk"
                // followed somewhere later by at least one digit.
                return version.matches(".*magisk.*\\d+.*");
            }
        } catch (Exception e) {
            // ignore
        }

        return false;
    }

    public static boolean isFileExistsAsRoot(String filepath) {
        try {
            // Single-quote the path so it is passed to the shell as one literal argument
            String quotedPath = "'" + filepath.replace("'", "'\\''") + "'";
            // Inside the quotes each single quote becomes '\'' (close, escaped quote, reopen), so
            // a'b is passed as 'a'\''b'. The test echoes one of two fixed words.
            Shell.Result result = Shell.cmd("[ -f " + quotedPath + " ] && echo 'exists' || echo 'notfound'").exec();
            List<String> out = result.getOut();
            // Empty output makes get(0) throw, and the catch turns that into false, as it does for
            // any shell error.
            return "exists".equals(out.get(0));
        } catch (Exception e) {
            return false;
        }
    }



}
