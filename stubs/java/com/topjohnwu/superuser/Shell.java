/*
 * Stands in for libsu's com.topjohnwu.superuser.Shell (not served by Maven Central). The main
 * shell is a root shell when an `su` found on the device's PATH starts and answers a command,
 * else a plain `sh` from the PATH; with neither, commands are not run and give no output.
 * Each command job runs its commands in a new process of the main shell's program, and its
 * Result holds what they printed.
 */
package com.topjohnwu.superuser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Shell {

    private static final long TIMEOUT_SECONDS = 20;
    private static final String ROOT_CHECK = "echo shell_ready";

    private static Shell mainShell;

    /** Absolute path of the shell program; null when the PATH has none. */
    private final String program;
    private final boolean root;

    private Shell(String program, boolean root) {
        this.program = program;
        this.root = root;
    }

    /** The main shell, made on first use. */
    public static synchronized Shell getShell() {
        if (mainShell == null) {
            String su = findOnPath("su");
            Result check = su == null ? null : run(su, new String[]{ROOT_CHECK});
            if (check != null && check.code == 0 && check.out.contains("shell_ready")) {
                mainShell = new Shell(su, true);
            } else {
                mainShell = new Shell(findOnPath("sh"), false);
            }
        }
        return mainShell;
    }

    public boolean isRoot() {
        return root;
    }

    public static Job cmd(String... commands) {
        return new Job(commands);
    }

    private static String findOnPath(String name) {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File file = new File(dir, name);
            if (!dir.isEmpty() && file.isFile() && file.canExecute()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Feeds the commands to the program's standard input and returns its exit status and the
     * lines it printed; no lines and status -1 when it cannot be started or does not finish in
     * time.
     */
    private static Result run(String program, String[] commands) {
        if (program == null) {
            return Result.NOT_RUN;
        }
        try {
            Process process = new ProcessBuilder(program)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            List<String> out = Collections.synchronizedList(new ArrayList<>());
            Thread reader = new Thread(() -> {
                try (BufferedReader lines = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = lines.readLine()) != null; ) {
                        out.add(line);
                    }
                } catch (IOException e) {
                    // The process went away; keep what was read.
                }
            });
            reader.setDaemon(true);
            reader.start();
            try (Writer in = new java.io.OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
                for (String command : commands) {
                    in.write(command);
                    in.write('\n');
                }
                in.write("exit\n");
            } catch (IOException e) {
                // The shell closed its input early; its exit status tells the rest.
            }
            boolean finished = process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (!finished) {
                process.destroyForcibly();
            }
            reader.join(TimeUnit.SECONDS.toMillis(TIMEOUT_SECONDS));
            if (!finished) {
                return Result.NOT_RUN;
            }
            return new Result(process.exitValue(), new ArrayList<>(out));
        } catch (IOException e) {
            return Result.NOT_RUN;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Result.NOT_RUN;
        }
    }

    /** Commands to run in the main shell. */
    public static final class Job {

        private final String[] commands;

        private Job(String[] commands) {
            this.commands = commands.clone();
        }

        public Result exec() {
            return run(getShell().program, commands);
        }
    }

    public static final class Result {

        private static final Result NOT_RUN = new Result(-1, Collections.emptyList());

        private final int code;
        private final List<String> out;

        private Result(int code, List<String> out) {
            this.code = code;
            this.out = out;
        }

        /** The lines the commands printed to standard output. */
        public List<String> getOut() {
            return out;
        }
    }
}
