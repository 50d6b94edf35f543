/*
 * Exercises the Login activity and the ResetPassword screen it may open, against the shared
 * server. Each test arranges the phone first, through a build fingerprint or packages installed in
 * the shadow package manager (some requesting mock location). It then fills the two fields, taps
 * the button with id buttonCheckin and waits for a dialog, a recorded request or the next started
 * activity. The assertions cover the dialog text, the request bodies (uid, type, description) and,
 * for every refusal, that no generateToken request was made.
 */
package com.sellalin.nestleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sellalin.nestleapp.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

public class LoginTest extends AppTestBase {

    @Before
    public void freshServer() {
        // Reset before every test so that `posted(...).get(0)` and `isEmpty()` see only this
        // test's requests.
        server.reset();
    }

    @Test
    public void loginFormOpensOnACleanPhone() {
        // `setup()` takes the activity through create, start and resume, so the form is visible
        // when it returns.
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        settle();
        // A clean phone gets no warning dialog when the form opens.
        assertNull(shownDialog());
        assertNotNull(login.findViewById(R.id.editUsername));
        assertNotNull(login.findViewById(R.id.editPassword));
        assertTrue(login.findViewById(R.id.buttonCheckin).isShown());
        login.findViewById(R.id.privacyPolicyButton).performClick();
        assertTrue(screen(login).contains("App Privacy & Policy"));
    }

    @Test
    public void aPhoneWithAnEmulatorsIdentityIsRefusedAndLogged() {
        // ShadowBuild sets Build.FINGERPRINT for this test only, and Robolectric restores it
        // between tests.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editUsername)).setText("sales1");
        ((EditText) login.findViewById(R.id.editPassword)).setText("secret");
        login.findViewById(R.id.buttonCheckin).performClick();
        // The emulator report is sent although the password is wrong, so the check runs before any
        // credentials are sent.
        assertTrue(waitFor(() -> shownDialog() != null && !server.posted("postRoot").isEmpty(), 5000));
        assertTrue(screen(login).contains("Emulator Terdeteksi"));
        assertEquals("emulator", server.posted("postRoot").get(0).get("type").getAsString());
    }

    @Test
    public void aRootManagerAppBlocksTheLoginAndIsLogged() {
        // No mock-location permission here: the package is refused for its name alone.
        install("com.topjohnwu.magisk", false);
        Activity login = submit("sales1", "Sales#2024");
        assertTrue(waitFor(() -> shownDialog() != null && !server.posted("postRoot").isEmpty(), 10000));
        assertTrue(screen(login).contains("Root Terdeteksi"));
        JsonObject log = server.posted("postRoot").get(0);
        // The uid is the typed username, because no login has taken place yet.
        assertEquals("sales1", log.get("uid").getAsString());
        assertEquals("root", log.get("type").getAsString());
        // The positive button closes the app and the token request is never made.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
        assertTrue(server.posted("generateToken").isEmpty());
    }

    @Test
    public void aUserLogsInAndTheSavedSessionSkipsTheFormNextTime() {
        MainActivity main = logIn("sales1", "Sales#2024");
        assertNotNull(main);
        JsonObject sent = server.posted("generateToken").get(0);
        assertEquals("sales1", sent.get("id").getAsString());
        assertEquals("Sales#2024", sent.get("password").getAsString());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        // The saved user id comes from the server's answer for sales1, not from the typed name.
        assertEquals("FL001", session.getUserDetails().get("userid"));
        assertTrue(screen(main).contains("Absensi"));

        // With a saved session the form is never inflated. Login finishes and starts MainActivity
        // instead.
        Activity again = Robolectric.buildActivity(Login.class).setup().get();
        assertNull(again.findViewById(R.id.editUsername));
        assertTrue(waitFor(() -> again.isFinishing(), 5000));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsClearThePasswordAndARefusedLoginShowsTheServersMessage() {
        // An empty username is refused locally. Pressing OK clears the password field, and no
        // request is sent.
        Activity login = submit("", "secret");
        assertTrue(waitFor(() -> shownDialog() != null, 5000));
        assertTrue(screen(login).contains("Username / Password anda kosong"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", ((EditText) login.findViewById(R.id.editPassword)).getText().toString());
        assertTrue(server.posted("generateToken").isEmpty());

        // A refused login shows the server's own message, keeps the form open and saves no
        // session.
        Activity refused = submit("sales1", "wrong");
        assertTrue(waitFor(() -> screen(refused).contains("Username atau password salah."), 10000));
        assertFalse(refused.isFinishing());
        assertFalse(new SessionManager(refused).isLoggedIn());
    }

    @Test
    public void aBlacklistedFakeGpsAppBlocksTheLoginAndIsLogged() {
        // Installed without mock permission, yet reported as "fake-gps".
        install("com.lexa.fakegps", false);
        Activity login = submit("sales1", "Sales#2024");
        assertTrue(waitFor(() -> shownDialog() != null && !server.posted("postFakeGPS").isEmpty(), 10000));
        assertTrue(screen(login).contains("Aplikasi Tidak Diperbolehkan"));
        JsonObject log = server.posted("postFakeGPS").get(0);
        assertEquals("sales1", log.get("uid").getAsString());
        assertEquals("fake-gps", log.get("type").getAsString());
        // The description joins "Ditemukan aplikasi blacklist:" and the package name with no
        // space.
        assertEquals("Ditemukan aplikasi blacklist:com.lexa.fakegps", log.get("description").getAsString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
        assertTrue(server.posted("generateToken").isEmpty());
    }

    @Test
    public void aWhitelistedMockLocationAppLetsTheLoginGoOn() {
        // It requests mock location but is on the allowed list, so neither kind of report is sent.
        install("com.google.android.apps.maps", true);
        MainActivity main = logIn("sales1", "Sales#2024");
        assertNotNull(main);
        assertTrue(server.posted("postFakeGPS").isEmpty());
        assertTrue(server.posted("reportMaliciousPackages").isEmpty());
    }

    @Test
    public void aWhitelistedMockLocationAppStillSendsTheDefaultPasswordToItsChange() {
        install("com.google.android.apps.maps", true);
        // This account and password lead to ResetPassword rather than MainActivity, even with the
        // allowed package present.
        Activity login = submit("sales2", "trackora");
        Activity[] opened = new Activity[1];
        // The array holds the activity found inside the lambda, because a lambda cannot assign a
        // local variable.
        assertTrue(waitFor(() -> (opened[0] = next(login)) != null, 10000));
        assertTrue(opened[0] instanceof ResetPassword);
    }

    @Test
    public void anUnknownMockLocationAppIsReportedAndTheAppCloses() {
        // An unknown package that requests mock location. Its name appears in the first dialog,
        // and the report is sent only after that dialog is confirmed.
        install("com.example.joystick", true);
        Activity login = submit("sales1", "Sales#2024");
        assertTrue(waitFor(() -> shownDialog() != null, 10000));
        assertTrue(screen(login).contains("Aplikasi Tidak Dikenal"));
        assertTrue(screen(login).contains("com.example.joystick"));
        press(DialogInterface.BUTTON_POSITIVE);
        // The screen text is the failure message, so a timeout shows what was on screen.
        assertTrue(screen(login), waitFor(() -> screen(login).contains("Informasi Sistem"), 10000));
        JsonObject report = server.posted("reportMaliciousPackages").get(0);
        assertEquals("sales1", report.get("uid").getAsString());
        assertEquals("com.example.joystick", report.get("packageName").getAsString());
        // The second dialog shows the server's reply to the report.
        assertTrue(screen(login).contains("Laporan 1 aplikasi diterima untuk ditinjau."));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
        assertTrue(server.posted("generateToken").isEmpty());
    }

    @Test
    public void theDefaultPasswordIsChangedAndTheNewOneLogsIn() {
        Activity login = submit("sales2", "trackora");
        Activity[] opened = new Activity[1];
        assertTrue(waitFor(() -> (opened[0] = next(login)) != null, 10000));
        Activity reset = opened[0];
        assertTrue(reset instanceof ResetPassword);
        settle();
        assertNull(shownDialog());
        ((EditText) reset.findViewById(R.id.currentPassword)).setText("trackora");
        ((EditText) reset.findViewById(R.id.newPassword)).setText("Baru#2024x");
        ((EditText) reset.findViewById(R.id.repeatNewPassword)).setText("Baru#2024x");
        // The button is enabled once all three fields hold text.
        assertTrue(reset.findViewById(R.id.resetPasswordBtn).isEnabled());
        reset.findViewById(R.id.resetPasswordBtn).performClick();
        assertTrue(waitFor(() -> screen(reset).contains("Password berhasil diubah!"), 10000));
        JsonObject sent = server.posted("resetPasswordRequest").get(0);
        // The uid comes from the server's answer for sales2, not from the typed name.
        assertEquals("FL002", sent.get("uid").getAsString());
        assertEquals("Baru#2024x", sent.get("new_password").getAsString());
        press(DialogInterface.BUTTON_POSITIVE);
        // A successful change leaves no session, and the next activity is Login.
        assertFalse(new SessionManager(reset).isLoggedIn());
        assertTrue(next(reset) instanceof Login);

        // The old password no longer signs in, so `logInOrNull` returns null.
        assertNull(logInOrNull("sales2", "trackora"));
        assertNotNull(logIn("sales2", "Baru#2024x"));
    }

    @Test
    public void aMockLocationAppFoundAtSaveStopsThePasswordChangeAndIsLogged() {
        Activity login = submit("sales2", "trackora");
        Activity[] opened = new Activity[1];
        assertTrue(waitFor(() -> (opened[0] = next(login)) != null, 10000));
        Activity reset = opened[0];
        // Installed after ResetPassword opened, so only the check made when saving can find it.
        install("com.example.joystick", true);
        ((EditText) reset.findViewById(R.id.currentPassword)).setText("trackora");
        ((EditText) reset.findViewById(R.id.newPassword)).setText("Baru#2024x");
        ((EditText) reset.findViewById(R.id.repeatNewPassword)).setText("Baru#2024x");
        reset.findViewById(R.id.resetPasswordBtn).performClick();
        assertTrue(waitFor(() -> !server.posted("postFakeGPS").isEmpty(), 10000));
        settle();
        assertTrue(screen(reset).contains("Ditemukan aplikasi fake GPS: com.example.joystick"));
        assertEquals("FL002", server.posted("postFakeGPS").get(0).get("uid").getAsString());
        // The mock-location find stops the save before the password request is sent.
        assertTrue(server.posted("resetPasswordRequest").isEmpty());
    }

    /** The login form filled in and sent, as a person does. */
    private static Activity submit(String username, String password) {
        // `setup()` runs the full start, so the fields exist before they are filled in.
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editUsername)).setText(username);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.buttonCheckin).performClick();
        return login;
    }

    private static Activity logInOrNull(String username, String password) {
        Activity login = submit(username, password);
        // The result of `waitFor` is ignored, so on a timeout `next` still runs and yields null
        // when nothing was started.
        waitFor(() -> shownDialog() != null && !screen(login).contains("Loading"), 10000);
        return next(login);
    }

    /** A button of the dialog shown pressed; the dialog hands the press on through the main looper. */
    private static void press(int which) {
        ((AlertDialog) shownDialog()).getButton(which).performClick();
        // Runs the messages the dialog posted, so its click handler has run before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An app on the phone, as its package manager lists it. */
    private static void install(String packageName, boolean mockLocation) {
        // ShadowPackageManager lists this package afterwards. Without `mockLocation` the package
        // requests no permissions at all.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Only the mock-location permission is requested, so the app decides on that permission
        // together with the package name.
        if (mockLocation) info.requestedPermissions = new String[]{"android.permission.ACCESS_MOCK_LOCATION"};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
