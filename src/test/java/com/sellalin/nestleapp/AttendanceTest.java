/*
 * Drives the attendance screen end to end through the login form, the home menu, the camera and
 * the form, then checks the posts the server recorded and the dialogs the user saw. Each test
 * begins with phoneAtWork, which fixes the GPS and logs in, and with openAttendance, which taps
 * the first home menu row and reports the fix again once the screen is showing. The PhoneGeocoder
 * shadow resolves the position to the nearest store's address, which is why STREET appears and is
 * posted. cameraSees names its picture in the hitrax.camera.image property, so it must run before
 * the capture tap.
 */
package com.sellalin.nestleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sellalin.nestleapp.util.SessionManager;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The day's attendance from the home menu: present with a face photo, absent, sick, leave. */
@Config(shadows = AppTestBase.PhoneGeocoder.class)
public class AttendanceTest extends AppTestBase {
    /** Host part, as Android does at process start: the manifest's Picasso provider. */
    @Before
    public void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.sellalin.nestleapp.com.squareup.picasso");
        // Clears what earlier tests left on the server, so each posted(...) list starts empty.
        server.reset();
    }

    /** What the front camera sees: a blue wall, with a face-coloured blob in front of it or not. */
    static void cameraSees(boolean face) throws Exception {
        // The picture is 320×240 and filled with one blue, RGB (40, 90, 200).
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 90, 200));
        g.fillRect(0, 0, 320, 240);
        if (face) {
            g.setColor(new Color(230, 180, 140));
            // An 80×110 oval spanning x 120–200 and y 60–170, centred at (160, 115), close to the
            // frame's centre at (160, 120).
            g.fillOval(120, 60, 80, 110);
        }
        g.dispose();
        File file = File.createTempFile("camera", ".png");
        // The file is deleted when the JVM exits, and its absolute path goes into the property.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("hitrax.camera.image", file.getAbsolutePath());
    }

    /** Taps "Absensi" on the home menu; the phone's GPS then reports a fix to the tracking screen. */
    static Fragment openAttendance(MainActivity main) {
        RecyclerView menu = shownScreen(main).getView().findViewById(R.id.listMenu);
        // Waits up to 3 s for at least one row, because child 0 is tapped next and is null until
        // the list has bound a row.
        waitFor(() -> menu.getChildCount() > 0, 3000);
        menu.getChildAt(0).performClick();
        settle();
        Fragment screen = shownScreen(main);
        assertTrue(screen instanceof AttendanceFragment);
        // The fix is reported again after the screen is open, at the same -6.2,106.8, so the
        // posted geolocation is "-6.2,106.8".
        placePhone(-6.2, 106.8);
        settle();
        return screen;
    }

    /**
     * Grants the location and camera permissions, fixes the GPS at -6.2,106.8, then logs in as
     * sales1 and returns the main screen that opens.
     */
    static MainActivity phoneAtWork() {
        placePhone(-6.2, 106.8);
        return logIn("sales1", "Sales#2024");
    }

    static void tap(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        // Runs the main looper for 1.5 s, so the click's navigation and background work finish
        // before the next assertion.
        settle();
    }

    static String message(Dialog dialog) {
        View text = dialog.findViewById(android.R.id.message);
        // Returns "" when the dialog has no android.R.id.message view, so a contains check then
        // fails instead of throwing.
        return text == null ? "" : ((android.widget.TextView) text).getText().toString();
    }

    /** Taps "Ya" on the success dialog. */
    static void confirm() {
        ((androidx.appcompat.app.AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void presentWithAFacePhotoReachesTheServerWithThePositionAndGoesHome() throws Exception {
        MainActivity main = phoneAtWork();
        Fragment attendance = openAttendance(main);
        // The address shown comes from PhoneGeocoder's nearest store to the fix.
        assertTrue(screen(main).contains(STREET));

        // Sets the face picture before the capture button is tapped.
        cameraSees(true);
        tap(attendance, R.id.imageButtonAttendance);
        Fragment camera = shownScreen(main);
        assertTrue(camera instanceof CheckinImageCaptureFragment);
        tap(camera, R.id.btnCapture);
        View save = camera.getView().findViewById(R.id.btnSave);
        // Save becomes enabled only once the capture has been processed, so the test waits up to 5
        // s rather than clicking at once.
        assertTrue(waitFor(save::isEnabled, 5000));
        save.performClick();
        settle();
        // Saving returns to the very same fragment instance, so the photo it now holds is what the
        // check-in uses.
        assertSame(attendance, shownScreen(main));

        tap(attendance, R.id.buttonCheckin);
        // The post happens in the background, so the test polls for up to 10 s.
        assertTrue(waitFor(() -> !server.posted("postAttendance").isEmpty(), 10000));
        JsonObject sent = server.posted("postAttendance").get(0);
        assertEquals("present", sent.get("status").getAsString());
        assertEquals("-6.2,106.8", sent.get("geolocation").getAsString());
        assertEquals(STREET, sent.get("address").getAsString());
        assertTrue(sent.get("boundingBox").getAsString().startsWith("["));
        // The photo is uploaded separately and found by the post's photoUrl; its first two bytes,
        // 0xFF 0xD8, are the JPEG start-of-image marker.
        byte[] photo = server.uploads().get(sent.get("photoUrl").getAsString());
        assertTrue(photo.length > 2 && (photo[0] & 0xFF) == 0xFF && (photo[1] & 0xFF) == 0xD8);

        assertTrue(waitFor(() -> shownDialog() != null && screen(main).contains("Absensi Berhasil"), 5000));
        confirm();
        // Confirming the success dialog takes the user back to the home screen.
        assertTrue(shownScreen(main) instanceof MainFragment);
    }

    @Test
    public void theFormRefusesPresentWithoutAPhotoAndLeaveWithoutAReason() {
        MainActivity main = phoneAtWork();
        Fragment attendance = openAttendance(main);

        // With no photo taken yet, check-in is refused with a dialog.
        tap(attendance, R.id.buttonCheckin);
        assertTrue(message(shownDialog()).contains("Isi seluruh form!"));
        shownDialog().dismiss();
        // back from the camera without a picture: still no photo
        tap(attendance, R.id.imageButtonAttendance);
        assertTrue(shownScreen(main) instanceof CheckinImageCaptureFragment);
        // Backing out of the camera without capturing returns to the same form, which still has no
        // photo.
        main.onBackPressed();
        settle();
        assertSame(attendance, shownScreen(main));
        tap(attendance, R.id.buttonCheckin);
        assertTrue(message(shownDialog()).contains("Isi seluruh form!"));
        shownDialog().dismiss();

        tap(attendance, R.id.leave);
        // Choosing leave shows the reason field and hides the photo button.
        assertTrue(attendance.getView().findViewById(R.id.reason).isShown());
        assertFalse(attendance.getView().findViewById(R.id.imageButtonAttendance).isShown());
        tap(attendance, R.id.buttonCheckin);
        assertTrue(message(shownDialog()).contains("Isi seluruh form!"));
        // The button stays enabled after the refusal, so the form can be corrected and sent again.
        assertTrue(attendance.getView().findViewById(R.id.buttonCheckin).isEnabled());
        settle();
        // The extra settle gives any background upload time to appear; neither a photo nor an
        // attendance was posted.
        assertTrue(server.posted("postEventPhoto").isEmpty());
        assertTrue(server.posted("postAttendance").isEmpty());
    }

    /**
     * Absent and leave carry the typed reason, sick none; a second attendance that day is refused.
     * Each status on a new day: the server starts afresh and the user signs out and in again.
     */
    @Test
    public void absentSickAndLeaveAreRecordedOncePerDay() {
        MainActivity main = null;
        for (String status : new String[]{"absent", "sick", "leave"}) {
            // From the second status on, the user logs out, the intent that logout started is
            // consumed, and the server is reset, which makes each status a new day.
            if (main != null) {
                new SessionManager(main).logoutUser();
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
                server.reset();
            }
            main = phoneAtWork();
            Fragment attendance = openAttendance(main);
            // The radio button ids carry the status names, so each status string also finds its
            // button.
            tap(attendance, attendance.getResources().getIdentifier(status, "id", main.getPackageName()));
            ((EditText) attendance.getView().findViewById(R.id.reason)).setText("Acara keluarga");
            tap(attendance, R.id.buttonCheckin);
            assertTrue(status, waitFor(() -> !server.posted("postAttendance").isEmpty(), 10000));
            JsonObject sent = server.posted("postAttendance").get(0);
            assertEquals(status, sent.get("status").getAsString());
            assertEquals("-6.2,106.8", sent.get("geolocation").getAsString());
            assertEquals(status.equals("sick") ? null : "Acara keluarga",
                    sent.has("reason") ? sent.get("reason").getAsString() : null);
            assertFalse(sent.has("photoUrl"));
            assertTrue(server.posted("postEventPhoto").isEmpty());
            // An effectively final copy of main, for use in the lambdas.
            MainActivity shown = main;
            assertTrue(waitFor(() -> screen(shown).contains("Absensi Berhasil"), 5000));
            confirm();
            // Only the last status, leave, goes on to try a second attendance on the same day.
            if (!status.equals("leave")) continue;

            attendance = openAttendance(main);
            tap(attendance, R.id.sick);
            tap(attendance, R.id.buttonCheckin);
            assertTrue(waitFor(() -> screen(shown).contains("Absensi Gagal"), 5000));
            assertTrue(screen(main).contains("sudah absen hari ini"));
            // Exactly one attendance post is still recorded, so the refused attempt added none.
            assertEquals(1, server.posted("postAttendance").size());
        }
    }

    @Test
    public void aUniformPictureGivesNoFaceAndSaveStaysOff() throws Exception {
        MainActivity main = phoneAtWork();
        Fragment attendance = openAttendance(main);
        cameraSees(false);
        tap(attendance, R.id.imageButtonAttendance);
        Fragment camera = shownScreen(main);
        tap(camera, R.id.btnCapture);
        // The uniform picture makes the capture end in the no-face dialog, within 5 s.
        assertTrue(waitFor(() -> shownDialog() != null && message(shownDialog()).contains("Wajah tidak terdeteksi"), 5000));
        View save = camera.getView().findViewById(R.id.btnSave);
        assertFalse(save.isEnabled());
        // Save stays disabled and hidden while capture remains available, and the camera screen
        // stays shown.
        assertFalse(save.isShown());
        assertTrue(camera.getView().findViewById(R.id.btnCapture).isShown());
        assertSame(camera, shownScreen(main));
    }

    @Test
    public void aPhoneWithAnEmulatorsIdentityIsRefusedOnTheAttendanceScreenAndLogged() {
        MainActivity main = phoneAtWork();
        // The hardware value is set through ShadowBuild after login but before the attendance
        // screen opens.
        ShadowBuild.setHardware("ranchu");
        openAttendance(main);
        // Opening the screen logs the detection to postRoot with type "emulator" and description
        // "Attendance", and the screen shows "Emulator Terdeteksi".
        assertTrue(waitFor(() -> !server.posted("postRoot").isEmpty(), 5000));
        assertTrue(screen(main).contains("Emulator Terdeteksi"));
        JsonObject logged = server.posted("postRoot").get(0);
        assertEquals("emulator", logged.get("type").getAsString());
        assertEquals("Attendance", logged.get("description").getAsString());
    }
}
