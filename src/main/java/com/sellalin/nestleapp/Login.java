/*
 * Gates the app behind device checks and then a credential login. On create it asks Play Integrity
 * for a token and runs a Magisk scan. With a saved session it checks root, emulator, Magisk and
 * suspicious apps in that order, then opens the main screen; without one it shows the login form
 * and runs the same checks on each button press. Detected apps are sorted against a server list in
 * checkFraudAndReport, which blocks, reports or continues to cekInternet and then callLogin. Every
 * blocking dialog logs the event to the backend and closes the whole task when dismissed.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.Authorization.GenerateTokenRequest;
import com.sellalin.nestleapp.api.items.Authorization.GenerateTokenResponse;
import com.sellalin.nestleapp.api.items.Fraud.FraudPackages;
import com.sellalin.nestleapp.api.items.Fraud.FraudPackagesResponse;
import com.sellalin.nestleapp.api.items.Fraud.MaliciousPackagesRequest;
import com.sellalin.nestleapp.api.items.LogFake.LogFakeGPS;
import com.sellalin.nestleapp.api.items.LogFake.LogFakeGPSResponse;
import com.sellalin.nestleapp.api.items.LogRoot.LogRoot;
import com.sellalin.nestleapp.api.items.LogRoot.LogRootResponse;
import com.sellalin.nestleapp.util.AlertDialogManager;
import com.sellalin.nestleapp.util.ConnectionDetector;
import com.sellalin.nestleapp.util.FakeAppDetector;
import com.sellalin.nestleapp.util.RootDetectionHelper;
import com.sellalin.nestleapp.util.RootMagiskDetector;
import com.sellalin.nestleapp.util.SessionManager;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.khirr.android.privacypolicy.PrivacyPolicyDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity {

    Context context;

    Button login, privacyPolicyButton;
    EditText user, pass;
    /**
     * Trimmed username and password from the last button press. callLogin sends them, and the
     * fraud and root logs fall back to u when no session user id exists, so they must be set
     * before either runs.
     */
    String u, p;
    SessionManager session;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    AlertDialogManager alert = new AlertDialogManager();
    ProgressDialog pDialog;

    /**
     * Static, so the list and the reason outlive this activity instance and are shared by every
     * caller. checkFraudAndReport replaces the list outright, while areThereMockPermissionApps
     * appends to it.
     */
    static List<String> fakeAppsDetected = new ArrayList<>();
    static List<String> rootAppsDetected = new ArrayList<>();
    static String reasonOfFraud = "";

    private String device_id;
    private boolean isForceResetPassword = false;

    /**
     * Not read in this class; onFakeAppsDetected declares a local uid that shadows it.
     */
    static String uid;

    /**
     * Starts empty and is only changed by the Play Integrity callbacks in onCreate. callLogin
     * reads it when it builds the request, so it holds whatever value it has at that moment.
     */
    private String integrityToken = "";
    RootDetectionHelper rootHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = this;

        session = new SessionManager(getApplicationContext());
        rootHelper = new RootDetectionHelper(this);

        // Runs synchronously during onCreate, before either branch. The single result is then
        // captured by both the session path and the login-button lambdas, so the Magisk scan is
        // not repeated on later button presses.
        RootMagiskDetector.DetectionResult result = new RootMagiskDetector(this).detectAll();

        try {
            IntegrityManager integrityManager = IntegrityManagerFactory.create(context);

            // A fresh random nonce is made for every onCreate, so each integrity request carries a
            // different value.
            String nonce = java.util.UUID.randomUUID().toString();

            Task<IntegrityTokenResponse> integrityTokenResponse =
                    integrityManager.requestIntegrityToken(
                            IntegrityTokenRequest.builder()
                                    .setNonce(nonce)
                                    .setCloudProjectNumber(0L) // Google Cloud project number
                                    .build());

            // Both listeners run later on the task's callback, after onCreate has returned.
            // Nothing in this method waits for the token.
            integrityTokenResponse.addOnSuccessListener(response -> {
                integrityToken = "";
                if (!integrityToken.isEmpty()) {
                    Log.d("Integrity", "✅ Token diterima (length=" + integrityToken.length() + ")");
                    Log.d("Integrity", "Token: " + integrityToken);
                } else {
                    Log.e("Integrity", "⚠️ Token kosong walaupun success listener terpanggil");
                }
            });

            integrityTokenResponse.addOnFailureListener(e -> {
                Log.e("Integrity", "❌ Gagal ambil token: " + e.getMessage(), e);
                integrityToken = "";
            });
        } catch (Exception e) {
            Log.e("Integrity", "Error init integrity: " + e.getMessage(), e);
            integrityToken = "";
        }

        // Signed-in branch: no layout is set here. Each check shows a blocking dialog and returns,
        // so only the first failing check is logged to the backend. Only a device that passes all
        // four goes straight to MainActivity.
        if (session.isLoggedIn()) {
            if (rootHelper.isDeviceRooted()) {
                List<String> items = rootHelper.getDetectedItems();
                String reason = rootHelper.getReasonOfFraud();

                // showAlertRoot receives the helper's reason and each detected item on its own
                // line as the description that it posts to the backend.
                runOnUiThread(() -> showAlertRoot(
                        "Root Terdeteksi",
                        "Handphone Anda terdeteksi root.",
                        "Alasan: " + reason + "\n\nDetail:\n" + TextUtils.join("\n", items)));

                return;
            }

            if (isEmulator()) {
                showAlertEmulator(
                        "Emulator Terdeteksi",
                        "Aplikasi tidak bisa dijalankan di emulator."
                );
                return;
            }

            if(result != null && result.isRootDetected()){
                showAlertRoot(
                        "Root Terdeteksi",
                        "Handphone Anda terdeteksi root.",
                        "Handphone menggunakan magisk hide"
                );
                return;
            }

            // Detection reports its outcome through the callback, so the navigation happens there
            // rather than after this call.
            FakeAppDetector.detect(this, new FakeAppDetector.FakeAppCallback() {
                @Override
                public void onFakeAppsDetected(String detectedPackages) {
                    HashMap<String, String> user = session.getUserDetails();
                    String uid = null;
                    if (user != null) {
                        uid = user.get("userid");
                    }
                    // A missing session map or key becomes an empty string, so checkFraudAndReport
                    // never receives null as the uid.
                    uid = uid == null ? "" : uid;

                    checkFraudAndReport(uid, detectedPackages);
                }

                @Override
                public void onNoFakeAppsDetected() {
                    Intent intent = new Intent(Login.this, MainActivity.class);
                    startActivity(intent);
                    // finishAffinity closes this activity and every other one in the task, so Back
                    // from MainActivity cannot return to this screen.
                    finishAffinity();
                }
            });
        } else {

            setContentView(R.layout.activity_login);
            pDialog = new ProgressDialog(this);
            user = (EditText) findViewById(R.id.editUsername);
            pass = (EditText) findViewById(R.id.editPassword);
            login = (Button) findViewById(R.id.buttonCheckin);
            privacyPolicyButton = findViewById(R.id.privacyPolicyButton);

            // Both fields are read and trimmed on the UI thread before the worker thread starts,
            // because views must not be touched off the main thread.
            login.setOnClickListener(view -> {
                u = user.getText().toString().trim();
                p = pass.getText().toString().trim();

                // The emulator and root checks run on a background thread. Each dialog is posted
                // back with runOnUiThread because dialogs must be built on the main thread. The
                // order matches the signed-in branch: emulator, root helper, then Magisk.
                new Thread(() -> {
                    if (isEmulator()) {
                        runOnUiThread(() -> showAlertEmulator(
                                "Emulator Terdeteksi",
                                "Aplikasi tidak bisa dijalankan di emulator."
                        ));
                        return;
                    }

                    if (rootHelper.isDeviceRooted()) {
                        List<String> items = rootHelper.getDetectedItems();
                        String reason = rootHelper.getReasonOfFraud();

                        runOnUiThread(() -> showAlertRoot(
                                "Root Terdeteksi",
                                "Handphone Anda terdeteksi root.",
                                "Alasan: " + reason + "\n\nDetail:\n" + TextUtils.join("\n", items)));
                        return;
                    }

                    if(result != null && result.isRootDetected()){
                        runOnUiThread(() -> showAlertRoot(
                                "Root Terdeteksi",
                                "Handphone Anda terdeteksi root.",
                                "Handphone menggunakan magisk hide"
                        ));
                        return;
                    }

                    // Fake-app detection is started back on the UI thread, and its callbacks show
                    // dialogs and call cekInternet directly. Here the typed username, not a
                    // session id, is passed as the uid for reporting.
                    runOnUiThread(() -> FakeAppDetector.detect(this, new FakeAppDetector.FakeAppCallback() {
                        @Override
                        public void onFakeAppsDetected(String detectedPackages) {
                            checkFraudAndReport(u, detectedPackages);
                        }

                        @Override
                        public void onNoFakeAppsDetected() {
                            // Empty fields are checked only after the device and app checks pass,
                            // so a rooted device is blocked even when the form is blank.
                            if (!u.isEmpty() && !p.isEmpty()) {
                                // The default password forces a password reset after login
                                if (p.equalsIgnoreCase("trackora")) {
                                    // The flag is read in callLogin's success callback, which
                                    // opens ResetPassword instead of MainActivity.
                                    isForceResetPassword = true;
                                    cekInternet();
                                } else {
                                    isForceResetPassword = false;
                                    cekInternet();
                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                                builder.setMessage("Username / Password anda kosong silahkan isi dengan benar.");
                                // Only the password field is cleared, so the typed username stays
                                // in place for the next attempt.
                                builder.setPositiveButton("OK", (dialogInterface, i) -> {
                                    pass.setText("");
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        }
                    }));

                }).start();
            });

            PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(
                    Login.this,
                    "https://app.company.example/privacy-policy",
                    "https://app.company.example/privacy-policy"
            );

            privacyPolicyDialog.setTitle("App Privacy & Policy");
            privacyPolicyDialog.addPoliceLine("Examplesoft built the Trackora app as a Free app. " +
                    "This SERVICE is provided by Examplesoft at no cost and is intended for use as is. ...");

            privacyPolicyButton.setOnClickListener(view -> {
                privacyPolicyDialog.forceReset();
                privacyPolicyDialog.show();
            });
        }
    }

    /**
     * Decides what to do with a comma-separated list of suspicious package names. Empty or blank
     * input goes straight on to cekInternet. Otherwise the server's fraud list is fetched and each
     * name is sorted, and the outcome is a blocking dialog, a report prompt, or the normal login
     * flow.
     */
    private void checkFraudAndReport(String uid, String detectedPackagesStr) {
        if (detectedPackagesStr == null || detectedPackagesStr.trim().isEmpty()) {
            cekInternet();
            return;
        }

        // Splitting "a.b, c.d" gives "a.b" and " c.d"; the loop below trims each entry before
        // comparing.
        List<String> detectedPackages = Arrays.asList(detectedPackagesStr.split(","));

        ApiClient.getClient().getFraudPackage().enqueue(new Callback<FraudPackagesResponse>() {
            @Override
            public void onResponse(Call<FraudPackagesResponse> call,
                                   Response<FraudPackagesResponse> response) {

                // An HTTP error or an empty body does not block the user. The check is skipped and
                // the login flow continues.
                if (!response.isSuccessful() || response.body() == null) {
                    Log.e("FraudCheck", "Gagal ambil data fraud: " + (response == null ? "null response" : response.code()));
                    proceedAfterFraudCheck();
                    return;
                }

                List<FraudPackages> data = response.body().getData();

                List<String> blacklistDetected = new ArrayList<>();
                List<String> whitelistDetected = new ArrayList<>();
                List<String> unknownDetected = new ArrayList<>();


                for (String pkg : detectedPackages) {
                    pkg = pkg.trim();
                    boolean found = false;

                    // The first server entry whose package name matches case-insensitively wins. A
                    // match whose status is neither blacklist nor whitelist sets found but is
                    // added to no list, so it is treated as harmless. Entries with a null package
                    // name never match.
                    for (FraudPackages item : data) {
                        if (item.getPackageName() != null &&
                                item.getPackageName().equalsIgnoreCase(pkg)) {

                            found = true;
                            if ("blacklist".equalsIgnoreCase(item.getStatus())) {
                                blacklistDetected.add(pkg);
                            } else if ("whitelist".equalsIgnoreCase(item.getStatus())) {
                                whitelistDetected.add(pkg);
                            }
                            break;
                        }
                    }

                    if (!found) {
                        unknownDetected.add(pkg);
                    }
                }

                // Precedence is blacklist, then whitelist, then unknown. For example, detecting
                // "x.bad" (blacklist) and "y.new" (not listed) blocks on "x.bad" alone. Detecting
                // "x.ok" (whitelist) and "y.new" continues the login, because one whitelisted hit
                // skips the unknown branch.
                if (!blacklistDetected.isEmpty()) {
                    reasonOfFraud = "Ditemukan aplikasi blacklist";
                    // The static list is replaced, not appended to, so it holds only this run's
                    // blacklisted names.
                    fakeAppsDetected = blacklistDetected;

                    String msg = "Terdeteksi aplikasi tidak diperbolehkan:\n\n" +
                            TextUtils.join("\n", blacklistDetected);

                    // The description is the reason, a colon, then the names joined by commas, for
                    // example "reason:x.bad,z.bad". It is posted under the fake-gps event type.
                    showAlertGPS(
                            "Aplikasi Tidak Diperbolehkan",
                            msg,
                            reasonOfFraud + ":" + TextUtils.join(",", fakeAppsDetected)
                    );
                    return;
                }

                if (!whitelistDetected.isEmpty()) {
                    proceedAfterFraudCheck();
                    return;
                }

                if (!unknownDetected.isEmpty()) {
                    String msg = "Terdeteksi aplikasi tidak dikenal:\n\n" +
                            TextUtils.join("\n", unknownDetected);

                    // Unknown packages are not blocked here. The user must press the dialog's only
                    // button, which sends the names for review and then ends the app through
                    // showFinalMessage.
                    showFraudDetect(
                            "Aplikasi Tidak Dikenal",
                            msg,
                            TextUtils.join(",", unknownDetected),
                            uid
                    );
                    return;
                }

                proceedAfterFraudCheck();
            }

            @Override
            public void onFailure(Call<FraudPackagesResponse> call, Throwable t) {
                // A network failure while fetching the list also falls through to the normal login
                // flow.
                Log.e("FraudCheck", "Gagal koneksi ke server: " + t.getMessage());
                proceedAfterFraudCheck();
            }
        });
    }

    // Continues as if no app was flagged: a saved session opens MainActivity, otherwise the form
    // values are checked the same way as in onNoFakeAppsDetected.
    private void proceedAfterFraudCheck() {
        if (session.isLoggedIn()) {
            startActivity(new Intent(Login.this, MainActivity.class));
            finishAffinity();
        } else if (u == null || u.isEmpty() || p == null || p.isEmpty()) {
            new AlertDialog.Builder(Login.this)
                    .setMessage("Username / Password anda kosong silahkan isi dengan benar.")
                    .setPositiveButton("OK", (dialogInterface, i) -> pass.setText(""))
                    .show();
        } else {
            isForceResetPassword = p.equalsIgnoreCase("trackora");
            cekInternet();
        }
    }

    /* ================= REPORT BACKEND ================= */

    private void reportToBackend(String uid, String packages) {
        // Sends the uid and the comma-joined package names. Whatever the outcome, showFinalMessage
        // is shown, so this path always ends the app once the user confirms.
        ApiClient.getClient()
                .reportMaliciousPackages(new MaliciousPackagesRequest(uid, packages))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call,
                                           Response<ResponseBody> response) {
                        String msg;
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String body = response.body().string();
                                // The server's "message" field is shown when present. Otherwise
                                // the default success text is used, for example when the body is
                                // {"status":"ok"}.
                                msg = new org.json.JSONObject(body)
                                        .optString("message", "Laporan berhasil.");
                            } catch (Exception e) {
                                Log.e("FraudReport", "Parsing error: " + e.getMessage());
                                msg = "Laporan berhasil, namun terjadi kesalahan saat membaca respon.";
                            }
                        } else {
                            Log.e("FraudReport", "Server response code: " +
                                    (response == null ? "null" : response.code()));
                            msg = "Laporan gagal dikirim ke server.";
                        }
                        showFinalMessage(msg);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("FraudReport", "Error reporting: " + t.getMessage());
                        showFinalMessage("Gagal menghubungi server.");
                    }
                });
    }

    /* ================= DIALOG FINAL ================= */

    private void showFinalMessage(String message) {
        // The dialog cannot be dismissed with Back. Its only button closes every activity in the
        // task.
        new AlertDialog.Builder(this)
                .setTitle("Informasi Sistem")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Keluar", (dialog, which) -> {
                    dialog.dismiss();
                    finishAffinity();
                })
                .show();
    }

    /**
     * Reads the secure ALLOW_MOCK_LOCATION setting, where the string "1" means enabled. Any read
     * error is logged and counts as disabled. A positive result also overwrites the static
     * reasonOfFraud.
     */
    public boolean isMockLocationEnabled(Context context) {

        try {

            if ("1".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION))) {
                reasonOfFraud = "Mock Location Setting Is Enabled";
                return true;
            }
        } catch (Exception e) {
            Log.e("MockCheck", "Error check mock location: " + e.getMessage());
        }
        return false;
    }

    /**
     * Scans every installed package for a request of ACCESS_MOCK_LOCATION, ignoring this app's own
     * package. Each hit is appended once to the static fakeAppsDetected and sets reasonOfFraud.
     * The method returns true when at least one other app asks for the permission.
     */
    public static boolean areThereMockPermissionApps(Context context) {

        PackageManager pm = context.getPackageManager();
        int count = 0;

        List<ApplicationInfo> applications = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : applications) {

            try {

                // The package can be uninstalled between the list call and this lookup.
                // NameNotFoundException is then logged and that package is skipped.
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);

                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions != null) {

                    for (String requestedPermission : requestedPermissions) {

                        if ("android.permission.ACCESS_MOCK_LOCATION".equals(requestedPermission)

                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            reasonOfFraud = "Detected areThereMockPermissionApps method";
                            if (!fakeAppsDetected.contains(applicationInfo.packageName)) {
                                fakeAppsDetected.add(applicationInfo.packageName);
                            }
                            count++;
                        }

                    }

                }

            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Got exception ", e.getMessage());
            }


        }

        if (count > 0) return true;

        return false;

    }

    /**
     * Shows a progress dialog and posts the credentials with the current integrity token. On
     * success it stores the session and moves on; on failure it shows the server's error text. The
     * whole body is wrapped so an exception while building the request only hides the progress
     * dialog and logs, with no message to the user.
     */
    private void callLogin() {
        try {

            // pDialog is set up only in the login-form branch of onCreate, so it is created here
            // when this runs from the signed-in path.
            if (pDialog == null) {
                pDialog = new ProgressDialog(this);
            }

            pDialog.setMessage("Loading... ");
            pDialog.show();

            ApiInteface apiInterface = ApiClient.getClient();

            // App version sent as the device id
            try {
                device_id = "2.33.2";
            } catch (Exception e) {
            }

            // A null token is sent as an empty string.
            String token = integrityToken != null ? integrityToken : "";
            GenerateTokenRequest requestToken = new GenerateTokenRequest(u, p, device_id, token);
            Log.d("Login", "GenerateTokenRequest prepared");

            apiInterface.generateToken(requestToken).enqueue(new Callback<GenerateTokenResponse>() {

                @Override
                public void onResponse(Call<GenerateTokenResponse> call, Response<GenerateTokenResponse> response) {

                    pDialog.dismiss();
                    String message;

                    if (response.isSuccessful() && response.body() != null) {
                        GenerateTokenResponse responseMessage = response.body();

                        String frontlinerId = responseMessage.getFrontliner_id();
                        String name = responseMessage.getName();
                        String role = responseMessage.getRole();
                        String token = responseMessage.getToken();
                        String avatar = responseMessage.getAvatar();

                        // The session is saved before navigating, so the next onCreate takes the
                        // signed-in branch.
                        session.createLoginSession(frontlinerId, role, token, name, avatar);

                        if (isForceResetPassword) {
                            Intent intent = new Intent(Login.this, ResetPassword.class);
                            startActivity(intent);
                            // Only this activity is finished on the reset path, unlike the main
                            // path, which clears the whole task.
                            finish();
                        } else {
                            Intent intent = new Intent(Login.this, MainActivity.class);
                            startActivity(intent);
                            finishAffinity();
                        }

                    } else {
                        try {
                            if (response.errorBody() != null) {
                                String errorBody = response.errorBody().string();

                                org.json.JSONObject json = new org.json.JSONObject(errorBody);

                                // Error text is picked in order: a non-empty "message", else a
                                // non-empty "error", else a generic text. For example,
                                // {"error":"Invalid credentials"} shows "Invalid credentials".
                                if (json.has("message") && !json.getString("message").isEmpty()) {
                                    message = json.getString("message");
                                } else if (json.has("error") && !json.getString("error").isEmpty()) {
                                    message = json.getString("error");
                                } else {
                                    message = "Login gagal, silakan coba lagi.";
                                }
                            } else {
                                message = "Gagal memproses respon server.";
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            message = "Gagal membaca respon server.";
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                        builder.setMessage(message);
                        builder.setPositiveButton("OK", (dialogInterface, i) -> { });
                        builder.create().show();

                        Log.e("LoginError", "Code: " + response.code() + ", Message: " + message);
                    }

                }

                @Override
                public void onFailure(Call<GenerateTokenResponse> call, Throwable t) {

                    pDialog.dismiss();
                    Log.d("Dashboard", "Failed to call generate token : " + t.toString());

                    new AlertDialog.Builder(Login.this)
                            .setTitle("Error")
                            .setMessage("Gagal koneksi ke server: " + t.getMessage())
                            .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                            .show();

                }
            });

        } catch (Exception e) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            Log.e("LoginError", e.getMessage() != null ? e.getMessage() : "unknown");
        }
    }

    /**
     * Called on every path that lets the user through. With a connection it goes on to callLogin;
     * without one it only shows a warning, and the user must trigger the flow again.
     */
    public void cekInternet() {
        cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            callLogin();
        } else {
            alert.showAlertDialog(Login.this, "Peringatan", "Cek Koneksi Internet", false);
        }
    }

    /**
     * Cannot be cancelled, and its only button sends the report. The final message from
     * reportToBackend then ends the app. A null uid is sent as an empty string.
     */
    private void showFraudDetect(String title, String message,
                                 String fakeApps, String uid) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Cek", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportToBackend(uid == null ? "" : uid, fakeApps);
                dialog.dismiss();
            }
        });

        alertDialogBuilder.create().show();
    }

    /**
     * Posts a root event to the backend and shows a dialog that cannot be cancelled and whose only
     * button closes the task. The post is not awaited and its result is only logged, so the dialog
     * appears right away whatever the network does.
     */
    private void showAlertRoot(String title, String message, String desc) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Login.this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);

        SessionManager session = new SessionManager(Login.this);
        HashMap<String, String> user = session.getUserDetails();
        String userId = null;
        if (user != null) {
            userId = user.get("userid");
        }

        ApiInteface apiInterface = ApiClient.getClient();

        LogRoot requestToken;
        // The saved session id is used only when it exists and the session is logged in. Otherwise
        // the typed username is used, or an empty string when nothing was typed, such as when
        // onCreate blocks before the form is shown.
        if(userId == null || !session.isLoggedIn()){
            requestToken = new LogRoot(u == null ? "" : u, "root", desc);
        } else {
            requestToken = new LogRoot(userId, "root", desc);
        }

        apiInterface.postRoot(requestToken).enqueue(new Callback<LogRootResponse>() {

            @Override
            public void onResponse(Call<LogRootResponse> call, Response<LogRootResponse> response) {
                String message = "Gagal Root";
                if (response != null && response.isSuccessful()) {
                    message = "Success Root";
                }
                Log.d("Response", message);

            }

            @Override
            public void onFailure(Call<LogRootResponse> call, Throwable t) {
                Log.d("Response", "Gagal Root");
            }
        });

        alertDialogBuilder.setPositiveButton("Keluar", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            finishAffinity();
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * Same flow as showAlertRoot, but it posts through the fake GPS endpoint with the fake-gps
     * type. checkFraudAndReport uses it for blacklisted apps.
     */
    private void showAlertGPS(String title, String message, String desc) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Login.this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);

        SessionManager session = new SessionManager(Login.this);
        HashMap<String, String> user = session.getUserDetails();
        String userId = null;
        if (user != null) {
            userId = user.get("userid");
        }

        ApiInteface apiInterface = ApiClient.getClient();

        LogFakeGPS requestToken;
        if(userId == null || !session.isLoggedIn()){
            requestToken = new LogFakeGPS(u == null ? "" : u, "fake-gps", desc);
        } else {
            requestToken = new LogFakeGPS(userId, "fake-gps", desc);
        }

        apiInterface.postFakeGPS(requestToken).enqueue(new Callback<LogFakeGPSResponse>() {

            @Override
            public void onResponse(Call<LogFakeGPSResponse> call, Response<LogFakeGPSResponse> response) {
                String message = "Gagal Fake";
                if (response != null && response.isSuccessful()) {
                    message = "Success Fake";
                }
                Log.d("Response", message);

            }

            @Override
            public void onFailure(Call<LogFakeGPSResponse> call, Throwable t) {
                Log.d("Response", "Gagal Fake");
            }
        });

        alertDialogBuilder.setPositiveButton("Keluar", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            finishAffinity();
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * Reuses the root log endpoint with the emulator type and a fixed "Login" description, then
     * shows a dialog that cannot be cancelled and closes the task.
     */
    private void showAlertEmulator(String title, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Login.this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);

        SessionManager session = new SessionManager(Login.this);
        HashMap<String, String> user = session.getUserDetails();
        String userId = null;
        if (user != null) {
            userId = user.get("userid");
        }

        ApiInteface apiInterface = ApiClient.getClient();

        LogRoot requestToken;
        if(userId == null || !session.isLoggedIn()){
            requestToken = new LogRoot(u == null ? "" : u, "emulator", "Login");
        } else {
            requestToken = new LogRoot(userId, "emulator", "Login");
        }

        apiInterface.postRoot(requestToken).enqueue(new Callback<LogRootResponse>() {

            @Override
            public void onResponse(Call<LogRootResponse> call, Response<LogRootResponse> response) {
                String message = "Gagal Root";
                if (response != null && response.isSuccessful()) {
                    message = "Success Root";
                }
                Log.d("Response", message);

            }

            @Override
            public void onFailure(Call<LogRootResponse> call, Throwable t) {
                Log.d("Response", "Gagal Root");
            }
        });

        alertDialogBuilder.setPositiveButton("Keluar", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            finishAffinity();
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * Null Build fields are replaced with empty strings so the string checks cannot throw. Any
     * single match returns true. A real device whose fingerprint contains test-keys, or whose
     * manufacturer contains unknown, is also treated as an emulator.
     */
    public static boolean isEmulator() {
        String fingerprint = Build.FINGERPRINT != null ? Build.FINGERPRINT : "";
        String model = Build.MODEL != null ? Build.MODEL : "";
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        String brand = Build.BRAND != null ? Build.BRAND : "";
        String device = Build.DEVICE != null ? Build.DEVICE : "";
        String product = Build.PRODUCT != null ? Build.PRODUCT : "";

        return fingerprint.startsWith("generic")
                || fingerprint.contains("vbox")
                || fingerprint.contains("test-keys")
                || model.contains("Emulator")
                || model.contains("Android SDK built for x86")
                || manufacturer.contains("Genymotion")
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || "google_sdk".equals(product)
                || "sdk".equals(product)
                || "sdk_x86".equals(product)
                || "vbox86p".equals(product)
                || (Build.HARDWARE != null && (Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("goldfish")))
                || (Build.PRODUCT != null && (Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("emulator")))
                || (Build.MANUFACTURER != null && Build.MANUFACTURER.contains("unknown"));
    }


}
