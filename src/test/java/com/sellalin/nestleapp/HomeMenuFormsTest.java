/*
 * Drives each form, list and ticket screen of the home menu through a real login, real taps and
 * simulated camera results, then checks the JSON each screen posts to the test server and the
 * photo sizes it uploaded. Every test starts from home(), which resets the server, places the
 * phone and logs in; open() then taps a menu row and returns the fragment that appears. Taps and
 * spinner choices idle the main looper so their handlers run before the next step. Photos come
 * either from the system camera, answered by systemCamera() with a 64x48 JPEG, or from the app's
 * own camera screen, driven by cameraScreen(). Uploaded photos are checked by decoding the
 * server's stored bytes back to a width and height.
 */
package com.sellalin.nestleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.ComplexFormAnswer;
import com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.SalesItineraryPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreComment.StoreCommentPost;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The home menu's forms, lists and ticket, each from its menu entry to the server stand-in. */
@Config(shadows = AppTestBase.PhoneGeocoder.class)
public class HomeMenuFormsTest extends AppTestBase {

    /**
     * Gives every test a fresh server and a logged-in home screen. The scene image is 320x240, and
     * the tests that go through the app's camera screen later expect an upload of exactly that
     * size.
     */
    private static MainActivity home() throws Exception {
        // Clears what earlier tests posted. The later tests also show that after a reset the old
        // session's token is refused.
        server.reset();
        // These coordinates come back in activation's geoloc field as -6.195,106.832, with the
        // trailing zeros dropped.
        placePhone(-6.1950, 106.8320);
        File view = File.createTempFile("scene", ".png");
        BufferedImage scene = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        scene.getGraphics().fillRect(80, 60, 120, 90);
        ImageIO.write(scene, "png", view);
        // Points this system property at the generated scene before login, so it is already set
        // when any camera screen opens.
        System.setProperty("hitrax.camera.image", view.getPath());
        MainActivity main = logIn("sales1", "Sales#2024");
        assertNotNull(main);
        settle();
        return main;
    }

    /** Taps the home menu's entry with this label, as a person does, and returns the screen it opens. */
    private static Fragment open(MainActivity main, String label) {
        // Matches rows by their visible text, the way a person finds a menu entry. A missing label
        // fails here with its name instead of a NullPointerException later.
        View row = row(main.findViewById(R.id.listMenu), label);
        assertNotNull("no menu entry " + label, row);
        row.performClick();
        settle();
        // Returns whatever fragment is on screen after the click, so callers can assert on its
        // type.
        return shownScreen(main);
    }

    /** The list's row that shows this text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only children the RecyclerView has laid out are searched, so a row scrolled off screen
        // is not found and null comes back.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row whose text contains the given text wins; a shorter label that also
            // matches a longer one would return the earlier row.
            if (screen(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * The cast to T is unchecked, so asking for the wrong widget type fails with a
     * ClassCastException at the caller's assignment.
     */
    private static <T extends View> T view(Fragment screen, int id) {
        return screen.requireView().findViewById(id);
    }

    private static void type(Fragment screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    private static void tap(View view) {
        // Idling runs the tasks the click posted that are due now. Delayed work such as debounce
        // timers still needs idleFor.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(Spinner spinner, int position) {
        // The spinner's selection listener is delivered through the looper, so idling makes the
        // choice take effect before the next step reads or posts it.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera app the screen started last, if any. */
    private static ShadowActivity.IntentForResult cameraStarted(MainActivity main) {
        // Every started activity-for-result is drained and only the last image-capture one is
        // kept. A second call therefore returns null unless something new was started, which the
        // activation test relies on.
        ShadowActivity.IntentForResult camera = null;
        // Each call to getNextStartedActivityForResult consumes one entry, so the loop ends when
        // the queue is empty.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) camera = started;
        }
        return camera;
    }

    /** The system camera app: writes a 64x48 photo where the app asked it to and answers OK. */
    private static void systemCamera(MainActivity main) throws Exception {
        // Works whether the request was launched by startActivityForResult or by an
        // activity-result launcher, because it only needs the captured intent to answer.
        ShadowActivity.IntentForResult started = cameraStarted(main);
        assertNotNull("no camera started", started);
        BufferedImage photo = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        photo.getGraphics().fillRect(8, 8, 20, 20);
        // Writes the photo to the path the app reserved for it before starting the camera. The app
        // then reads that file back, so uploads from this camera measure 64x48.
        ImageIO.write(photo, "jpg", new File(ImageFile.getCurrentPhotoPath()));
        // A null data intent mirrors a full-size capture, where the photo is found only on disk
        // and not in the result.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    /** The app's camera screen shown now: takes the picture and saves it, back to the form. */
    private static void cameraScreen(MainActivity main) {
        Fragment camera = shownScreen(main);
        View capture = view(camera, R.id.imgCapture);
        View save = view(camera, R.id.btn_save);
        // Up to five taps, each waiting at most 3000 ms for Save to appear enabled. This covers a
        // capture that is still busy when the first tap lands.
        for (int tries = 0; tries < 5 && !save.isShown(); tries++) {
            tap(capture);
            waitFor(() -> save.isShown() && save.isEnabled(), 3000);
        }
        // Fails with a clear message if five tries still left Save hidden or disabled.
        assertTrue("no picture taken", save.isShown() && save.isEnabled());
        tap(save);
        settle();
    }

    /** Answers OK in the dialog fragment shown under this tag (the date-range and multi-select stand-ins). */
    private static void confirm(FragmentManager fragments, String tag, int... ticks) {
        // Looks the dialog up by its fragment tag in the given manager. Callers pass the parent
        // manager for forms, but the child manager for the sales factory form, which shows its
        // dialog from inside itself.
        Dialog dialog = ((DialogFragment) fragments.findFragmentByTag(tag)).getDialog();
        if (ticks.length > 0) {
            ListView list = ((android.app.AlertDialog) dialog).getListView();
            // Each tick clicks the item at that position, with the same number as its id. For
            // example, ticks 0 and 2 select the first and third entries before OK.
            for (int tick : ticks) list.performItemClick(null, tick, tick);
        }
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String dialogText() {
        Dialog dialog = shownDialog();
        // Returns an empty string when no dialog is shown, so contains() checks fail as assertions
        // rather than with a NullPointerException.
        return dialog == null ? "" : screen(dialog.getWindow().getDecorView());
    }

    private static String uploadedSize(String url) throws Exception {
        // The server keeps uploads keyed by the URL it handed back, so a URL in a posted form can
        // be traced to its image bytes. The result reads like "64x48".
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(server.uploads().get(url)));
        return image.getWidth() + "x" + image.getHeight();
    }

    private static String token(MainActivity main) {
        // The tests that seed data call the API directly with this token and a Bearer prefix, as
        // the logged-in app would.
        return new SessionManager(main).getUserDetails().get("token");
    }

    @Test
    public void activationIsPostedWithItsStorePhotosAndPeriod() throws Exception {
        MainActivity main = home();
        Fragment screen = open(main, "Aktivasi");
        assertTrue(screen instanceof ActivationFragment);
        assertTrue(screen(main).contains(STREET));
        // Position 0 of the type spinner is the default before anything is chosen.
        assertEquals("Sampling Produk", ((Spinner) view(screen, R.id.inputTypeActivation)).getSelectedItem());

        AutoCompleteTextView store = view(screen, R.id.inputStore);
        // The store search is debounced. Typing "Rej" and waiting 300 ms sends nothing, and
        // retyping restarts the wait.
        store.setText("Rej");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        store.setText("Rejeki");
        // 499 ms after the last change is one millisecond short of the window, so no search may
        // have been posted yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        settle();
        // The settle() above must not fire the pending search, or this check would fail.
        assertTrue("searched while typing", server.posted("postStoreList").isEmpty());
        // The final millisecond makes 500 ms since "Rejeki" was typed, and exactly one search goes
        // out, carrying only the last text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(waitFor(() -> store.getAdapter() != null, 5000));
        assertEquals(1, server.posted("postStoreList").size());
        assertEquals("Rejeki", server.posted("postStoreList").get(0).get("query").getAsString());
        assertEquals("Toko Sumber Rejeki", store.getAdapter().getItem(0));
        // Picks suggestion 0, which becomes store_id 501 in the posted activation.
        store.getOnItemClickListener().onItemClick(null, null, 0, 0);

        type(screen, R.id.inputNama, "Sampling Ramadan");
        type(screen, R.id.inputMekanisme, "Beli 2 gratis 1");
        type(screen, R.id.inputOutput, "200 sampel");
        type(screen, R.id.inputSales, "1500000");
        ((Spinner) view(screen, R.id.inputTypeActivation)).setSelection(1);
        tap(view(screen, R.id.buttoncallendar));
        confirm(screen.getParentFragmentManager(), "Datepickerdialog");

        // The second photo button refuses before the first photo exists. It shows the toast and
        // starts no camera, which the null from cameraStarted proves.
        tap(view(screen, R.id.imageButtonFotoPelaksanaan2));
        assertEquals("Ambil foto sebelumnya!", ShadowToast.getTextOfLatestToast());
        assertNull(cameraStarted(main));
        tap(view(screen, R.id.imageButtonFotoPelaksanaan));
        systemCamera(main);
        // Each photo is uploaded as soon as it is taken, so the count reaches 1 here and 2 after
        // the second capture.
        assertTrue(waitFor(() -> server.posted("postEventPhoto").size() == 1, 5000));
        settle();
        tap(view(screen, R.id.imageButtonFotoPelaksanaan2));
        systemCamera(main);
        assertTrue(waitFor(() -> server.posted("postEventPhoto").size() == 2, 5000));
        settle();

        tap(view(screen, R.id.buttonKirimActivation));
        assertTrue(waitFor(() -> !server.posted("postActivation").isEmpty(), 5000));
        JsonObject sent = server.posted("postActivation").get(0);
        // Built without zero padding to match the activation's date format. Month 3, day 7 reads
        // "-3-7", not "-03-07".
        String today = LocalDate.now().getYear() + "-" + LocalDate.now().getMonthValue() + "-" + LocalDate.now().getDayOfMonth();
        assertEquals(501, sent.get("store_id").getAsInt());
        assertEquals("2", sent.get("activation_type_id").getAsString());
        assertEquals("Sampling Ramadan", sent.get("name").getAsString());
        assertEquals("Beli 2 gratis 1", sent.get("mechanism").getAsString());
        assertEquals("200 sampel", sent.get("output").getAsString());
        assertEquals(today, sent.get("period_start").getAsString());
        assertEquals(today, sent.get("period_end").getAsString());
        assertEquals("-6.195,106.832", sent.get("geoloc").getAsString());
        assertEquals(STREET, sent.get("address").getAsString());
        // The photo array keeps capture order, so entry 0 is the first upload's URL and entry 1
        // the second's.
        assertEquals(server.posted("postEventPhoto").get(0).get("fileUrl"), sent.getAsJsonArray("photo").get(0));
        assertEquals(server.posted("postEventPhoto").get(1).get("fileUrl"), sent.getAsJsonArray("photo").get(1));
        // The second photo kept the 64x48 size the system camera wrote, so it was uploaded
        // unscaled.
        assertEquals("64x48", uploadedSize(sent.getAsJsonArray("photo").get(1).getAsString()));
        settle();
        // A successful send returns to the home screen.
        assertTrue(shownScreen(main) instanceof MainFragment);
    }

    @Test
    public void incompleteFormsAreRefusedWithTheirMessage() throws Exception {
        MainActivity main = home();
        Fragment activation = open(main, "Aktivasi");
        type(activation, R.id.inputNama, "Sampling");
        tap(view(activation, R.id.buttonKirimActivation));
        // An activation with only its name filled is refused with this message and nothing is
        // posted.
        assertTrue(dialogText().contains("Isi Form dengan lengkap"));
        shownDialog().dismiss();
        main.onBackPressed();
        settle();

        // The initiative form is refused even with a photo, a period and a title, because its
        // other required fields are still empty. Its photo upload does still happen.
        Fragment initiative = open(main, "Inisiatif");
        tap(view(initiative, R.id.imageButtonFotoInitiative));
        systemCamera(main);
        assertTrue(waitFor(() -> server.posted("postEventPhoto").size() == 1, 5000));
        settle();
        tap(view(initiative, R.id.buttondatepicker));
        confirm(initiative.getParentFragmentManager(), "Datepickerdialog");
        type(initiative, R.id.inputJudulInitiative, "Program poin");
        tap(view(initiative, R.id.buttonKirimInitiative));
        assertTrue(dialogText().contains("Isi Form dengan lengkap"));
        shownDialog().dismiss();
        main.onBackPressed();
        settle();

        Fragment minutes = open(main, "Notulen Rapat");
        type(minutes, R.id.inputPeserta, "Budi, Sari");
        tap(view(minutes, R.id.buttonKirimMinuteMeeting));
        assertTrue(dialogText().contains("Isi Form dengan lengkap"));
        shownDialog().dismiss();
        main.onBackPressed();
        settle();

        Fragment history = open(main, "Sales Factory");
        // The sales factory form is opened from its history screen, not straight from the menu.
        tap(view(history, R.id.createSalesFactory));
        settle();
        Fragment factory = shownScreen(main);
        tap(view(factory, R.id.saveSalesFactory));
        assertTrue(dialogText().contains("Mohon Lengkapi data"));
        // After a refusal the save button stays enabled, so the user can correct the form and try
        // again.
        assertTrue(view(factory, R.id.saveSalesFactory).isEnabled());

        settle();
        // None of the four refused forms reached its post endpoint.
        assertTrue(server.posted("postActivation").isEmpty());
        assertTrue(server.posted("postInitiative").isEmpty());
        assertTrue(server.posted("postMeetingMinutesout").isEmpty());
        assertTrue(server.posted("postSalesFactory").isEmpty());
    }

    @Test
    public void initiativeIsPostedWithTypedStoreAndPhoto() throws Exception {
        MainActivity main = home();
        Fragment screen = open(main, "Inisiatif");
        assertTrue(screen instanceof InitiativeFragment);
        assertTrue(screen(main).contains(STREET));
        // This store is typed into a free-text field instead of being picked from search, and it
        // is posted as store_name.
        type(screen, R.id.inputStoreNew, "Toko Baru Sejahtera");
        type(screen, R.id.inputJudulInitiative, "Program poin");
        type(screen, R.id.inputPenjelasanInitiative, "Poin tiap pembelian");
        type(screen, R.id.textinputInsight, "Pelanggan kembali");
        type(screen, R.id.inputHasilInitiative, "Omzet naik");
        type(screen, R.id.inputSalesInitiative, "750000");
        // Here the period field itself opens the date-range dialog.
        tap(view(screen, R.id.inputPeriodeInitiative));
        confirm(screen.getParentFragmentManager(), "Datepickerdialog");
        tap(view(screen, R.id.imageButtonFotoInitiative));
        systemCamera(main);
        assertTrue(waitFor(() -> server.posted("postEventPhoto").size() == 1, 5000));
        settle();

        tap(view(screen, R.id.buttonKirimInitiative));
        assertTrue(waitFor(() -> !server.posted("postInitiative").isEmpty(), 5000));
        JsonObject sent = server.posted("postInitiative").get(0);
        assertEquals("Program poin", sent.get("name").getAsString());
        assertEquals("Toko Baru Sejahtera", sent.get("store_name").getAsString());
        // With no type chosen, the initiative type is posted as "1".
        assertEquals("1", sent.get("initiative_type_id").getAsString());
        assertEquals(STREET, sent.get("address").getAsString());
        String photo = sent.getAsJsonArray("photo").get(0).getAsString();
        assertEquals(server.posted("postEventPhoto").get(0).get("fileUrl").getAsString(), photo);
        assertEquals("64x48", uploadedSize(photo));
        settle();
        assertTrue(shownScreen(main) instanceof MainFragment);
    }

    @Test
    public void meetingMinutesArePostedWithTheirPhoto() throws Exception {
        MainActivity main = home();
        Fragment screen = open(main, "Notulen Rapat");
        assertTrue(screen instanceof MinuteMeetingFragment);
        // Minutes use the app's own camera screen, not the system camera, so the photo has the
        // 320x240 size of the scene from home().
        tap(view(screen, R.id.imageButtonFotoPelaksanaan));
        settle();
        cameraScreen(main);
        // The shown fragment is looked up again after the camera screen closes, and the check
        // confirms the minutes form is back.
        screen = shownScreen(main);
        assertTrue(screen instanceof MinuteMeetingFragment);
        type(screen, R.id.inputPeserta, "Budi, Sari");
        type(screen, R.id.inputActionPlan, "Kirim ulang stok");
        // Distributor position 1 is posted as shipToId 12.
        choose(view(screen, R.id.inputDistributor), 1);
        tap(view(screen, R.id.buttoncallendar));
        ((android.app.AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(view(screen, R.id.ButtonIssue));
        // Ticks 0 and 2 are posted as their labels joined by ", ". The mention list below gets the
        // single label at index 1.
        confirm(screen.getParentFragmentManager(), "multiSelectDialog", 0, 2);
        tap(view(screen, R.id.ButtonDelegeasi));
        confirm(screen.getParentFragmentManager(), "multiSelectDialog", 1);
        tap(view(screen, R.id.buttonKirimMinuteMeeting));
        assertTrue(waitFor(() -> !server.posted("postMeetingMinutesout").isEmpty(), 5000));
        JsonObject sent = server.posted("postMeetingMinutesout").get(0);
        assertEquals("Budi, Sari", sent.get("participants").getAsString());
        assertEquals("Stok Kosong, Pengiriman Terlambat", sent.get("meetingIssueText").getAsString());
        assertEquals("Area Manager", sent.get("meetingMentionText").getAsString());
        assertEquals(12, sent.get("shipToId").getAsInt());
        assertEquals(LocalDate.now().toString(), sent.get("deadline").getAsString());
        assertEquals(STREET, sent.get("location").getAsString());
        assertEquals(server.posted("postEventPhoto").get(0).get("fileUrl"), sent.get("photoUrl"));
        // The minutes photo is the full 320x240 scene, not the 64x48 system-camera image.
        assertEquals("320x240", uploadedSize(sent.get("photoUrl").getAsString()));
        settle();
        assertTrue(shownScreen(main) instanceof MainFragment);
    }

    /** The day's attendance photo is not taken as the minutes' photo (opening the form crashed on it). */
    @Test
    public void meetingMinutesAfterTheAttendancePhotoHaveNoPhotoYet() throws Exception {
        MainActivity main = home();
        Fragment attendance = open(main, "Absensi");
        tap(view(attendance, R.id.imageButtonAttendance));
        settle();
        Fragment camera = shownScreen(main);
        // The attendance camera uses btnCapture and btnSave, which are different ids from the
        // minutes camera screen's imgCapture and btn_save.
        tap(view(camera, R.id.btnCapture));
        View save = view(camera, R.id.btnSave);
        assertTrue(waitFor(save::isEnabled, 5000));
        tap(save);
        settle();
        tap(view(shownScreen(main), R.id.buttonCheckin));
        // The check-in gets up to 10 s, twice the other waits.
        assertTrue(waitFor(() -> shownDialog() != null && dialogText().contains("Absensi Berhasil"), 10000));
        AttendanceTest.confirm();

        Fragment screen = open(main, "Notulen Rapat");
        assertTrue(screen instanceof MinuteMeetingFragment);
        // statusfoto stays false even though a photo was just taken for attendance, so the minutes
        // form starts without a photo.
        assertFalse(((MinuteMeetingFragment) screen).statusfoto);
    }

    @Test
    public void salesFactoryIsPostedAndReadBackInItsHistory() throws Exception {
        MainActivity main = home();
        Fragment history = open(main, "Sales Factory");
        assertTrue(history instanceof SalesFactoryHistoryFragment);
        tap(view(history, R.id.createSalesFactory));
        settle();
        Fragment form = shownScreen(main);
        assertTrue(form instanceof SalesFactoryFragment);
        // Each spinner is set to position 1, and its label comes back as text in the posted form.
        // The form loads its question list after these choices.
        choose(view(form, R.id.regionList), 1);
        choose(view(form, R.id.areaList), 1);
        choose(view(form, R.id.distributorList), 1);
        choose(view(form, R.id.meetingTypeList), 1);
        // Lets the questions arrive so that the rows searched below exist.
        settle();
        RecyclerView questions = view(form, R.id.complexFormList);
        // Rows are found by question text, so the test does not depend on question order.
        tap(row(questions, "Target bulan lalu tercapai?").findViewById(R.id.radioA));
        tap(row(questions, "Kategori yang dibahas").findViewById(R.id.multiSelect));
        // This multi-select dialog belongs to the form's child fragment manager, not its parent.
        confirm(form.getChildFragmentManager(), "multiSelectDialog", 1);

        tap(view(form, R.id.imageButtonFotoPelaksanaan));
        settle();
        cameraScreen(main);
        form = shownScreen(main);
        assertTrue(form instanceof SalesFactoryFragment);
        settle();
        tap(view(form, R.id.saveSalesFactory));
        // The post waits up to 10 s after save, since the form's photo is part of what gets sent.
        assertTrue(waitFor(() -> !server.posted("postSalesFactory").isEmpty(), 10000));
        settle();
        JsonObject sent = server.posted("postSalesFactory").get(0);
        assertEquals("Jabodetabek", sent.get("region").getAsString());
        assertEquals("Jakarta Pusat", sent.get("area").getAsString());
        assertEquals("PT Sinar Distribusi", sent.get("distributor").getAsString());
        assertEquals("Review Penjualan", sent.get("meetingType").getAsString());
        String photo = sent.get("activityPhotoUrl").getAsString();
        assertEquals(server.posted("postEventPhoto").get(0).get("fileUrl").getAsString(), photo);
        assertEquals("320x240", uploadedSize(photo));

        // After a successful save, the history screen is shown again.
        history = shownScreen(main);
        assertTrue(history instanceof SalesFactoryHistoryFragment);
        // The fragment is looked up fresh on each poll, so the wait holds even if the history
        // screen is recreated.
        assertTrue(waitFor(() -> ((RecyclerView) view(shownScreen(main), R.id.salesFactoryHistoryList)).getChildCount() == 1, 5000));
        RecyclerView list = view(history, R.id.salesFactoryHistoryList);
        assertTrue(screen(list).contains("PT Sinar Distribusi"));
        // Moves the clock forward a second before tapping the row, as the itinerary test also
        // does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(list.getChildAt(0));
        settle();
        Fragment detail = shownScreen(main);
        assertTrue(detail instanceof SalesFactoryDetailFragment);
        String shown = screen(detail.requireView());
        assertTrue(shown.contains("PT Sinar Distribusi"));
        assertTrue(shown.contains("Review Penjualan"));
        assertTrue(shown.contains("Target bulan lalu tercapai?"));
        // The detail shows the ticked category and the question text, not just the header fields.
        assertTrue(shown.contains("Kopi"));
    }

    @Test
    public void salesItineraryDetailDownloadsItsPdf() throws Exception {
        MainActivity main = home();
        // Seeds one itinerary task, id 10107, straight through the API with the logged-in token.
        // The history then has a known entry to open.
        List<ComplexFormAnswer> answers = Arrays.asList(new ComplexFormAnswer("Jumlah outlet dikunjungi", "12", "freeText"));
        assertTrue(ApiClient.getClient().postSalesItineraryTask("Bearer " + token(main), new SalesItineraryPost(
                "10107", "501", "101", "Sales", "Canvassing", 0, answers, "2026-12-16 09:00:00")).execute().isSuccessful());

        Fragment history = open(main, "Sales Itineraries");
        assertTrue(history instanceof SalesItineraryHistoryFragment);
        settle();
        RecyclerView list = view(history, R.id.salesItineraryHistoryList);
        assertTrue(screen(list).contains("Toko Sumber Rejeki"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(list.getChildAt(0));
        settle();
        Fragment detail = shownScreen(main);
        assertTrue(detail instanceof SalesItineraryDetailFragment);
        // The detail writes its PDF to the app's external Downloads folder, named after the task
        // id.
        File pdf = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Sales_Itinerary_10107.pdf");
        assertTrue(waitFor(pdf::exists, 5000));
        settle();
        // ISO-8859-1 maps every byte to one character, so binary PDF content can be searched as
        // text without decoding errors.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF"));
        assertTrue(text.contains("Toko Sumber Rejeki"));
        String shown = screen(detail.requireView());
        assertTrue(shown.contains("Canvassing"));
        assertTrue(shown.contains("Jumlah outlet dikunjungi"));

        // a refused reply (the session ended on the server) shows an empty history
        main.onBackPressed();
        main.onBackPressed();
        settle();
        // Resetting the server ends the session, so the history request is refused.
        server.reset();
        history = open(main, "Sales Itineraries");
        assertTrue(history instanceof SalesItineraryHistoryFragment);
        // A refused reply leaves the list with zero items instead of the earlier entry.
        assertEquals(0, ((RecyclerView) view(history, R.id.salesItineraryHistoryList)).getAdapter().getItemCount());
    }

    @Test
    public void commentListShowsTheUnrepliedComments() throws Exception {
        MainActivity main = home();
        // Seeds one unreplied store comment, id 10110, so the list has something to show.
        assertTrue(ApiClient.getClient().postStoreComment("Bearer " + token(main),
                new StoreCommentPost(10110, "101", "501", "Rak kosong", "1", "Rak susu kosong sejak pagi")).execute().isSuccessful());
        // left before the list arrives: the late reply is dropped
        row(main.findViewById(R.id.listMenu), "Daftar Komentar").performClick();
        // executePendingTransactions commits the navigation without idling the looper, so the list
        // request's reply has not been delivered yet.
        FragmentManager screens = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        screens.executePendingTransactions();
        assertTrue(shownScreen(main) instanceof CommentListFragment);
        // Leaves before the reply arrives. The settle below delivers it, and the home screen must
        // still be the one shown.
        main.onBackPressed();
        screens.executePendingTransactions();
        settle();
        assertTrue(shownScreen(main) instanceof MainFragment);

        Fragment screen = open(main, "Daftar Komentar");
        assertTrue(screen instanceof CommentListFragment);
        settle();
        String shown = screen(screen.requireView());
        assertTrue(shown.contains("Rak kosong"));
        assertTrue(shown.contains("Rak susu kosong sejak pagi"));
        // An unreplied comment is labelled with the belumdikerjakan string resource.
        assertTrue(shown.contains(main.getString(R.string.belumdikerjakan)));
    }

    @Test
    public void commentListAlertsWhenEmptyAndLogsOutWhenTheSessionExpired() throws Exception {
        MainActivity main = home();
        open(main, "Daftar Komentar");
        // With no comments seeded, the list shows this alert instead of an empty screen.
        assertTrue(dialogText().contains("Tidak ada kunjungan hari ini"));
        shownDialog().dismiss();
        main.onBackPressed();
        settle();

        // After a reset the token is refused, and the list shows the session-expired alert.
        server.reset();
        open(main, "Daftar Komentar");
        assertTrue(dialogText().contains("Session berakhir silahkan login kembali"));
        ((android.app.AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(new SessionManager(main).getUserDetails().get("token"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void ticketScreenshotIsUploadedWithTheSession() throws Exception {
        MainActivity main = home();
        Fragment screen = open(main, "Tiket");
        assertTrue(screen instanceof CreateTicketFragment);
        type(screen, R.id.inputJudulPermasalahan, "Aplikasi keluar sendiri");
        // The screenshot button starts an image-capture activity, so cameraStarted finds it.
        tap(view(screen, R.id.imageButtonScreenshoot));
        ShadowActivity.IntentForResult started = cameraStarted(main);
        assertNotNull(started);
        // Answers with a 40x30 thumbnail in the "data" extra instead of a file on disk. The upload
        // is built from that bitmap.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(waitFor(() -> !server.posted("postEventPhoto").isEmpty(), 5000));
        settle();
        String url = server.posted("postEventPhoto").get(0).get("fileUrl").getAsString();
        // The ticket keeps the uploaded URL in its urlPhoto field, ready for its own post.
        assertEquals(url, ((CreateTicketFragment) screen).urlPhoto);
        assertEquals("40x30", uploadedSize(url));
    }
}
