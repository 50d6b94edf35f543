/*
 * End-to-end Robolectric tests that fill in each visit task form through its widgets and follow
 * the saved report until the fake server holds it. open() signs in on its first call in a test,
 * fetches the first journey and its task list through ApiClient, and navigates with the Bundle the
 * form reads. Small helpers (row, click, type, pick, confirm, shoot) then act as a person would.
 * report() idles the main looper until the upload worker's post shows up, and
 * assertPhoto/assertPushed compare the uploaded bytes with the stored file and check the database
 * row. The static server is reset before each test, while the camera picture is set once for the
 * whole class.
 */
package com.sellalin.nestleapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.JourneyPlan.Journey;
import com.sellalin.nestleapp.api.items.PushTask.BackToStore.BackToStoreItem;
import com.sellalin.nestleapp.api.items.task.Task;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.BackToStoreUploadWorker;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The visit's task forms for competitors, surveys, the chiller, the store profile, back to store,
 * the sales itinerary and extra displays: each opened with the Bundle the visit screen (or the
 * category screen) builds from the server's shop and task JSON, filled in with photos from the
 * camera screens, saved as a PostTask and delivered by its upload worker (the chiller form posts
 * itself), until the server holds the report and its photos.
 */
public class SurveyAndDisplayFormsTest extends AppTestBase {
    /** Where the visit's store is (stores.json): the phone stands there. */
    private static final double STORE_LAT = -6.1950, STORE_LNG = 106.8320;
    /**
     * Null at the start of every test, because JUnit makes a new instance per test method, so the
     * first open() in a test places the phone and logs in; view(), rows() and assertPhoto() need
     * it set.
     */
    private MainActivity main;

    /** What the phone's camera sees: a shelf-like picture with sharp edges (a blurry one is refused). */
    @BeforeClass
    public static void cameraSees() throws Exception {
        // An 800×600 RGB canvas painted white first, so the bars drawn below stand out with hard
        // edges.
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 800, 600);
        // Sixteen bars in two rows of eight, each 80×240: x = 20 + (i % 8) * 95 and y = 40 + (i /
        // 8) * 280, so i = 9 lands at (115, 320) and the last bar ends at x 765 and y 560, inside
        // the frame.
        for (int i = 0; i < 16; i++) {
            // Each channel is a multiple of i modulo 256, so neighbouring bars differ in colour; i
            // = 0 gives a black bar on the white background.
            g.setColor(new Color((i * 53) % 256, (i * 97) % 256, (i * 29) % 256));
            g.fillRect(20 + (i % 8) * 95, 40 + (i / 8) * 280, 80, 240);
        }
        g.dispose();
        // Written to a temporary PNG that is removed when the JVM exits; the property carries its
        // absolute path to the camera screens.
        File file = File.createTempFile("shelf", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("hitrax.camera.image", file.getAbsolutePath());
    }

    @AfterClass
    public static void cameraBackToItsPlainFrame() {
        // Cleared so that later test classes in the same JVM do not get this picture.
        System.clearProperty("hitrax.camera.image");
    }

    /** A fresh server for each test. */
    @Before
    public void freshServer() {
        // Empties posted() and uploads(), which the one-post and two-upload assertions below rely
        // on.
        server.reset();
    }

    /**
     * Opens the named task of the first visit (signing in first) as the visit screen opens it: the
     * task's row built from the server's task list, its JSON and the shop's JSON in the Bundle.
     */
    private Fragment open(String taskName, int destination) throws Exception {
        // Places the phone at the store before logging in, so the session starts at the visit's
        // location.
        if (main == null) {
            placePhone(STORE_LAT, STORE_LNG);
            main = logIn("sales1", "Sales#2024");
            settle();
        }
        // The same bearer token the app keeps in its session, so these calls see the user's own
        // journey and tasks.
        String bearer = "Bearer " + new SessionManager(main).getUserDetails().get("token");
        // Always the first journey; the assertions below expect its journey plan id 101 and store
        // id 501.
        Journey j = ApiClient.getClient().getJourneyPlan(bearer).execute().body().getJourney().get(0);
        // The distance text and the empty argument are fixed values for the row; only the ids and
        // the store fields come from the server.
        ItemJourneyPlan shop = new ItemJourneyPlan(j.getStore().getLogo(), j.getStore().getName(), j.getStore().getChannelL3(),
                j.getStore().getAddress(), "2.5 km", j.getStore().getGeoloc(), "", j.getJourneyPlanId(),
                j.getStore().getStoreId(), j.getCheckIn(), j.getStore().getStoreCode());
        // Takes the first task whose name matches; if none matches, the loop ends and an
        // AssertionError is thrown.
        for (Task t : ApiClient.getClient().getTaskList(j.getJourneyPlanId(), bearer).execute().body().getTasks()) {
            if (!t.getTaskName().equals(taskName)) continue;
            // The task row carries both the journey plan id and the store id of the shop, which
            // the form uses in its saved report.
            ItemDetailTugas task = new ItemDetailTugas(R.drawable.nestle_logo_square, t.getTaskName(), t.getTitle(),
                    t.getDescription(), t.getMandatory(), t.getStatus(), t.getSubtasks(), t.getMetadata(), t.getTaskId(),
                    shop.journeyPlanId, shop.storeID);
            // The form reads the task and shop back from these two keys, so they must match what
            // the visit screen puts in.
            Bundle bundle = new Bundle();
            bundle.putString("tasksJson", task.toJson());
            bundle.putString("shopJson", shop.toJson());
            // Navigates on the activity's nav host; pass() lets the fragment be created before
            // shownScreen() looks it up.
            Navigation.findNavController(main, R.id.nav_host_fragment).navigate(destination, bundle);
            pass();
            return shownScreen(main);
        }
        throw new AssertionError("no task " + taskName);
    }

    /** Takes the picture on the camera screen the form opened and saves it, as a person does. */
    private void shoot() {
        // Fails at once if the form did not open one of the two camera screens.
        Fragment camera = shownScreen(main);
        assertTrue(camera instanceof CameraImageCaptureFragment || camera instanceof CameraImageStitchingFragment);
        placePhone(STORE_LAT, STORE_LNG); // the GPS's next fix, which the camera screen listens for
        pass();
        View save = camera.getView().findViewById(R.id.btn_save);
        View preview = camera.getView().findViewById(R.id.cl_preview_container);
        // Capturing shows the preview; the save button is only enabled once the picture is
        // accepted, which may take up to 15 seconds.
        camera.getView().findViewById(R.id.imgCapture).performClick();
        assertTrue(waitFor(() -> preview.getVisibility() == View.VISIBLE && save.isEnabled(), 15000));
        save.performClick();
        // Saving should return to the form; the extra pass() then lets the form take the returned
        // photo.
        assertTrue(waitFor(() -> shownScreen(main) != camera, 5000));
        pass();
    }

    /** Lets the phone's clock run (frames, spinner callbacks), then background work come back. */
    private static void pass() {
        // Runs 500 ms of virtual time on the main looper, so posted and delayed messages run, and
        // then waits for background work through settle().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
    }

    /** The row at the position of a list, laid out on a tall screen as if scrolled to. */
    private static View row(View list, int position) {
        // Exact width 1080 and up to 20000 pixels of height let the RecyclerView lay out every row
        // of a normal form, so findViewByPosition finds rows that would be off screen; a row that
        // still isn't laid out comes back as null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // The cast fails with ClassCastException if the view passed in isn't a RecyclerView, as
        // with nested question lists that are not one.
        return ((RecyclerView) list).getLayoutManager().findViewByPosition(position);
    }

    /**
     * Looks up the screen shown now, because after returning from the camera the form's view is
     * rebuilt and older references point at the detached one.
     */
    private <T extends View> T view(int id) {
        return shownScreen(main).getView().findViewById(id);
    }

    /**
     * Clicks and then idles, so listeners that post work, such as showing a dialog or hiding rows,
     * have run before the next step.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        pass();
    }

    /**
     * No idling here; the typed text stays in the field until the form reads it when sending.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Spinner selection callbacks are delivered later through the looper, so pass() is needed
     * before the form sees the choice.
     */
    private static void pick(View root, int id, int position) {
        ((Spinner) root.findViewById(id)).setSelection(position);
        pass();
    }

    /**
     * Presses OK on the dialog shown now, such as a date picker or a multi-choice list.
     */
    private static void confirm() {
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass();
    }

    /**
     * The app's Room table of saved reports, where each form stores its PostTask before the worker
     * sends it.
     */
    private PostTaskDao rows() {
        return AppDatabase.getAppDatabase(main).postTaskDao();
    }

    /**
     * The report the server got from the call, once the upload worker has waited out its start delay
     * (WorkManager counts the wall clock and the main looper's clock both, so both pass here).
     */
    private static JsonObject report(String call) {
        // Gives the worker 40 seconds, enough for its start delay.
        return reportWithin(call, 40000);
    }

    private static JsonObject reportWithin(String call, long millis) {
        // Each poll also moves the main looper's clock 500 ms, so work delayed on either clock can
        // become due.
        assertTrue(call + " not posted", waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !server.posted(call).isEmpty();
        }, millis));
        List<JsonObject> posted = server.posted(call);
        // Exactly one post is required, so a report sent twice fails the test.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /** The URL names an upload that holds the photo stored on the phone for the ids. */
    private void assertPhoto(String url, String journeyPlanId, String taskId, String id) throws Exception {
        // Photos are stored as filesDir/<journeyPlanId>/<taskId>/ plus a file ending in _<id>.jpg;
        // for example, id 2 of task 10105 in plan 101 ends in 101/10105/…_2.jpg.
        File stored = new File(main.getFilesDir(), journeyPlanId + "/" + taskId + "/nestle_" + id + ".jpg");
        // The server keeps upload bodies keyed by URL; a URL it never received gives null and the
        // comparison fails.
        assertArrayEquals(Files.readAllBytes(stored.toPath()), server.uploads().get(url));
    }

    /** The worker marks the task's row pushed once the server took the report. */
    private void assertPushed(JsonObject report) {
        // Reports name the task id either as taskId or as task_id, so both keys are tried.
        int taskId = Integer.parseInt(report.has("taskId") ? report.get("taskId").getAsString() : report.get("task_id").getAsString());
        // Polls for up to 5 seconds until the worker sets statusPush to 1 on the saved row.
        assertTrue(waitFor(() -> rows().getByTaskId(taskId).getStatusPush() == 1, 5000));
    }

    private static String str(JsonObject o, String key) {
        // Gson's get returns null for a missing key, so a report without the key ends in a
        // NullPointerException, not in a failed assertion.
        return o.get(key).getAsString();
    }

    @Test
    public void competitorActivityOfAVisitReachesTheServerWithItsPhoto() throws Exception {
        Fragment form = open("CompetitorPromoCheckTask", R.id.competitorActivityFragment2);
        assertTrue(form instanceof CompetitorActivityFragment_2);
        RecyclerView list = form.getView().findViewById(R.id.list);
        View first = row(list, 0);
        // Answers yes to the promo question for the first competitor, which opens its detail
        // fields.
        click(first, R.id.radioButtonpromoya);
        // Spinner position 2 is expected back as activityTypeId 2.
        pick(first, R.id.inputTypeActivity, 2);
        type(first, R.id.inputBrand, "Kopi Pesaing");
        type(first, R.id.inputGramasi, "200 g");
        type(first, R.id.inputMekanismeCompetitorActivity, "Beli 1 gratis 1");
        // Confirming the date picker fills the period, which is checked below to be non-empty.
        click(first, R.id.buttondatepicker);
        confirm();
        // The second competitor answers no, so only the first one is expected in the report.
        click(row(list, 1), R.id.radioButtonakriliktidak);
        click(first, R.id.imageButtonFotoCompetitorActivity);
        shoot();
        // Reached through the current screen's root view, since the form's view was rebuilt after
        // the camera.
        click(view(R.id.list).getRootView(), R.id.buttonKirimCompetitor);

        JsonObject sent = report("postCOmpetitorActivityCheck");
        assertEquals("501", str(sent, "storeId"));
        JsonArray competitors = sent.getAsJsonArray("competitor");
        assertEquals(1, competitors.size());
        JsonObject answered = competitors.get(0).getAsJsonObject();
        assertEquals("1", str(answered, "competitorId"));
        assertEquals("2", str(answered, "activityTypeId"));
        assertEquals("Kopi Pesaing", str(answered, "brand"));
        assertEquals("Beli 1 gratis 1", str(answered, "mechanism"));
        assertFalse(str(answered, "periodStart").isEmpty());
        // The photo file is named after the competitor's id, 1 here.
        assertPhoto(str(answered, "photoUrl"), "101", str(sent, "taskId"), "1");
        assertPushed(sent);
    }

    @Test
    public void competitorActivityOfACategoryReachesTheServerWithItsPhoto() throws Exception {
        RecyclerView subtasks = open("CategoryCaptureTask", R.id.fotoCategoryFragment).getView().findViewById(R.id.list);
        // The subtask list gets its adapter only after loading, so the test waits for it and then
        // idles one more second for the rows.
        assertTrue(waitFor(() -> subtasks.getAdapter() != null, 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The row at position 5 opens the category's competitor activity form.
        row(subtasks, 5).performClick();
        pass();
        Fragment form = shownScreen(main);
        assertTrue(form instanceof CompetitorActivityFragment);
        RecyclerView list = form.getView().findViewById(R.id.list);
        // This time the second competitor is answered, so competitorId 2 and a photo file ending
        // _2 are expected.
        View second = row(list, 1);
        click(second, R.id.radioButtonpromoya);
        pick(second, R.id.inputTypeActivity, 1);
        type(second, R.id.inputBrand, "Susu Pesaing");
        type(second, R.id.inputGramasi, "1 kg");
        type(second, R.id.inputMekanismeCompetitorActivity, "Diskon 20%");
        click(second, R.id.inputPeriodeCompetitorActivity);
        confirm();
        click(row(list, 0), R.id.radioButtonakriliktidak);
        click(second, R.id.imageButtonFotoCompetitorActivity);
        shoot();
        click(view(R.id.list).getRootView(), R.id.buttonKirimCompetitor);
        // After sending, the category screen is shown again.
        assertTrue(shownScreen(main) instanceof FotoCategoryFragment);

        JsonObject sent = report("postCOmpetitorActivityCheck");
        JsonObject answered = sent.getAsJsonArray("competitor").get(0).getAsJsonObject();
        assertEquals(1, sent.getAsJsonArray("competitor").size());
        assertEquals("2", str(answered, "competitorId"));
        assertEquals("1", str(answered, "activityTypeId"));
        assertPhoto(str(answered, "photoUrl"), "101", str(sent, "taskId"), "2");
        // The saved row's title joins the form's title with the category screen's title.
        assertEquals("Aktivitas Pesaing - Foto Kategori", rows().getByTaskId(Integer.parseInt(str(sent, "taskId"))).getTaskTitle());
        assertPushed(sent);
    }

    @Test
    public void storeSurveyReachesTheServerWithItsPhoto() throws Exception {
        RecyclerView list = open("FillSurveyTask", R.id.storeSurveyCheck).getView().findViewById(R.id.list);
        type(row(list, 0), R.id.inputStoreSurvey, "3");
        click(row(list, 1), R.id.radioYes);
        // Clicks the view with id 2 inside the third question's row; the report then carries
        // answerOptionId 2 and the answer Tengah.
        click(row(list, 2), 2);
        type(row(list, 4), R.id.inputStoreSurvey, "Tambah rak kopi");
        // The photo question is row 3, and its stored file ends in _4.
        click(row(list, 3), R.id.imageButtonSurveyCamera);
        shoot();
        click(view(R.id.list).getRootView(), R.id.buttonKirimSurveyCheck);

        JsonObject sent = report("postStoreSurveyTask");
        assertEquals("7", str(sent, "surveyId"));
        JsonArray answers = sent.getAsJsonArray("answers");
        assertEquals("3", str(answers.get(0).getAsJsonObject(), "answer"));
        assertEquals("Ya", str(answers.get(1).getAsJsonObject(), "answer"));
        assertEquals("Tengah", str(answers.get(2).getAsJsonObject(), "answer"));
        assertEquals("2", str(answers.get(2).getAsJsonObject(), "answerOptionId"));
        assertPhoto(str(answers.get(3).getAsJsonObject(), "answer"), "101", str(sent, "taskId"), "4");
        assertEquals("Tambah rak kopi", str(answers.get(4).getAsJsonObject(), "answer"));
        assertPushed(sent);
    }

    @Test
    public void groupedSurveyReachesTheServerWithItsStitchedPhoto() throws Exception {
        RecyclerView groups = open("StoreSurvey", R.id.storeSurveyComplexFragment).getView().findViewById(R.id.groupList);
        // The first group holds its own question list; its rows are reached by laying out that
        // nested list.
        View profile = row(groups, 0).findViewById(R.id.questionList);
        type(row(profile, 0), R.id.inputStoreSurvey, "Pak Hasan");
        type(row(profile, 1), R.id.inputStoreSurvey, "4");
        // The third question takes a decimal field, not the plain text field.
        type(row(profile, 2), R.id.inputStoreSurveyFloat, "12");
        type(row(row(groups, 1).findViewById(R.id.questionList), 0), R.id.inputStoreSurvey, "2");
        // The grid button opens the puzzle photo screen, whose first cell opens the stitching
        // camera.
        click(row(profile, 3), R.id.takeGridButton);
        assertTrue(shownScreen(main) instanceof TakePuzzlePhotoInvestmentFragment);
        click(row(view(R.id.gv_images), 0), R.id.imageButtonPuzzle);
        // a detection that ends after its shot was discarded from the preview
        CameraImageStitchingFragment camera = (CameraImageStitchingFragment) shownScreen(main);
        placePhone(STORE_LAT, STORE_LNG);
        pass();
        camera.getView().findViewById(R.id.imgCapture).performClick();
        assertTrue(waitFor(() -> camera.getView().findViewById(R.id.cl_preview_container).isShown(), 15000));
        // Back closes the preview but keeps the camera screen, which shoot() checks next.
        main.onBackPressed();
        // The late result is a blank 400×300 bitmap with no detections; the following shoot() must
        // still work normally.
        camera.analyzeCompletionBitmapResult(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), new ArrayList<>());
        pass();
        shoot();
        // Saving the grid returns to the grouped survey within 10 seconds.
        click(view(R.id.gv_images).getRootView(), R.id.buttonSimpanPuzzle);
        assertTrue(waitFor(() -> shownScreen(main) instanceof StoreSurveyComplexFragment, 10000));
        pass();
        click(view(R.id.groupList).getRootView(), R.id.buttonKirimSurveyCheck);

        JsonObject sent = report("postStoreSurveyComplexTask");
        JsonArray sentGroups = sent.getAsJsonArray("questionGroup");
        JsonArray first = sentGroups.get(0).getAsJsonObject().getAsJsonArray("questions");
        assertEquals("Pak Hasan", str(first.get(0).getAsJsonObject(), "answer"));
        assertEquals("12", str(first.get(2).getAsJsonObject(), "answer"));
        assertEquals("2", str(sentGroups.get(1).getAsJsonObject().getAsJsonArray("questions").get(0).getAsJsonObject(), "answer"));
        // The grid photo is stored under the id ending _4 of the first group's fourth question.
        assertPhoto(str(first.get(3).getAsJsonObject(), "answer"), "101", str(sent, "taskId"), "4");
        assertPushed(sent);
    }

    /** The chiller form uploads its photo and posts the survey itself, then says so. */
    @Test
    public void chillerSurveyReachesTheServerWithItsPhoto() throws Exception {
        RecyclerView list = open("SurveyChillerTask", R.id.surveychillerFragment).getView().findViewById(R.id.complexFormList);
        // The follow-up question stays hidden until the first question is answered.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.questionWrapper).getVisibility());
        // Option B is expected to be sent as Tidak, and it shows the follow-up question.
        click(row(list, 0), R.id.radioB);
        type(row(list, 1), R.id.inputStoreSurvey, "Listrik padam");
        click(row(list, 2), R.id.imageButton);
        shoot();
        click(view(R.id.complexFormList).getRootView(), R.id.btn_done);

        JsonObject sent = report("postSurveyChiller");
        assertEquals("101", str(sent, "journey_plan_id"));
        JsonArray answers = sent.getAsJsonArray("survey_chillers");
        assertEquals("Tidak", str(answers.get(0).getAsJsonObject(), "answer"));
        assertEquals("Listrik padam", str(answers.get(1).getAsJsonObject(), "answer"));
        // This form stores its photo under 1/SCC with id 403, not under the journey plan and task
        // ids.
        assertPhoto(str(answers.get(2).getAsJsonObject(), "answer"), "1", "SCC", "403");
        // The form reports success on screen itself; no database row is checked for this form.
        assertTrue(waitFor(() -> screen(main).contains("Data Survey Chiller berhasil disimpan!"), 5000));
    }

    @Test
    public void storeProfileReachesTheServerWithItsPhotoReasonAndGrouping() throws Exception {
        Fragment form = open("StoreProfileTask", R.id.storeProfileFragment);
        RecyclerView list = form.getView().findViewById(R.id.list);
        // The second investment is answered no, which requires a reason; spinner position 2
        // becomes investmentReasonId 2.
        click(row(list, 1), R.id.radioButtontidak);
        pick(row(list, 1), R.id.inputReason, 2);
        // Spinner position 2 of the grouping becomes groupingId 2.
        pick(form.getView(), R.id.visibilityStoreGrouping, 2);
        click(row(list, 0), R.id.radioButtonya);
        // The available investment takes a floor photo, stored with the id ending _31_floor.
        click(row(list, 0), R.id.imageFotoFloor);
        shoot();
        click(view(R.id.list).getRootView(), R.id.buttonSend);

        JsonObject sent = report("postStoreProfileTask");
        assertEquals(2, sent.get("groupingId").getAsInt());
        JsonObject chiller = sent.getAsJsonArray("investment").get(0).getAsJsonObject();
        JsonObject poster = sent.getAsJsonArray("investment").get(1).getAsJsonObject();
        assertEquals("1", str(chiller, "available"));
        assertPhoto(str(chiller, "photoUrl"), "101", str(sent, "taskId"), "31_floor");
        assertEquals("0", str(poster, "available"));
        assertEquals("2", str(poster, "investmentReasonId"));
        // An investment without a photo is sent with an empty photoUrl.
        assertEquals("", str(poster, "photoUrl"));
        assertPushed(sent);
    }

    @Test
    public void backToStoreReachesTheServerWithItsPhotosInOrder() throws Exception {
        Fragment form = open("BackToStoreTask", R.id.backToStoreFragment);
        pick(form.getView(), R.id.roleType, 1);
        pick(form.getView(), R.id.activityType, 2);
        // For activity type 2 the summary field is hidden; type 1 shows it, as the refusal test
        // types into it.
        assertEquals(View.GONE, form.getView().findViewById(R.id.activitySummary).getVisibility());
        type(form.getView(), R.id.issueAndFinding, "Display kopi kosong");
        type(form.getView(), R.id.actionPlan, "Isi ulang display");
        click(form.getView(), R.id.imageButtonFotoPelaksanaan);
        shoot();
        // The second photo button only opens the camera once the first photo exists, as the
        // returned-photo test checks.
        click(view(R.id.roleType).getRootView(), R.id.imageButtonFotoPelaksanaan2);
        shoot();
        click(view(R.id.roleType).getRootView(), R.id.buttonKirimBTS);

        JsonObject sent = report("postBackToStore");
        assertEquals("1", str(sent, "roleId"));
        assertEquals("2", str(sent, "activityTypeId"));
        assertEquals("Display kopi kosong", str(sent, "finding"));
        assertEquals("Isi ulang display", str(sent, "actionPlan"));
        // The report counts its photos and lists their URLs in the order they were taken.
        assertEquals(2, sent.get("photos").getAsInt());
        assertPhoto(sent.getAsJsonArray("photoUrls").get(0).getAsString(), "101", str(sent, "taskId"), "1");
        assertPhoto(sent.getAsJsonArray("photoUrls").get(1).getAsString(), "101", str(sent, "taskId"), "2");
        assertPushed(sent);
    }

    @Test
    public void salesItineraryReachesTheServerWithItsPhotoAndTheActivitysAnswers() throws Exception {
        Fragment form = open("SalesItineraryTask", R.id.salesItineraryFragment);
        pick(form.getView(), R.id.roleType, 1);
        pick(form.getView(), R.id.activityType, 1);
        click(form.getView(), R.id.imageButtonFotoPelaksanaan);
        shoot();
        RecyclerView list = view(R.id.complexFormList);
        // The second question is hidden until the first is answered; option A shows it.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.questionWrapper).getVisibility());
        click(row(list, 0), R.id.radioA);
        type(row(list, 1), R.id.inputStoreSurvey, "500000");
        // The multi-choice dialog opens; items 0 and 2 are ticked and sent joined by a comma and
        // space.
        click(row(list, 2), R.id.multiSelect);
        AlertDialog choose = (AlertDialog) shownDialog();
        choose.getListView().performItemClick(null, 0, 0);
        choose.getListView().performItemClick(null, 2, 2);
        confirm();
        click(list.getRootView(), R.id.btnSubmitSalesItinerary);

        JsonObject sent = report("postSalesItineraryTask");
        assertEquals("Salesman", str(sent, "role"));
        assertEquals("Kunjungan Rutin", str(sent, "activity"));
        JsonArray answers = sent.getAsJsonArray("salesItinerary");
        // Exactly three answers, so only this activity's questions are sent.
        assertEquals(3, answers.size());
        assertEquals("Ya", str(answers.get(0).getAsJsonObject(), "answer"));
        assertEquals("500000", str(answers.get(1).getAsJsonObject(), "answer"));
        assertEquals("Susu, Sereal", str(answers.get(2).getAsJsonObject(), "answer"));
        assertEquals(1, sent.getAsJsonArray("activityPhotoUrl").size());
        assertPhoto(sent.getAsJsonArray("activityPhotoUrl").get(0).getAsString(), "101", str(sent, "taskId"), "1");
        assertPushed(sent);
    }

    @Test
    public void aSpecialDealingReachesTheServerWithItsAgreementAndItsDate() throws Exception {
        Fragment form = open("SalesItineraryTask", R.id.salesItineraryFragment);
        pick(form.getView(), R.id.roleType, 1);
        // Activity type 2 shows a different set of questions, starting at row 3 of the same list.
        pick(form.getView(), R.id.activityType, 2);
        click(form.getView(), R.id.imageButtonFotoPelaksanaan);
        shoot();
        RecyclerView list = view(R.id.complexFormList);
        type(row(list, 3), R.id.inputStoreSurvey, "Harga khusus 5%");
        click(row(list, 4), R.id.dateButton);
        confirm();
        // The date is read from the field after the picker closes, to compare it with what is
        // sent.
        String date = ((EditText) row(list, 4).findViewById(R.id.dateEditText)).getText().toString();
        click(list.getRootView(), R.id.btnSubmitSalesItinerary);

        JsonArray answers = report("postSalesItineraryTask").getAsJsonArray("salesItinerary");
        // The first sent answer is row 3's, so the other activity's rows are not included.
        assertEquals("Harga khusus 5%", str(answers.get(0).getAsJsonObject(), "answer"));
        assertEquals("Tanggal berlaku", str(answers.get(1).getAsJsonObject(), "question"));
        // Only the two-digit day, two-digit month and four-digit year shape is checked, not a
        // particular date.
        assertTrue(date.matches("\\d{2}-\\d{2}-\\d{4}"));
        assertEquals(date, str(answers.get(1).getAsJsonObject(), "answer"));
    }

    @Test
    public void freeAdditionalDisplaysReachTheServerWithTheirPhotos() throws Exception {
        Fragment form = open("FreeAdditionalDisplayTask", R.id.freeAdditionalDisplayFragment);
        // Adds a second display, so the list holds two rows.
        click(form.getView(), R.id.buttonAddItem);
        RecyclerView list = form.getView().findViewById(R.id.submissions);
        pick(row(list, 0), R.id.spinnerInvestmentType, 1);
        pick(row(list, 0), R.id.spinnerBrand, 2);
        pick(row(list, 1), R.id.spinnerInvestmentType, 2);
        type(row(list, 1), R.id.textDescription, "Rak gantung kasir");
        // Switching to a competitor brand makes the row use the competitor spinner; position 1 is
        // expected as competitorId 1.
        click(row(list, 1), R.id.competitorBrand);
        pick(row(list, 1), R.id.spinnerBrandCompetitor, 1);
        click(row(list, 0), R.id.takePhoto);
        shoot();
        click(row(view(R.id.submissions), 1), R.id.takePhoto);
        shoot();
        click(view(R.id.submissions).getRootView(), R.id.btnSend);

        JsonObject sent = report("postFreeAdditionalDisplay");
        JsonObject floor = sent.getAsJsonArray("submissions").get(0).getAsJsonObject();
        JsonObject other = sent.getAsJsonArray("submissions").get(1).getAsJsonObject();
        assertEquals(1, floor.get("investmentTypeId").getAsInt());
        assertEquals(2, floor.get("brandId").getAsInt());
        assertEquals(2, other.get("investmentTypeId").getAsInt());
        assertEquals(1, other.get("competitorId").getAsInt());
        assertEquals("Rak gantung kasir", str(other, "mechanism"));
        // The two photos are named after their rows' positions, 0 and 1.
        assertPhoto(str(floor, "photoUrl"), "101", str(sent, "taskId"), "0");
        assertPhoto(str(other, "photoUrl"), "101", str(sent, "taskId"), "1");
        assertPushed(sent);
    }

    /** Each form keeps the user on it, saves nothing and says so while a required answer or photo is missing. */
    @Test
    public void aMissingRequiredPhotoOrAnswerIsRefused() throws Exception {
        // The same answers as the full competitor test, but without the photo.
        Fragment form = open("CompetitorPromoCheckTask", R.id.competitorActivityFragment2);
        View first = row(form.getView().findViewById(R.id.list), 0);
        click(first, R.id.radioButtonpromoya);
        pick(first, R.id.inputTypeActivity, 1);
        type(first, R.id.inputBrand, "Kopi Pesaing");
        type(first, R.id.inputGramasi, "200 g");
        type(first, R.id.inputMekanismeCompetitorActivity, "Beli 1 gratis 1");
        click(first, R.id.buttondatepicker);
        confirm();
        click(row(form.getView().findViewById(R.id.list), 1), R.id.radioButtonakriliktidak);
        refused(form, R.id.buttonKirimCompetitor, "Mohon Lengkapi data");

        // Each open() below starts the next form from a refused one; the table must stay empty the
        // whole time.
        form = open("BackToStoreTask", R.id.backToStoreFragment);
        pick(form.getView(), R.id.roleType, 1);
        pick(form.getView(), R.id.activityType, 1);
        // Activity type 1 with its summary filled in, but no photo taken.
        type(form.getView(), R.id.activitySummary, "Kunjungan rutin, stok aman");
        refused(form, R.id.buttonKirimBTS, "Mohon Lengkapi data");

        form = open("SalesItineraryTask", R.id.salesItineraryFragment);
        pick(form.getView(), R.id.roleType, 2);
        pick(form.getView(), R.id.activityType, 1);
        type(row(form.getView().findViewById(R.id.complexFormList), 3), R.id.inputStoreSurvey, "Harga khusus");
        refused(form, R.id.btnSubmitSalesItinerary, "Mohon Lengkapi data");

        form = open("SurveyChillerTask", R.id.surveychillerFragment);
        // The first chiller question is answered, but the rest is left empty.
        click(row(form.getView().findViewById(R.id.complexFormList), 0), R.id.radioA);
        refused(form, R.id.btn_done, "Mohon Lengkapi data");

        form = open("StoreProfileTask", R.id.storeProfileFragment);
        // Both investments are answered, but the required floor photo for the available one is
        // missing.
        click(row(form.getView().findViewById(R.id.list), 0), R.id.radioButtonya);
        click(row(form.getView().findViewById(R.id.list), 1), R.id.radioButtontidak);
        pick(row(form.getView().findViewById(R.id.list), 1), R.id.inputReason, 1);
        pick(form.getView(), R.id.visibilityStoreGrouping, 1);
        refused(form, R.id.buttonSend, "Mohon Lengkapi data");

        form = open("FreeAdditionalDisplayTask", R.id.freeAdditionalDisplayFragment);
        // The display's type and brand are chosen, but no photo is taken.
        pick(row(form.getView().findViewById(R.id.submissions), 0), R.id.spinnerInvestmentType, 1);
        pick(row(form.getView().findViewById(R.id.submissions), 0), R.id.spinnerBrand, 1);
        refused(form, R.id.btnSend, "Silahkan lengkapi semua data!");

        form = open("StoreSurvey", R.id.storeSurveyComplexFragment);
        View profile = row(form.getView().findViewById(R.id.groupList), 0).findViewById(R.id.questionList);
        // Only the first question of the grouped survey is answered.
        type(row(profile, 0), R.id.inputStoreSurvey, "Pak Hasan");
        refused(form, R.id.buttonKirimSurveyCheck, "Silahkan lengkapi semua data!");

        form = open("FillSurveyTask", R.id.storeSurveyCheck);
        // A word where the full test sent 3 must be refused for its format.
        type(row(form.getView().findViewById(R.id.list), 0), R.id.inputStoreSurvey, "tiga");
        refused(form, R.id.buttonKirimSurveyCheck, "Isi semua pertanyaan dan pastikan format jawaban sudah sesuai!");
    }

    private void refused(Fragment form, int send, String message) {
        // Sending should show a dialog holding the message; the screen dump is included if the
        // message is missing.
        click(form.getView(), send);
        assertTrue(screen(main), screen(main).contains(message));
        // The same fragment instance must still be shown, so the form did not move on.
        assertTrue(shownScreen(main) == form);
        // No PostTask was saved; this holds across all the forms of the test because each one is
        // refused.
        assertTrue(rows().getAll().isEmpty());
        // Dismissing the dialog keeps it from being found by the next form's check.
        shownDialog().dismiss();
    }

    /**
     * A photo comes back through the shared view model to the row whose camera button was pressed:
     * the second display gets it, the first is still without one (so sending is refused); and
     * back to store takes its photos in order.
     */
    @Test
    public void aReturnedPhotoLandsOnTheRowItWasTakenFor() throws Exception {
        Fragment form = open("FreeAdditionalDisplayTask", R.id.freeAdditionalDisplayFragment);
        click(form.getView(), R.id.buttonAddItem);
        // Only the second row's camera is used, so its photo must not land on the first row.
        click(row(form.getView().findViewById(R.id.submissions), 1), R.id.takePhoto);
        shoot();
        FreeAdditionalDisplayFragment display = (FreeAdditionalDisplayFragment) shownScreen(main);
        assertNull(display.freeAdditionalDisplayItem.get(0).getImageUrl());
        assertTrue(display.freeAdditionalDisplayItem.get(1).getImageUrl().endsWith("/101/10119/nestle_1.jpg"));
        // The row's button shows the photo as a bitmap background.
        assertTrue(row(view(R.id.submissions), 1).findViewById(R.id.takePhoto).getBackground() instanceof android.graphics.drawable.BitmapDrawable);

        form = open("BackToStoreTask", R.id.backToStoreFragment);
        // Asking for the second photo first gives a toast and keeps the form shown.
        click(form.getView(), R.id.imageButtonFotoPelaksanaan2);
        assertEquals("Ambil foto sebelumnya!", ShadowToast.getTextOfLatestToast());
        assertTrue(shownScreen(main) == form);
        click(form.getView(), R.id.imageButtonFotoPelaksanaan);
        shoot();
        BackToStoreFragment backToStore = (BackToStoreFragment) shownScreen(main);
        assertTrue(backToStore.urlPhoto.endsWith("/101/10105/nestle_1.jpg"));
        assertNull(backToStore.urlPhoto2);
        // One photo taken so far: the first URL is set, the second is null, and the count is 1.
        assertEquals(1, backToStore.photoUrls);
    }

    /**
     * The back-to-store worker uploads the stored photos one by one before the report, keeping each
     * URL on the row; a photo it cannot upload stops it before the report, records why, and the
     * work is retried, resuming after the photos already sent.
     */
    @Test
    public void theWorkerUploadsEachPhotoBeforeTheReportAndRetriesOnFailure() throws Exception {
        Fragment form = open("BackToStoreTask", R.id.backToStoreFragment);
        pick(form.getView(), R.id.roleType, 1);
        pick(form.getView(), R.id.activityType, 1);
        type(form.getView(), R.id.activitySummary, "Kunjungan rutin");
        click(form.getView(), R.id.imageButtonFotoPelaksanaan);
        shoot();
        click(view(R.id.roleType).getRootView(), R.id.imageButtonFotoPelaksanaan2);
        shoot();
        // The second stored photo is deleted after saving, so the worker cannot read it; its bytes
        // are kept to be written back later.
        File second = new File(main.getFilesDir(), "101/10105/nestle_2.jpg");
        byte[] kept = Files.readAllBytes(second.toPath());
        assertTrue(second.delete());
        click(view(R.id.roleType).getRootView(), R.id.buttonKirimBTS);

        // Polls until the worker records an error on the saved row.
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return rows().getByTaskId(10105).getLastError() != null;
        }, 40000));
        PostTask row = rows().getByTaskId(10105);
        // The error names the missing file.
        assertTrue(row.getLastError().contains("nestle_2.jpg"));
        // Two photos in all with one left, and the row is still unsent.
        assertEquals(2, row.getTotalImage());
        assertEquals(1, row.getRemainingImage());
        assertEquals(0, row.getStatusPush());
        // The row's saved report already holds the URL of the photo that was uploaded.
        List<String> sent = BackToStoreItem.fromJson(row.getPushItem()).getPhotoUrls();
        assertEquals(1, sent.size());
        assertPhoto(sent.get(0), "101", "10105", "1");
        assertTrue(server.posted("postBackToStore").isEmpty());
        List<WorkInfo> work = WorkManager.getInstance(main).getWorkInfosByTag(BackToStoreUploadWorker.class.getName()).get();
        // The work is enqueued again after its first attempt, so it will be retried.
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertEquals(1, work.get(0).getRunAttemptCount());

        // Writing the photo back lets the retry succeed; the longer wait covers the retry's
        // backoff.
        Files.write(second.toPath(), kept);
        JsonObject report = reportWithin("postBackToStore", 100000);
        // Only two uploads in total, so the first photo was not sent again.
        assertEquals(2, server.uploads().size());
        // The report reuses the URL kept from the first attempt.
        assertEquals(sent.get(0), report.getAsJsonArray("photoUrls").get(0).getAsString());
        assertPhoto(report.getAsJsonArray("photoUrls").get(1).getAsString(), "101", "10105", "2");
        assertPushed(report);
    }
}
