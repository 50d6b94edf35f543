/*
 * Lets a signed-in user change their password, but first screens the device for location-spoofing
 * apps, root traces and emulator builds. onCreate runs the screening as one else-if chain, and the
 * first match opens a non-cancelable dialog whose only button ends the process. It then adds two
 * text watchers that call validatePasswords, so the button is enabled only when the new password
 * and its repeat are both valid and equal. A click reruns part of the screening on a worker thread
 * and returns to the UI thread. Only a clean result reaches cekInternet and then callResetPass,
 * which sends the request with the session's bearer token.
 */
package com.sellalin.nestleapp;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.Authorization.ResetPasswordRequest;
import com.sellalin.nestleapp.api.items.Authorization.ResetPasswordResponse;
import com.sellalin.nestleapp.api.items.LogFake.LogFakeGPS;
import com.sellalin.nestleapp.api.items.LogFake.LogFakeGPSResponse;
import com.sellalin.nestleapp.api.items.LogRoot.LogRoot;
import com.sellalin.nestleapp.api.items.LogRoot.LogRootResponse;
import com.sellalin.nestleapp.util.AlertDialogManager;
import com.sellalin.nestleapp.util.ConnectionDetector;
import com.sellalin.nestleapp.util.RootUtil;
import com.sellalin.nestleapp.util.SessionManager;
import com.scottyab.rootbeer.RootBeer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps view references, the submitted password strings and the session helper in fields, so the
 * click handler, callResetPass and the dialog helpers share one set of state.
 */
public class ResetPassword extends AppCompatActivity {
    Context context;
    ProgressDialog pDialog;
    EditText newPassword, currentPassword, repeatNewPassword;
    TextView txtMsg, txtMsgPass, txtMsgNewPass, txtMsgConfirmPass;
    Button resetPasswordBtn;
    /**
     * Set on each button click and set again inside callResetPass, so they hold the values
     * captured at submit time. The text watchers use local variables with the same names instead.
     */
    String repeatNewPass, currentPass, newPass;
    ConnectionDetector cd;
    /**
     * Assigned by cekInternet from ConnectionDetector each time it runs, so the initial false is
     * always overwritten before it is read.
     */
    Boolean isInternetPresent = false;
    AlertDialogManager alert = new AlertDialogManager();
    SessionManager sessionManager;
    /**
     * Static, so it is shared by every instance of this activity and survives recreation. It keeps
     * the userid value read by the most recent callResetPass.
     */
    static String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why it comes ahead
        // of both the screening checks and the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Menghilangkan ActionBar
        context = this;
        // Kept in a field because callResetPass reads the user id and token from it, and the
        // success dialog calls logoutUser on it.
        sessionManager = new SessionManager(context);

        // rootchecker
        // Dapatkan daftar aplikasi fake GPS yang terpasang di perangkat
        List<String> fakeApps = getMockLocationOrFakeGPSApps(this);

        // Jika ditemukan aplikasi fake GPS, tampilkan alert
        if (!fakeApps.isEmpty()) {
            // Only the first entry is shown. Entries from the mock-location permission scan come
            // first, in package manager order, followed by any names matched from the fixed list.
            String fakeAppName = fakeApps.get(0); // Tampilkan hanya satu nama aplikasi dengan tambahan kata-kata khusus
            String message = "Ditemukan aplikasi fake GPS: " + fakeAppName + ". Silahkan uninstall fake apps Anda";
            showAlertGPS("Fake Apps Terdeteksi", message);
        }
        // Mengecek apakah aplikasi fake GPS terpasang
        else if (isFakeAppInstalled(this)) {
            // Reached only when getMockLocationOrFakeGPSApps returned an empty list. The exact
            // names checked in isFakeAppInstalled also appear in that method's list, so a hit here
            // comes from its keyword substring scan.
            showAlertGPS("Fake Apps Terdeteksi", "Aplikasi fake terdeteksi. Silahkan uninstall fake apps Anda");
        }
        // Pengecekan untuk root
        else if (isDeviceRooted()) {
            // Because the checks are chained with else-if, at most one detection dialog opens in
            // onCreate. The root probes run only when no spoofing app was found.
            showAlertRoot("Root Terdeteksi", "Handphone Anda terdeteksi root.");
        } else if (isMagiskInstalled()) {
            // isMagiskInstalled looks up a single package by name. isRootInstalled, next in the
            // chain, scans every installed package, runs shell probes and tests paths, so it costs
            // more.
            showAlertRoot("Magisk Terdeteksi", "Handphone Anda terdeteksi root.");
        } else if (isRootInstalled(this)) {
            showAlertRoot("Root Terdeteksi", "Handphone Anda terdeteksi root.");
        }
        // Pengecekan root lebih lanjut jika ada
        else if (detectRootOrCloakingApps()) {
            // detectRootOrCloakingApps combines package-name, install-path, class-loading,
            // running-task and su-path probes, and stops at the first that returns true.
            showAlertRoot("Root Terdeteksi", "Handphone Anda terdeteksi root.");
        } else if (RootUtil.isDeviceRooted()) {
            // The RootUtil helper class is consulted only after every root probe above has
            // returned false.
            showAlertRoot("Root Terdeteksi", "Handphone Anda terdeteksi root.");
        }
        // Pengecekan untuk emulator
        else if (isEmulator()) {
            // Emulator detection is the last link in the chain, so a rooted emulator gets the root
            // dialog rather than this one.
            showAlertEmulator("Emulator Terdeteksi", "Aplikasi tidak bisa dijalankan di emulator.");
        }

        // The layout is still inflated after a detection dialog opens. The dialogs do not stop
        // onCreate, so the screen is built and wired behind them.
        setContentView(R.layout.activity_reset_password);

        // One ProgressDialog is reused for every request. callResetPass shows it, and each result
        // path (success, error, failure or synchronous exception) dismisses it.
        pDialog = new ProgressDialog(this);
        currentPassword = findViewById(R.id.currentPassword);
        newPassword = findViewById(R.id.newPassword);
        repeatNewPassword = findViewById(R.id.repeatNewPassword);
        resetPasswordBtn = findViewById(R.id.resetPasswordBtn);
        txtMsgPass = findViewById(R.id.txtMsgCurrentPass);
        txtMsgNewPass = findViewById(R.id.txtMsgNewPass);
        txtMsgConfirmPass = findViewById(R.id.txtMsgConfirmPass);
        txtMsg = findViewById(R.id.txtMsg);

        // Validasi real-time untuk Password Baru (newPassword)
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so leading or trailing spaces neither count toward the length and
                // character rules nor reach the server, since the click handler trims the same
                // way.
                String newPass = s.toString().trim();

                // Validasi password baru
                if (newPass.isEmpty()) {
                    txtMsgNewPass.setVisibility(View.VISIBLE);
                    txtMsgNewPass.setText("Password tidak boleh kosong.");
                } else if (!isValidPassword(newPass)) {
                    // isValidPassword needs at least 8 characters, with at least one lowercase
                    // letter, one uppercase letter, one digit and one of @#$%^&+=!. For example,
                    // Abcdef1! passes, while Abcdefg1 fails because it has no special character.
                    txtMsgNewPass.setVisibility(View.VISIBLE);
                    txtMsgNewPass.setText("Password harus minimal 8 karakter dan mengandung huruf besar, huruf kecil, angka dan karakter khusus.");
                } else {
                    // The hint hides as soon as the new password passes on its own. Whether it
                    // matches the confirmation is reported only by the other watcher through
                    // txtMsg.
                    txtMsgNewPass.setVisibility(View.GONE);
                }

                // Validasi ulang dengan repeatNewPassword
                validatePasswords();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

// Validasi real-time untuk Ulangi Password Baru (repeatNewPassword)
        repeatNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both values are read and trimmed the same way as on submit, so the equality test
                // matches what will actually be sent.
                String repeatNewPass = s.toString().trim();
                String newPass = newPassword.getText().toString().trim();

                // Sembunyikan pesan error sebelumnya
                txtMsgConfirmPass.setVisibility(View.GONE);
                // Both confirmation hints are cleared before the checks, so after any edit at most
                // one of them is visible.
                txtMsg.setVisibility(View.GONE);

                // Validasi ulangi password baru
                if (repeatNewPass.isEmpty()) {
                    txtMsgConfirmPass.setVisibility(View.VISIBLE);
                    txtMsgConfirmPass.setText("Ulangi password baru tidak boleh kosong.");
                } else if (!isValidPassword(repeatNewPass)) {
                    txtMsgConfirmPass.setVisibility(View.VISIBLE);
                    txtMsgConfirmPass.setText("Password harus minimal 8 karakter dan mengandung huruf besar, huruf kecil, angka dan karakter khusus.");
                } else if (!repeatNewPass.equals(newPass)) {
                    // The mismatch message appears only once the confirmation itself is valid. It
                    // is refreshed only by edits to this field, while validatePasswords still
                    // keeps the button disabled whenever the two differ.
                    txtMsg.setVisibility(View.VISIBLE);
                    txtMsg.setText("Password baru dan konfirmasi tidak sama.");
                }

                // Validasi ulang dengan newPassword
                validatePasswords();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Each click repeats part of the device screening before any network work is done.
        resetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three fields are read here on the UI thread before the worker thread starts,
                // and callResetPass reads them again right before sending.
                currentPass = currentPassword.getText().toString().trim();
                newPass = newPassword.getText().toString().trim();
                repeatNewPass = repeatNewPassword.getText().toString().trim();

                // The package scans, file probes and shell commands run on a plain background
                // thread so they do not block the UI thread. The thread is not tied to the
                // activity lifecycle.
                new Thread(() -> {


                    // Eksekusi deteksi fake GPS dan root secara async
                    boolean isFakeAppInstalled = isFakeAppInstalled(ResetPassword.this);
                    boolean isDeviceRooted = isDeviceRooted();
                    // These three probes are the only ones run off the main thread. The remaining
                    // checks in the chain below run on the UI thread inside runOnUiThread.
                    List<String> fakeApps = getMockLocationOrFakeGPSApps(ResetPassword.this);

                    // Update UI di Main Thread
                    runOnUiThread(() -> {
                        // rootchecker
                        // Jika ditemukan aplikasi fake GPS, tampilkan alert
                        if (!fakeApps.isEmpty()) {
                            String fakeAppName = fakeApps.get(0); // Menampilkan satu nama aplikasi
                            String message = "Ditemukan aplikasi fake GPS: " + fakeAppName + ". Silahkan uninstall fake apps Anda";
                            showAlertGPS("Fake Apps Terdeteksi", message);
                        } else if (isFakeAppInstalled) {
                            showAlertGPS("Fake Apps Terdeteksi", "Aplikasi fake terdeteksi. Silahkan uninstall fake apps Anda");
                        } else if (isDeviceRooted || detectRootOrCloakingApps() || isRootInstalled(ResetPassword.this)) {
                            showAlertRoot("Root Terdeteksi", "Handphone Anda terdeteksi root.");
                        } else if (isEmulator()) {
                            showAlertEmulator("Emulator Terdeteksi", "Aplikasi tidak bisa dijalankan di emulator.");
                        } else {
                            // The request goes out only when every check in this chain came back
                            // negative.
                            cekInternet(); // Pastikan cekInternet dipanggil di Main Thread
                        }
                    });
                }).start(); // Mulai eksekusi deteksi di background thread
            }
        });
    }

// Fungsi untuk memvalidasi kedua input password
    private void validatePasswords() {
        // Reads both fields fresh instead of taking a watcher argument, so either watcher can call
        // it and the result always reflects both inputs together.
        String newPass = newPassword.getText().toString().trim();
        String repeatNewPass = repeatNewPassword.getText().toString().trim();

        // Validasi password baru dan konfirmasi
        boolean isNewPassValid = !newPass.isEmpty() && isValidPassword(newPass);
        boolean isRepeatPassValid = !repeatNewPass.isEmpty() && isValidPassword(repeatNewPass);
        // equals is case-sensitive and compares the trimmed strings. Two empty fields would match,
        // but the emptiness tests above already reject them.
        boolean isPasswordMatch = newPass.equals(repeatNewPass);

        // Hanya aktifkan tombol jika semua validasi terpenuhi
        if (isNewPassValid && isRepeatPassValid && isPasswordMatch) {
            // Until one of the two watched fields is edited, the button keeps whatever enabled
            // state the layout gives it, because this is the only place that changes it.
            resetPasswordBtn.setEnabled(true);
        } else {
            resetPasswordBtn.setEnabled(false);
        }
    }



    // Fungsi untuk memeriksa apakah password memenuhi kriteria
    private boolean isValidPassword(String password) {
        // Validasi password minimal 8 karakter, huruf besar, huruf kecil, angka, dan karakter khusus
        return password.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@#$%^&+=!]).{8,}$");
    }

    // Fungsi untuk menampilkan alert
    private void showAlert(String title, String message) {
        // Builds a cancelable one-button dialog on this activity. The OK button has no listener,
        // so pressing it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    /**
     * Sends the change-password request. It is reached only through cekInternet once screening and
     * the connectivity check pass, and it must run on the UI thread because it shows pDialog.
     */
    private void callResetPass(){
        // Reads the three fields again, overwriting what the click handler stored, so the request
        // carries the text present at send time.
        currentPass = currentPassword.getText().toString().trim();
        newPass = newPassword.getText().toString().trim();
        repeatNewPass = repeatNewPassword.getText().toString().trim();



        // get user data from session
        HashMap<String, String> UserDetails = sessionManager.getUserDetails();
        //simpan token nya disini
        uid = UserDetails.get("userid");
        // String concatenation turns a missing token into the text null, so the header is always
        // built with the Bearer prefix whether or not a token is stored.
        String token = UserDetails.get("token");
        String tokenauth = "Bearer " + token;

        // The try covers only building and enqueueing the call. Errors raised later inside the
        // asynchronous callbacks are handled there, not by the catch at the bottom.
        try {
            pDialog.setMessage("Loading..");
            // The progress dialog stays up until a callback or the outer catch dismisses it.
            pDialog.show();

            // API Call with Token Authorization
            // Create your request object
            ResetPasswordRequest requestBody = new ResetPasswordRequest(uid,currentPass, newPass, repeatNewPass);
            // The body carries the user id, current password, new password and confirmation in
            // that constructor order, while the authorization value is passed as a separate
            // argument.
            Call<ResetPasswordResponse> call = ApiClient.getClient().resetPasswordRequest(requestBody, tokenauth);

            // enqueue runs the call asynchronously. On Android, Retrofit delivers both callbacks
            // on the main thread, which is why they can show dialogs directly.
            call.enqueue(new Callback<ResetPasswordResponse>() {
                @Override
                public void onResponse(Call<ResetPasswordResponse> call, Response<ResetPasswordResponse> response) {
                    pDialog.dismiss();

                    if (response.isSuccessful() && response.body() != null) {
                        // The success dialog cannot be cancelled, so the user has to press OK,
                        // which calls logoutUser on the session manager.
                        showSuccessDialogAndNavigate("Berhasil", "Password berhasil diubah!");
                    } else {
                        try {
                            // An OkHttp error body can be read only once. A missing or non-JSON
                            // body throws here and lands in the catch, which shows the generic
                            // read-failure dialog.
                            String errorBody = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorBody);
                            // For an error body {"message":"Invalid","errors":{"password":["too
                            // short"]}}, the dialog text becomes Invalid, a blank line, then "-
                            // too short". Without a message key, the default text is used instead.
                            String message = jsonObject.optString("message", "Terjadi kesalahan.");
                            JSONObject errors = jsonObject.optJSONObject("errors");

                            // The message line is followed by an empty line even when there is no
                            // errors object.
                            StringBuilder errorMessages = new StringBuilder(message + "\n\n");

                            if (errors != null) {
                                Iterator<String> keys = errors.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    // getJSONArray throws if a key's value is not an array. That
                                    // sends the whole response to the generic read-failure dialog
                                    // rather than showing partial text.
                                    JSONArray errorArray = errors.getJSONArray(key);
                                    for (int i = 0; i < errorArray.length(); i++) {
                                        errorMessages.append("- ").append(errorArray.getString(i)).append("\n");
                                    }
                                }
                            }

                            showAlertDialog("Gagal", errorMessages.toString());
                        } catch (Exception e) {
                            showAlertDialog("Kesalahan", "Gagal membaca pesan kesalahan.");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResetPasswordResponse> call, Throwable t) {
                    // onFailure covers transport problems such as no connection or a timeout, as
                    // well as errors converting the response. t.getMessage() may be null, and is
                    // then shown as the text null.
                    pDialog.dismiss();
                    showAlertDialog("Jaringan Error", "Terjadi kesalahan jaringan: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            pDialog.dismiss();
            // Reached only if building or enqueueing the call throws synchronously. The dialog is
            // still dismissed so it does not stay open.
            showAlertDialog("Kesalahan", "Terjadi kesalahan: " + e.getMessage());
        }
    }

    /**
     * Uses the context field set in onCreate. The dialog is cancelable and its OK button has no
     * listener, so it only informs the user.
     */
    private void showAlertDialog(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Any navigation after success comes from logoutUser. This method itself starts no activity
     * and finishes nothing.
     */
    private void showSuccessDialogAndNavigate(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> sessionManager.logoutUser())
                .show();
    }


    /**
     * Creates a new ConnectionDetector on every call. The request is sent only when the detector
     * reports a connection; otherwise the shared AlertDialogManager shows a warning and nothing is
     * sent.
     */
    public void cekInternet() {
        cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            callResetPass();
        } else {
            alert.showAlertDialog(this, "Peringatan", "Cek Koneksi Internet", false);
        }
    }

    /**
     * Shows a blocking exit dialog and, at the same time, posts a root event through postRoot. The
     * post's outcome is only logged and never changes the dialog.
     */
    private void showAlertRoot(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false); // Prevent dismissing the alert by clicking outside

        // Check if the user is logged in and get the user ID from the session manager
        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> userDetails = sessionManager.getUserDetails();
        // userId is null when no session value exists, and it is passed to LogRoot unchanged in
        // both branches below.
        String userId = userDetails.get("userid");

        // Determine the user_id to send based on login status
        LogRoot logRoot;

        if (userId != null && sessionManager.isLoggedIn()) {
            // User is logged in, use their user ID
            logRoot = new LogRoot(userId, "root", "Login");  // Send user_id and activity type: "Login" user
        } else {
            // User is not logged in or user_id is not available
            logRoot = new LogRoot(userId, "root", "Login");
        }

        // API postRoot call
        Call<LogRootResponse> call = ApiClient.getClient().postRoot(logRoot);

        // The callback never touches the dialog, so the dialog appears and its exit button works
        // whether or not the log request completes.
        call.enqueue(new Callback<LogRootResponse>() {
            @Override
            public void onResponse(Call<LogRootResponse> call, Response<LogRootResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("Response", "Success Root");
                } else {
                    Log.d("Response", "Gagal Root");
                }
            }

            @Override
            public void onFailure(Call<LogRootResponse> call, Throwable t) {
                Log.d("Response", "Gagal Root");
            }
        });

        // Add the "Keluar" button to exit the app
        builder.setPositiveButton("Keluar", (dialog, which) -> {
            dialog.dismiss();
            // System.exit ends the process at once, so a log request that is still in flight may
            // never finish.
            System.exit(0);  // Close the app
        });

        // Show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same pattern as showAlertRoot, but it posts a LogFakeGPS record with the type fake-gps
     * through postFakeGPS.
     */
    private void showAlertGPS(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false); // Prevent dismissing the alert by clicking outside

        // Check if the user is logged in and get the user ID from the session manager
        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> userDetails = sessionManager.getUserDetails();
        // As in the root variant, a null userId is passed through unchanged when no session
        // exists.
        String userId = userDetails.get("userid");

        // Determine the user_id to send based on login status
        LogFakeGPS logFakeGPS;

        if (userId != null && sessionManager.isLoggedIn()) {
            // User is logged in, use their user ID
            logFakeGPS = new LogFakeGPS(userId, "fake-gps", "Login");  // Send user_id and activity type: "Login" user
        } else {
            // User is not logged in or user_id is not available
            logFakeGPS = new LogFakeGPS(userId, "fake-gps", "Login");
        }

        // API postFakeGPS call
        Call<LogFakeGPSResponse> call = ApiClient.getClient().postFakeGPS(logFakeGPS);

        // The log messages differ from the root variant only in the word Fake, which is how the
        // two posts can be told apart in logcat.
        call.enqueue(new Callback<LogFakeGPSResponse>() {
            @Override
            public void onResponse(Call<LogFakeGPSResponse> call, Response<LogFakeGPSResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("Response", "Success Fake");
                } else {
                    Log.d("Response", "Gagal Fake");
                }
            }

            @Override
            public void onFailure(Call<LogFakeGPSResponse> call, Throwable t) {
                Log.d("Response", "Gagal Fake");
            }
        });

        // Add the "Keluar" button to exit the app
        builder.setPositiveButton("Keluar", (dialog, which) -> {
            dialog.dismiss();
            // Exits the whole process, not just this activity, so no other screen of the app stays
            // open.
            System.exit(0);  // Close the app
        });

        // Show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reuses the LogRoot type and the postRoot endpoint with the type emulator, so emulator events
     * go to the same route as root events and differ only in that field.
     */
    private void showAlertEmulator(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false); // Prevent dismissing the alert by clicking outside

        // Check if the user is logged in and get the user ID from the session manager
        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> userDetails = sessionManager.getUserDetails();
        String userId = userDetails.get("userid");

        // Determine the user_id to send based on login status
        LogRoot logRoot;

        if (userId != null && sessionManager.isLoggedIn()) {
            // User is logged in, use their user ID
            logRoot = new LogRoot(userId, "emulator", "Login");  // Send user_id and activity type: "Login" user
        } else {
            // User is not logged in or user_id is not available
            logRoot = new LogRoot(userId, "emulator", "Login");
        }

        // API postRoot call
        Call<LogRootResponse> call = ApiClient.getClient().postRoot(logRoot);

        // The log lines reuse the Root wording, so an emulator post cannot be told apart from a
        // root post by its log text alone.
        call.enqueue(new Callback<LogRootResponse>() {
            @Override
            public void onResponse(Call<LogRootResponse> call, Response<LogRootResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("Response", "Success Root");
                } else {
                    Log.d("Response", "Gagal Root");
                }
            }

            @Override
            public void onFailure(Call<LogRootResponse> call, Throwable t) {
                Log.d("Response", "Gagal Root");
            }
        });

        // Add the "Keluar" button to exit the app
        builder.setPositiveButton("Keluar", (dialog, which) -> {
            dialog.dismiss();
            System.exit(0);  // Close the app
        });

        // Show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //emulator checker
    public static boolean isEmulator() {
        // Static and without side effects. It ORs case-sensitive prefix, substring and equality
        // tests on Build fields and returns true on the first match. For example, any build whose
        // fingerprint contains test-keys counts as an emulator even on real hardware.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("vbox")
                || Build.FINGERPRINT.contains("test-keys")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || "sdk".equals(Build.PRODUCT)
                || "sdk_x86".equals(Build.PRODUCT)
                || "vbox86p".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("ranchu")  // Check for ranchu hardware (common in newer emulators)
                || Build.HARDWARE.contains("goldfish")  // Check for goldfish hardware (common in older emulators)
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("emulator")
                || Build.MANUFACTURER.contains("unknown");
    }
    // pengecekan apakah aplikasi hiding rooting ada di hasfon

    private boolean isHiddenAppInstalled() {
        // Scans every installed package once against three exact names. On Android 11 and later,
        // the list returned depends on the package visibility this app declares.
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            String packageName = packageInfo.packageName;
            if (packageName.equals("com.devadvance.rootcloak") ||
                    packageName.equals("com.saurik.substrate") ||
                    packageName.equals("de.robv.android.xposed.installer")) {
                Log.d("Detection", "Hidden app detected: " + packageName);
                // Returns on the first match, so only one detected name is ever logged per call.
                return true;
            }
        }
        return false;
    }

    private boolean isSuspiciousAppDetected() {
        // Checks only whether each fixed path exists, and returns on the first one found.
        String[] paths = {
                "/data/app/com.devadvance.rootcloak-1",
                "/data/app/com.saurik.substrate-1",
                "/data/app/de.robv.android.xposed.installer-1"
        };
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                Log.d("Detection", "Suspicious app found at: " + path);
                return true;
            }
        }
        return false;
    }

    private boolean isXposedActive() {
        try {
            // Class.forName succeeds only if the class is reachable from this app's class loader;
            // otherwise ClassNotFoundException yields false. forName never returns null, so the
            // null test is always true once it returns.
            Class<?> clazz = Class.forName("de.robv.android.xposed.XposedBridge");
            return clazz != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private boolean detectHiddenActivities() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getRunningTasks is capped at 100 entries here. Since Android 5.0 it returns only the
        // caller's own tasks, so the comparison mostly sees this app's own task list.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            if (task.baseActivity.getPackageName().equals("com.devadvance.rootcloak")) {
                Log.d("Detection", "Hidden activity detected: " + task.baseActivity.getPackageName());
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the three properties in array order and returns true on the first suspicious value. An
     * empty or null ro.debuggable ends the loop with false, so ro.secure is then never reached.
     */
    private boolean detectSuspiciousSystemProperties() {
        // List sifat-sifat sistem yang dianggap mencurigakan
        String[] properties = { "ro.build.selinux", "ro.debuggable", "ro.secure" };

        for (String property : properties) {
            // Each value comes from a separate getprop process and is null when exec fails or no
            // line was printed.
            String value = getSystemProperty(property);
            Log.d("SystemProperty", property + " = " + value); // Log hasil untuk setiap properti

            // Cek nilai properti ro.debuggable (1 = perangkat debug, 0 = perangkat normal)
            if ("ro.debuggable".equals(property)) {
                if (value == null || value.isEmpty()) {
                    Log.d("Detection", "Value for ro.debuggable is null or empty. Cannot determine device state.");
                    return false;
                }
                // A value of 1 ends the scan with true. A value of 0, or any other value, is
                // logged and the loop moves on to the next property.
                if ("1".equals(value)) {
                    Log.d("Detection", "Device is debuggable. Potentially suspicious.");
                    return true;
                } else if ("0".equals(value)) {
                    Log.d("Detection", "Device is not debuggable. This is normal.");
                } else {
                    Log.d("Detection", "Unexpected value for ro.debuggable: " + value);
                }
            }

            // Cek nilai properti ro.build.selinux (enforcing = normal)
            if ("ro.build.selinux".equals(property)) {
                // Any value other than the three named ones, including null, is only logged and
                // does not change the result.
                if ("enforcing".equals(value)) {
                    Log.d("Detection", "SELinux is enforcing. This is normal.");
                } else if ("permissive".equals(value) || "disabled".equals(value)) {
                    Log.d("Detection", "SELinux is not enforcing. Potentially suspicious.");
                    return true;
                } else {
                    Log.d("Detection", "Unexpected SELinux value: " + value);
                }
            }

            // Cek nilai properti ro.secure (1 = secure boot, 0 = tidak aman)
            if ("ro.secure".equals(property)) {
                // Only the exact string 0 counts as suspicious, so null, 1 or anything else leaves
                // the result unchanged.
                if ("0".equals(value)) {
                    Log.d("Detection", "Secure boot is not enabled. Potentially suspicious.");
                    return true;
                }
            }
        }

        return false; // Tidak ada properti yang mencurigakan
    }

    private String getSystemProperty(String propertyName) {
        try {
            // Runs getprop for one property and returns its first output line. It returns null
            // when exec throws an IOException or the command prints nothing.
            Process process = Runtime.getRuntime().exec("getprop " + propertyName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean detectUnauthorizedFileAccess() {
        // A path counts only if it both exists and can be executed by this app, so a present but
        // non-executable file is ignored.
        String[] sensitivePaths = {
                "/system/bin/su",
                "/system/xbin/su",
                "/system/app/Superuser.apk"
        };

        for (String path : sensitivePaths) {
            File file = new File(path);
            if (file.exists() && file.canExecute()) {
                Log.d("Detection", "Unauthorized access detected: " + path);
                return true;
            }
        }
        return false;
    }

    public boolean isMagiskInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent or not
            // visible to this app, which maps to false. Any other exception propagates to the
            // caller.
            getPackageManager().getPackageInfo("com.topjohnwu.magisk", PackageManager.GET_ACTIVITIES);
            Log.d("TAG", "Magisk is installed");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //LIST FAKE GPS
    public List<String> getMockLocationOrFakeGPSApps(Context context) {
        // Builds the list in two passes over the same installed-package snapshot. The first pass
        // adds apps that request the mock location permission, and the second adds known names
        // matched while ignoring case.
        List<String> fakeLocationApps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        // Cek aplikasi dengan izin ACCESS_MOCK_LOCATION
        for (ApplicationInfo packageInfo : packages) {
            try {
                // Makes one extra package lookup per installed app, so this pass grows with the
                // number of apps. A package removed between the two calls throws
                // NameNotFoundException and is skipped.
                PackageInfo pkgInfo = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = pkgInfo.requestedPermissions;

                if (requestedPermissions != null) {
                    for (String permission : requestedPermissions) {
                        // break stops at the first matching permission, so a package is added at
                        // most once in this pass.
                        if (permission.equals("android.permission.ACCESS_MOCK_LOCATION")) {
                            fakeLocationApps.add(packageInfo.packageName);
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Cek aplikasi berdasarkan daftar nama yang diketahui sebagai fake GPS
        String[] fakeGPSNames = {
                "com.fakegps.fakegps",
                "com.gpsjoystick",
                "com.locationfaker",
                "com.lexa.fakegps",
                "com.just4funtools.fakegpslocationprofessional",
                "com.discipleskies.mock_location_spoofer",
                "com.theappninjas.fakegpsjoystick",
                "com.locationchanger",
                "com.hopefactory2021.fakegpslocation",
                "com.fakegps.locationchanger",
                "com.fakegpsjoystick.anyspoofer",
                "com.rasfer.mock.location",
                "com.rosteam.gpsemulator",
                "com.tenorshare.ianygo.fakegps",
                "fake.gps.location.emulator",
                "fakegps.fakelocation.mocklocation.gpsfaker",
                "project.listick.fakegps",
                "ru.gavrikov.mocklocations",
                "top.tinysoft.fakegps",
                "com.blogspot.newapphorizons.fakegps",
                "com.mobile.fakelocation",
                "com.androidsc.fakegpsgo.pro",
                "com.incorporateapps.fakegps_route",
                "com.mock.cartage",
                "com.pogoskill.fakegps",
                "com.evezzon.fakegps",
                "com.rasfar.mock.location",
                "com.wondershare.virtuallocation",
                "fr.dvilleneuve.lockito",
                "com.incorporateapps.fakegps.fre"
        };

        // Cek apakah aplikasi dengan nama tersebut terinstal
        for (ApplicationInfo packageInfo : packages) {
            // Compares every installed package against every known name, so the cost is the number
            // of installed apps times the list length.
            for (String fakeGpsName : fakeGPSNames) {
                if (packageInfo.packageName.equalsIgnoreCase(fakeGpsName)) {
                    // The contains check skips a name already stored with the same spelling, such
                    // as one the permission pass added, so such a package is not listed twice.
                    if (!fakeLocationApps.contains(fakeGpsName)) {
                        fakeLocationApps.add(fakeGpsName);
                    }
                }
            }
        }

        // Never null. It is empty when neither pass matched, which is the condition onCreate and
        // the click handler test.
        return fakeLocationApps;
    }

    //FAKE GPS
    public boolean isFakeAppInstalled(Context context) {
        // Returns true at the first hit, first from direct lookups of known package names, then
        // from a keyword substring scan of every installed package.
        PackageManager pm = context.getPackageManager();
        String[] fakeGpsPackages = {
                "com.fakegps.fakegps",
                "com.gpsjoystick",
                "com.locationfaker",
                "com.lexa.fakegps",
                "com.just4funtools.fakegpslocationprofessional",
                "com.discipleskies.mock_location_spoofer",
                "com.theappninjas.fakegpsjoystick",
                "com.locationchanger",
                "com.hopefactory2021.fakegpslocation",
                "com.fakegps.locationchanger",
                "com.fakegpsjoystick.anyspoofer",
                "com.rasfer.mock.location",
                "com.rosteam.gpsemulator",
                "com.tenorshare.ianygo.fakegps",
                "fake.gps.location.emulator",
                "fakegps.fakelocation.mocklocation.gpsfaker",
                "project.listick.fakegps",
                "ru.gavrikov.mocklocations",
                "top.tinysoft.fakegps",
                "com.hopefactory2021.fakegpslocation",
                "com.mobile.fakelocation",
                "com.androidsc.fakegpsgo.pro",
                "com.incorporateapps.fakegps_route",
                "com.mock.cartage",
                "com.pogoskill.fakegps",
                "com.evezzon.fakegps",
                "com.rasfar.mock.location",
                "com.wondershare.virtuallocation",
                "fr.dvilleneuve.lockito",
                "com.incorporateapps.fakegps.fre"
        };

        // Keywords are matched as substrings of the lowercased package name, so a short keyword
        // such as spoof matches any package that contains that text anywhere.
        List<String> allPossibleFakeGpsPackageKeywords = Arrays.asList(
                "fakegps",
                "gpsjoystick",
                "locationfaker",
                "lexa.fakegps",
                "locationchanger",
                "ianygo",
                "gpsemulator",
                "mocklocation",
                "listick",
                "tinysoft",
                "hopefactory",
                "discipleskies",
                "just4funtools",
                "spoof",
                "rasfer",
                "rosteam"
        );

        // Cek aplikasi berdasarkan nama paket
        for (String packageName : fakeGpsPackages) {
            try {
                // A successful lookup means the package is installed and visible.
                // NameNotFoundException moves on to the next name, and any other exception is
                // logged before the loop continues.
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                Log.d("MockLocationCheck", "Fake GPS detected (known): " + packageName);
                return true; // Aplikasi fake GPS ditemukan
            } catch (PackageManager.NameNotFoundException ignored) {
            } catch (Exception e) {
                Log.e("MockLocationCheck", "Error checking known package: " + e.getMessage());
            }
        }

        // Cek aplikasi yang berhubungan dengan fake GPS berdasarkan kata kunci
        try {
            List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo app : apps) {
                // Lowercasing the package name makes the match case-insensitive, because every
                // keyword is already lowercase.
                String name = app.packageName.toLowerCase();
                for (String keyword : allPossibleFakeGpsPackageKeywords) {
                    if (name.contains(keyword)) {
                        Log.d("MockLocationCheck", "Fake GPS detected (keyword): " + name);
                        return true; // Aplikasi fake GPS ditemukan berdasarkan kata kunci
                    }
                }
            }
        } catch (Exception e) {
            Log.e("MockLocationCheck", "Error checking installed apps: " + e.getMessage());
        }

        return false; // Tidak ditemukan aplikasi fake GPS
    }

    // Fungsi untuk mengecek apakah perangkat di-root
    public boolean isRootInstalled(Context context) {
        // Works in three stages in order: substring matches on installed package names, then which
        // probes through runShellCommand, then fixed path existence. The first stage that succeeds
        // returns true.
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        // Daftar kata kunci yang berkaitan dengan root
        List<String> rootApps = new ArrayList<>();
        // Entries are lowercased before comparison and matched as substrings. A short entry
        // therefore also covers any longer entry that contains the same text.
        rootApps.add("com.tsng.hidemyapplist");
        rootApps.add("org.lsposed.manager");
        rootApps.add("magisk");
        rootApps.add("com.formyhm.hiderootPremium");
        rootApps.add("com.topjohnwu.magisk");  // Magisk
        rootApps.add("eu.chainfire.supersu");  // SuperSU
        rootApps.add("com.noshufou.android.su");
        rootApps.add("com.koushikdutta.rommanager");
        rootApps.add("com.dimonvideo.luckypatcher");
        rootApps.add("com.chelpus.luckypatcher");
        rootApps.add("de.robv.android.xposed.installer");  // Xposed Installer
        rootApps.add("com.zachspong.temprootremovejb");
        rootApps.add("com.ramdroid.appquarantine");

        // Cek apakah ada aplikasi yang terkait root
        for (ApplicationInfo app : apps) {
            String packageName = app.packageName.toLowerCase();
            for (String rootPackage : rootApps) {
                // Both sides are lowercased, so the entry with capital letters still matches its
                // installed package.
                if (packageName.contains(rootPackage.toLowerCase())) {
                    Log.d("TAG", "Detected Root app: " + app.packageName);
                    return true; // Ditemukan aplikasi root
                }
            }
        }

        // Cek apakah binary root (su) tersedia di sistem
        if (runShellCommand("which su") || runShellCommand("which magisk")) {
            // which prints a path only when the binary is found on the search path, and
            // runShellCommand treats any non-empty first line as a hit.
            Log.d("TAG", "Root binary detected.");
            return true; // Binary root ditemukan
        }

        // Cek lokasi file yang umum terkait root
        String[] commonPaths = {
                "/system/xbin/su", "/system/bin/su", "/data/local/xbin/su", "/data/local/bin/su",
                "/sbin/su", "/su/bin/su", "/magisk/.core/", "/cache/su", "/dev/su",
                "/data/adb/magisk", "/sbin/.magisk", "/system/etc/init.d/"
        };

        for (String path : commonPaths) {
            // Tests existence only: permission bits are not checked, and the directory entries in
            // the list count as well.
            if (new File(path).exists()) {
                Log.d("TAG", "Root path detected: " + path);
                return true; // Lokasi file root ditemukan
            }
        }

        return false; // Tidak ditemukan aplikasi atau binary root
    }

    public boolean isDeviceRooted2() {
        // Existence-only check of four fixed paths, called from detectRootOrCloakingApps.
        String[] paths = { "/system/app/SuperSU", "/system/xbin/su", "/system/bin/su", "/system/sd/xbin/su" };
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
    // MULAI PENGECEKAN ROOT
    //rootbeer
    public boolean isDeviceRooted() {
        // The RootBeer library check runs first. The || chain stops at the first true, so the
        // custom checks run only when the library reports nothing.
        RootBeer rootBeer = new RootBeer(this);

        // Run the default RootBeer detection, then the additional checks until one matches
        return rootBeer.isRooted() || isRootManagementAppInstalled() || hasSuspiciousBinaries()
                || hasDangerousFilePermissions() || isDenyListDetected();
    }

    /**
     * Step 1: Check for root management apps like Magisk and SuperSU.
     * If any root management apps are installed, consider the device rooted.
     */
    private boolean isRootManagementAppInstalled() {
        String[] rootApps = new String[] {
                "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
                "com.koushikdutta.superuser", "com.thirdparty.superuser"
        };

        PackageManager pm = getPackageManager();
        for (String packageName : rootApps) {
            try {
                // Only whether the lookup succeeds matters; the returned PackageInfo is not used.
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                Log.d("TAG", "Root management app detected: " + packageName);
                return true; // Root management app found
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    /**
     * Step 2: Check for suspicious binaries like 'su'.
     * If a callable binary 'su' is found in certain paths, root is most likely present.
     */
    private boolean hasSuspiciousBinaries() {
        String[] suspiciousPaths = new String[] {
                "/system/bin/su", "/system/xbin/su", "/system/app/Superuser.apk",
                "/system/bin/.ext/.su", "/system/xbin/magisk"
        };

        for (String path : suspiciousPaths) {
            File file = new File(path);
            // Both exists and canExecute must hold. canExecute reflects this app's own access to
            // the file.
            if (file.exists() && file.canExecute()) {
                Log.d("TAG", "Suspicious root binary found: " + path);
                return true;
            }
        }
        return false;
    }

    /**
     * Step 3: Check for dangerous file system permissions.
     * These paths should not be both readable and writable by the app.
     */
    private boolean hasDangerousFilePermissions() {
        // File.canRead and canWrite test this process's own access, so the result reflects what
        // this app may do with each path, not who owns it.
        String[] paths = new String[] { "/data/local/tmp", "/data/local", "/data" };

        for (String path : paths) {
            File file = new File(path);
            if (file.exists() && file.canRead() && file.canWrite()) {
                Log.d("TAG", "Dangerous file permissions detected: " + path);
                return true;
            }
        }
        return false;
    }

    /**
     * Step 4: Check the DenyList to see if root is being hidden.
     * This checks for known Magisk traces that are hidden using DenyList.
     */
    private boolean isDenyListDetected() {
        // Path checks run first and log each miss. The same which probes that isRootInstalled uses
        // serve as a fallback.
        String[] hiddenTracePaths = new String[] {
                "/sbin/.magisk", "/data/adb/magisk", "/data/adb/modules",
                "/data/adb/post-fs-data.d", "/data/adb/service.d"
        };

        for (String path : hiddenTracePaths) {
            File file = new File(path);
            if (file.exists()) {
                Log.d("TAG", "Potential Magisk DenyList hiding trace found: " + path);
                return true;
            }
            // Logged only for misses, because a hit returns before reaching this line.
            Log.d("TAG", "No trace found for: " + path); // Add debug log for each path
        }

        // Fallback: Check with the shell command for 'su' or 'magisk'
        if (runShellCommand("which su") || runShellCommand("which magisk")) {
            return true;
        }

        return false;
    }

    /**
     * Helper function to run shell commands.
     * This is used to check for the existence of the 'su' binary or 'magisk' traces.
     */
    private boolean runShellCommand(String command) {
        try {
            // Runtime.exec with a single string splits the command on whitespace and starts the
            // program directly, not through a shell. If no which binary exists, exec throws and
            // the method returns false.
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is read, and the process is destroyed right after without
            // waiting for its exit code.
            String result = reader.readLine();
            process.destroy();
            // An empty or missing first line counts as no trace, so only printed output signals a
            // hit.
            return result != null && !result.isEmpty(); // If the command returns a result, consider the trace valid
        } catch (Exception e) {
            Log.e("TAG", "Shell command execution failed: " + command, e);
            return false;
        }
    }

    /**
     * Panggil fungsi di aktivitas atau layanan untuk mendeteksi kloaking root atau aplikasi tersembunyi.
     */
    public boolean detectRootOrCloakingApps() {
        // Runs the probes in a fixed order and stops at the first true: package names, install
        // paths, class loading, running tasks, su paths, and finally executable su files.
        if (isHiddenAppInstalled()) {
            return true; // Perangkat terdeteksi menggunakan aplikasi tersembunyi
        }
        if (isSuspiciousAppDetected()) {
            return true; // Perangkat terdeteksi memiliki aplikasi mencurigakan
        }
        if (isXposedActive()) {
            return true; // Xposed terdeteksi di runtime
        }
        if (detectHiddenActivities()) {
            return true; // Aktivitas tersembunyi terdeteksi
        }
        if (isDeviceRooted2()) {
            return true; // Perangkat terdeteksi berjalan sebagai root
        }
        if (detectUnauthorizedFileAccess()) {
            return true; // Akses file tidak sah terdeteksi
        }
        return false; // Tidak ada deteksi yang positif
    }


}
