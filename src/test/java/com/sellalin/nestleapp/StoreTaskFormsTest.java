/*
 * Drives each store task form of a visit end to end on a Robolectric phone against the test
 * server. open builds the arguments the visit screen would build from the server's journey plan
 * and task list, navigates the main activity's nav host to the form and returns the shown
 * fragment. The small helpers type into RecyclerView rows, pick spinner positions, confirm the
 * date and multi-select dialogs and take a photo on the camera screen, settling the main looper
 * after each step. Successful submissions are checked in the server's posted reports, then
 * assertDone confirms the saved row was sent and the server lists the task as done. Refusal tests
 * check the dialog text, that the same form stays shown, and that nothing was saved or posted.
 */
package com.sellalin.nestleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.JourneyPlan.Journey;
import com.sellalin.nestleapp.api.items.task.Subtask;
import com.sellalin.nestleapp.api.items.task.Task;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.worker.StockCheckUploadWorker;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The store task forms of a visit (prices, stock, promotions, store issues, comments, meeting
 * minutes): each is opened with the Bundle the visit screen builds from the server's shop and task
 * JSON, filled in, saved and delivered by its worker or by PushTask, until the server holds the
 * report and the task is done.
 */
@Config(qualifiers = "w360dp-h800dp")
public class StoreTaskFormsTest extends AppTestBase {

    /**
     * Signed-in activity, set by the first open of a test; JUnit builds a new instance for each
     * test method, so each test logs in once and its later opens reuse it.
     */
    private MainActivity main;
    /**
     * First journey of the plan; every form opened belongs to this visit.
     */
    private Journey journey;
    /**
     * Task list of that journey, searched by task and subtask.
     */
    private List<Task> tasks;

    /**
     * Opens a task of the first visit (a subtask of the named task when subtaskName is given) with
     * the arguments DetailTugasFragment (or FotoCategoryFragment) passes, after signing in.
     */
    private Fragment open(int destination, String taskName, String subtaskName) throws Exception {
        if (main == null) {
            main = logIn("sales1", "Sales#2024");
            // A separate server login gives the bearer token for the direct API calls below.
            String bearer = "Bearer " + server.login("sales1");
            journey = ApiClient.getClient().getJourneyPlan(bearer).execute().body().getJourney().get(0);
            tasks = ApiClient.getClient().getTaskList(journey.getJourneyPlanId(), bearer).execute().body().getTasks();
        }
        Bundle bundle = new Bundle();
        // The shop JSON carries a fixed distance of 2.5 km; the other values come from the
        // journey's store and its check-in.
        bundle.putString("shopJson", new ItemJourneyPlan(journey.getStore().getLogo(), journey.getStore().getName(),
                journey.getStore().getChannelL3(), journey.getStore().getAddress(), "2.5 km", journey.getStore().getGeoloc(), "",
                journey.getJourneyPlanId(), journey.getStore().getStoreId(), journey.getCheckIn(), journey.getStore().getStoreCode()).toJson());
        Task t = task(taskName);
        // The task JSON is built from the parent task, so a subtask form also receives it under
        // parentTasksJson beside the subtask's own JSON.
        String taskJson = new ItemDetailTugas(R.drawable.nestle_logo_square, t.getTaskName(), t.getTitle(), t.getDescription(),
                t.getMandatory(), t.getStatus(), t.getSubtasks(), t.getMetadata(), t.getTaskId(), journey.getJourneyPlanId(),
                journey.getStore().getStoreId()).toJson();
        if (subtaskName == null) {
            bundle.putString("tasksJson", taskJson);
        } else {
            // subtask throws AssertionError when the name is absent, failing the test before any
            // navigation.
            Subtask s = subtask(taskName, subtaskName);
            bundle.putString("tasksJson", new ItemDetailCategory(s.getSttaskId(), s.getSttaskName(), s.getSttitle(),
                    s.getStdescription(), s.getStmandatory(), s.getStstatus(), s.getStmetadata()).toJson());
            bundle.putString("parentTasksJson", taskJson);
        }
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(destination, bundle);
        // Settling commits the fragment transaction, so shownScreen reads the new form rather than
        // the previous screen.
        settle();
        return shownScreen(main);
    }

    private Task task(String name) {
        // Exact name match; the first match wins and a missing name fails the test.
        for (Task t : tasks) if (t.getTaskName().equals(name)) return t;
        throw new AssertionError("no task " + name);
    }

    private Subtask subtask(String taskName, String name) {
        for (Subtask s : task(taskName).getSubtasks()) if (s.getSttaskName().equals(name)) return s;
        throw new AssertionError("no subtask " + name);
    }

    /** Types into a field of a list row, scrolling the row into view as a person would. */
    private static void type(Fragment form, int listId, int row, int fieldId, String text) {
        // row scrolls to and binds the row first, so the EditText exists; setText fires the
        // field's text watchers as typing would, which the range toast tests rely on.
        View item = row(form, listId, row);
        ((EditText) item.findViewById(fieldId)).setText(text);
    }

    private static View row(Fragment form, int listId, int row) {
        RecyclerView list = form.getView().findViewById(listId);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is scrolled to it and the looper settled before the lookup.
        list.scrollToPosition(row);
        settle();
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private static void choose(View parent, int spinnerId, int position) {
        ((Spinner) parent.findViewById(spinnerId)).setSelection(position);
        settle();
    }

    private static void click(Fragment form, int id) {
        form.getView().findViewById(id).performClick();
        settle();
    }

    /** Picks the date the date dialog opens on and confirms it. */
    private static void pickDate() {
        DatePickerDialog picker = (DatePickerDialog) shownDialog();
        // The dialog's initial date is confirmed unchanged, so the form receives the date the
        // dialog opens on.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Ticks the given rows of the multi-select dialog and presses OK. */
    private void tick(int... rows) {
        // The multi-select dialog is found by its tag in the shown fragment's parent fragment
        // manager.
        DialogFragment dialog = (DialogFragment) shownScreen(main).getParentFragmentManager().findFragmentByTag("multiSelectDialog");
        AbsListView list = ((android.app.AlertDialog) dialog.getDialog()).getListView();
        // Each listed position is clicked in order on the dialog's list, the position also passed
        // as the row id; OK then applies the ticks.
        for (int row : rows) list.performItemClick(null, row, row);
        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** What the camera sees: a sharp pattern of shelves (a plain frame counts as blurred). */
    @BeforeClass
    public static void shelvesBeforeTheCamera() throws Exception {
        BufferedImage shelves = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 480; y++) {
            // 40-pixel squares alternate between a light and a dark colour, giving sharp edges
            // across the 640 by 480 frame; at x 45, y 10 the sum 1 + 0 is odd, so that pixel is
            // dark.
            for (int x = 0; x < 640; x++) shelves.setRGB(x, y, ((x / 40 + y / 40) % 2 == 0) ? 0xF2F2F2 : 0x1E3C78);
        }
        File file = File.createTempFile("shelves", ".png");
        file.deleteOnExit();
        ImageIO.write(shelves, "png", file);
        System.setProperty("hitrax.camera.image", file.getAbsolutePath());
    }

    @AfterClass
    public static void cameraBackToItsPlainFrame() {
        // Clearing the property returns later test classes in the same JVM to the camera's default
        // image.
        System.clearProperty("hitrax.camera.image");
    }

    /** Takes a photo on the camera screen the form opened, saves it and comes back to the form. */
    private Fragment takePhoto() {
        Fragment camera = shownScreen(main);
        assertTrue(camera instanceof CameraImageCaptureFragment);
        camera.getView().findViewById(R.id.imgCapture).performClick();
        // Capture completes asynchronously, so the save button is polled with a limit of 10000
        // before it is pressed.
        assertTrue(waitFor(() -> camera.getView().findViewById(R.id.btn_save).isShown(), 10000));
        camera.getView().findViewById(R.id.btn_save).performClick();
        settle();
        // Returns whatever screen is shown after saving, so callers assert it is the form again.
        return shownScreen(main);
    }

    /**
     * Waits for an upload worker (which waits 10 s after it is queued) to bring the report to the
     * server, running the phone's clock along.
     */
    private static boolean uploaded(BooleanSupplier done) {
        return waitFor(() -> {
            // Each poll idles the main looper by 200 ms, so the worker's queued delay passes on
            // the phone's clock while waitFor runs with a limit of 30000.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return done.getAsBoolean();
        }, 30000);
    }

    private static JsonObject report(String call) {
        List<JsonObject> posted = server.posted(call);
        // Exactly one post of that call is demanded, so a duplicate upload fails the test.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private PostTask row(int taskId) {
        // Null once the DAO holds nothing for the id; assertDone accepts that as sent.
        return AppDatabase.getAppDatabase(main).postTaskDao().getByTaskId(taskId);
    }

    /** The server lists the task (or subtask) as done on the visit, and the saved row is marked sent. */
    private void assertDone(String taskId) throws Exception {
        // Within 5000 the saved row must be gone or marked statusPush 1; a row still at 0 means
        // the report has not reached the server.
        assertTrue(waitFor(() -> row(Integer.parseInt(taskId)) == null || row(Integer.parseInt(taskId)).getStatusPush() == 1, 5000));
        String bearer = "Bearer " + server.login("sales1");
        // The id is sought among the tasks and then each task's subtasks, so one check serves
        // store and category forms; a null subtask list counts as empty.
        for (Task t : ApiClient.getClient().getTaskList(journey.getJourneyPlanId(), bearer).execute().body().getTasks()) {
            // Task ids are ints compared as text, while subtask ids are already strings.
            if (String.valueOf(t.getTaskId()).equals(taskId)) {
                assertEquals("done", t.getStatus());
                return;
            }
            for (Subtask s : t.getSubtasks() == null ? Collections.<Subtask>emptyList() : t.getSubtasks()) {
                if (s.getSttaskId().equals(taskId)) {
                    assertEquals("done", s.getStstatus());
                    return;
                }
            }
        }
        // An id absent from the whole list fails rather than passing silently.
        throw new AssertionError("no task " + taskId);
    }

    private static String text(Dialog dialog) {
        // screen renders the dialog's view tree as text, which the tests search with contains.
        return screen(dialog.getWindow().getDecorView());
    }

    @Test
    public void priceChecksOfTheStoreAndOfACategoryReachTheServer() throws Exception {
        // the store's price check: pushed at once by PushTask
        Fragment form = open(R.id.skuPriceCheckFragment2, "PriceCheckTask", null);
        assertTrue(screen(form.getView()).contains("Susu Kental Manis 370 g"));
        type(form, R.id.list, 0, R.id.inputHarga, "12000");
        // Typed as 015500, the price reaches the server as 15500, the leading zero dropped.
        type(form, R.id.list, 1, R.id.inputHarga, "015500");
        click(form, R.id.buttonKirimPriceCheck);
        // The store form sends at once, so a plain wait without running the phone's clock is
        // enough.
        assertTrue(waitFor(() -> server.posted("postPriceCheck").size() == 1, 10000));
        JsonObject store = report("postPriceCheck");
        // The store form reports under its task id; the category form below reports under the
        // subtask id.
        assertEquals(String.valueOf(task("PriceCheckTask").getTaskId()), store.get("taskId").getAsString());
        assertEquals("12000", store.getAsJsonArray("sku").get(0).getAsJsonObject().get("price").getAsString());
        assertEquals("15500", store.getAsJsonArray("sku").get(1).getAsJsonObject().get("price").getAsString());
        assertDone(store.get("taskId").getAsString());

        // a category's price check: saved, then uploaded by PriceCheckUploadWorker
        form = open(R.id.skuPriceCheckFragment, "CategoryCaptureTask", "PriceCheckTask");
        // The category's SKU range is shown on screen; 13500, equal to the maximum, is accepted.
        assertTrue(screen(form.getView()).contains("Min Price: 11000 , Max Price: 13500"));
        type(form, R.id.list, 0, R.id.inputHarga, "13500");
        type(form, R.id.list, 1, R.id.inputHarga, "14500");
        click(form, R.id.buttonKirimPriceCheck);
        String subtaskId = subtask("CategoryCaptureTask", "PriceCheckTask").getSttaskId();
        // Straight after submit the category's row is saved with statusPush 0, leaving the send to
        // the worker.
        assertEquals(0, row(Integer.parseInt(subtaskId)).getStatusPush());
        assertTrue(uploaded(() -> server.posted("postPriceCheck").size() == 2));
        // The category's report is the second postPriceCheck, after the store's.
        JsonObject category = server.posted("postPriceCheck").get(1);
        assertEquals(subtaskId, category.get("taskId").getAsString());
        assertEquals("13500", category.getAsJsonArray("sku").get(0).getAsJsonObject().get("price").getAsString());
        assertDone(subtaskId);
    }

    @Test
    public void whileTypingEachPriceIsCheckedAgainstItsOwnSkusRange() throws Exception {
        Fragment form = open(R.id.skuPriceCheckFragment, "CategoryCaptureTask", "PriceCheckTask");
        // Toasts from signing in and opening are cleared, so the count covers only typing.
        ShadowToast.reset();
        // 12500 lies within 11000 to 13500, so no toast is shown.
        type(form, R.id.list, 0, R.id.inputHarga, "12500");
        assertEquals(0, ShadowToast.shownToastCount());
        // 15000 exceeds 13500 on the same row, and the toast names that row's own bounds.
        type(form, R.id.list, 0, R.id.inputHarga, "15000");
        assertEquals("Untuk item ini, harga valid maksimal adalah 13500 dan harga minimal adalah 11000", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buySellPricesAreUploadedAndTheSubmitIsLogged() throws Exception {
        // Logs are cleared first so only this test's submit can satisfy the search below.
        ShadowLog.clear();
        Fragment form = open(R.id.skuBuySellPriceCheckFragment, "BuySellPriceCheckTask", null);
        type(form, R.id.list, 0, R.id.buyPrice, "11000");
        type(form, R.id.list, 0, R.id.sellPrice, "12500");
        type(form, R.id.list, 1, R.id.buyPrice, "14500");
        type(form, R.id.list, 1, R.id.sellPrice, "16000");
        click(form, R.id.buttonKirimPriceCheck);
        // Buy-sell prices reach the server only through the worker, hence uploaded.
        assertTrue(uploaded(() -> !server.posted("postBuySellPriceCheck").isEmpty()));
        JsonObject sent = report("postBuySellPriceCheck");
        JsonObject second = sent.getAsJsonArray("sku").get(1).getAsJsonObject();
        assertEquals("14500", second.get("buyPrice").getAsString());
        assertEquals("16000", second.get("sellPrice").getAsString());
        assertDone(sent.get("taskId").getAsString());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The loop does not stop at a match; any log line containing both task_submit and
            // success sets logged.
            logged |= item.msg.contains("task_submit") && item.msg.contains("success");
        }
        assertTrue(logged);
    }

    @Test
    public void stockChecksOfTheStoreAndOfACategoryAreUploaded() throws Exception {
        Fragment form = open(R.id.skuStockCheckFragment2, "StockCheckTask", null);
        type(form, R.id.list, 0, R.id.inputStok, "7");
        type(form, R.id.list, 1, R.id.inputStok, "0");
        // rows bound again keep what was typed
        ((RecyclerView) form.getView().findViewById(R.id.list)).getAdapter().notifyDataSetChanged();
        settle();
        click(form, R.id.buttonKirimStockCheck);
        assertTrue(uploaded(() -> !server.posted("postStockCheck").isEmpty()));
        JsonObject store = report("postStockCheck");
        assertEquals("7", store.getAsJsonArray("stocks").get(0).getAsJsonObject().get("stock").getAsString());
        // A typed 0 is posted as a stock of 0, not treated as unanswered.
        assertEquals("0", store.getAsJsonArray("stocks").get(1).getAsJsonObject().get("stock").getAsString());
        assertDone(store.get("taskId").getAsString());

        // with a PO schedule: twice a month halves the baseline of 24 before the stock is taken off
        form = open(R.id.skuStockCheckFragment, "CategoryCaptureTask", "StockCheckTask");
        choose(form.getView(), R.id.spinner_po_schedule, 1);
        type(form, R.id.list, 0, R.id.inputStok, "52");
        // a digit taken off again counts as the stock typed
        ((EditText) row(form, R.id.list, 0).findViewById(R.id.inputStok)).getText().delete(1, 2);
        type(form, R.id.list, 1, R.id.inputStok, "2");
        click(form, R.id.buttonKirimStockCheck);
        assertTrue(uploaded(() -> server.posted("postStockCheck").size() == 2));
        JsonObject category = server.posted("postStockCheck").get(1);
        JsonObject first = category.getAsJsonArray("stocks").get(0).getAsJsonObject();
        // Trace: 52 with the character at index 1 deleted leaves 5; the baseline of 24 halved is
        // 12; 12 minus 5 gives the suggested order of 7, while the posted baseline stays 24.
        assertEquals("5", first.get("stock").getAsString());
        assertEquals("24", first.get("baseline").getAsString());
        assertEquals("7", first.get("suggestionOrder").getAsString());
        assertDone(category.get("taskId").getAsString());
    }

    @Test
    public void promotionAnswersWithTheirPhotoAreUploaded() throws Exception {
        placePhone(-6.2, 106.8);
        Fragment form = open(R.id.promoCheckNoCategoryFragment, "PromotionCheckTask", null);
        // Row 0 answers that the promotion runs, which needs a photo, as the refusal test shows;
        // the image button opens the camera screen.
        row(form, R.id.list, 0).findViewById(R.id.radioButtonpromoya).performClick();
        row(form, R.id.list, 0).findViewById(R.id.imageButtonPromo).performClick();
        settle();
        form = takePhoto();
        assertTrue(form instanceof PromoCheckNoCategoryFragment);
        row(form, R.id.list, 1).findViewById(R.id.radioButtonakriliktidak).performClick();
        // Row 1 answers that it does not run and so needs a reason; spinner position 2 posts as
        // promoReasonId 2.
        choose(row(form, R.id.list, 1), R.id.inputReason, 2);
        click(form, R.id.buttonKirimPromoCheck);
        assertTrue(uploaded(() -> !server.posted("postPromoCheck").isEmpty()));
        JsonObject sent = report("postPromoCheck");
        JsonArray promo = sent.getAsJsonArray("promo");
        assertEquals("1", promo.get(0).getAsJsonObject().get("status").getAsString());
        // The report's photoUrl must name a file the server received among its uploads.
        assertTrue(server.uploads().containsKey(promo.get(0).getAsJsonObject().get("photoUrl").getAsString()));
        assertEquals("0", promo.get(1).getAsJsonObject().get("status").getAsString());
        assertEquals("2", promo.get(1).getAsJsonObject().get("promoReasonId").getAsString());
        assertDone(sent.get("taskId").getAsString());

        // a category's promotions, both not running
        form = open(R.id.promoCheckFragment, "CategoryCaptureTask", "PromotionCheckTask");
        // Both category rows answer no with reason position 1; their report is the second
        // postPromoCheck.
        for (int i = 0; i < 2; i++) {
            row(form, R.id.list, i).findViewById(R.id.radioButtonakriliktidak).performClick();
            choose(row(form, R.id.list, i), R.id.inputReason, 1);
        }
        click(form, R.id.buttonKirimPromoCheck);
        assertTrue(uploaded(() -> server.posted("postPromoCheck").size() == 2));
        assertDone(subtask("CategoryCaptureTask", "PromotionCheckTask").getSttaskId());
    }

    @Test
    public void storeIssuesWithTheirPoPlanDateAreUploaded() throws Exception {
        Fragment form = open(R.id.storeIssueFragment, "StoreIssue", null);
        // Each add button appends a row to its own list, read back as row 0 of that list.
        click(form, R.id.addSkuMslNotListed);
        View row = row(form, R.id.skuMslNotListed, 0);
        choose(row, R.id.spinnerSku, 1);
        choose(row, R.id.spinnerOosReason, 2);
        click(form, R.id.addSkuOosInDistributor);
        row = row(form, R.id.skuOosInDistributor, 0);
        choose(row, R.id.spinnerSku, 2);
        choose(row, R.id.spinnerOosReason, 1);
        click(form, R.id.datePicker);
        pickDate();
        click(form, R.id.btnSend);
        assertTrue(uploaded(() -> !server.posted("postStoreIssueCheck").isEmpty()));
        JsonObject sent = report("postStoreIssueCheck");
        JsonObject msl = sent.getAsJsonArray("skuMslNotListed").get(0).getAsJsonObject();
        // Per these checks, SKU spinner positions 1 and 2 post as skuId 1001 and 1002, and reason
        // position 2 as oosReasonId 2.
        assertEquals(1001, msl.get("skuId").getAsInt());
        assertEquals(2, msl.get("oosReasonId").getAsInt());
        assertEquals(1002, sent.getAsJsonArray("skuOosInDistributor").get(0).getAsJsonObject().get("skuId").getAsInt());
        // The untouched out-of-stock-in-store list is still posted, as an empty array.
        assertEquals(0, sent.getAsJsonArray("skuOosInStore").size());
        // poPlanDate is year-month-day with a one-based month, Calendar.MONTH counting from zero,
        // and no leading zeros, compared against the phone's today.
        java.util.Calendar today = java.util.Calendar.getInstance();
        assertEquals(today.get(java.util.Calendar.YEAR) + "-" + (today.get(java.util.Calendar.MONTH) + 1) + "-"
                + today.get(java.util.Calendar.DAY_OF_MONTH), sent.get("poPlanDate").getAsString());
        assertDone(sent.get("taskId").getAsString());
    }

    @Test
    public void storeCommentIsPostedWithItsCategory() throws Exception {
        Fragment form = open(R.id.storeCommentFrament, "StoreCommentTask", null);
        ((EditText) form.getView().findViewById(R.id.inputStoreCommentJudul)).setText("Rak kotor");
        choose(form.getView(), R.id.spinner, 1);
        ((EditText) form.getView().findViewById(R.id.inputStoreCommentDetailKomentar)).setText("Rak susu berdebu");
        click(form, R.id.button2);
        // The comment is posted directly, so a plain wait without running the clock is enough; the
        // success dialog follows.
        assertTrue(waitFor(() -> !server.posted("postStoreComment").isEmpty(), 10000));
        JsonObject sent = report("postStoreComment");
        assertEquals("Rak kotor", sent.get("title").getAsString());
        assertEquals("2", sent.get("categoryId").getAsString());
        assertEquals("Rak susu berdebu", sent.get("comment").getAsString());
        assertTrue(waitFor(() -> shownDialog() != null && text(shownDialog()).contains("Berhasil Disimpan"), 5000));
        assertDone(sent.get("taskId").getAsString());
    }

    @Test
    @Config(shadows = AppTestBase.PhoneGeocoder.class)
    public void meetingMinutesOfAVisitAreUploadedWithTheirPhoto() throws Exception {
        placePhone(-6.2, 106.8);
        // the phone has had no fix yet while the form is open
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Every provider's last known location is set to null before the form opens.
        for (String provider : locations.getAllProviders()) shadowOf(locations).setLastKnownLocation(provider, null);
        Fragment form = open(R.id.minuteMeetingDetailCategoryFragment, "FillMeetingMinuteTask", null);
        ((EditText) form.getView().findViewById(R.id.inputPeserta)).setText("Pak Budi, Bu Sari");
        click(form, R.id.buttonKirimMinuteMeeting);
        // With only the participants filled, the send is refused and the form stays.
        assertRefusedAndKept(form, "Isi Form dengan lengkap");
        ((EditText) form.getView().findViewById(R.id.inputActionPlan)).setText("Tambah rak susu");
        // Meeting type position 1 posts as meetingTypeId 2.
        choose(form.getView(), R.id.inputTypeMeeting, 1);
        click(form, R.id.ButtonIssue);
        // Ticking rows 0 and 2 of the issue list fills inputIssue with both names joined by a
        // comma and space; row 1 of the delegation list gives the mention text asserted below.
        tick(0, 2);
        click(form, R.id.ButtonDelegeasi);
        tick(1);
        click(form, R.id.buttoncallendar);
        pickDate();
        click(form, R.id.imageButtonFotoPelaksanaan);
        form = takePhoto();
        assertTrue(form instanceof MinuteMeetingDetailCategoryFragment);
        // The issue text survives the trip to the camera screen and back.
        assertEquals("Stok Kosong, Display Kurang", ((EditText) form.getView().findViewById(R.id.inputIssue)).getText().toString());
        click(form, R.id.buttonKirimMinuteMeeting);
        assertTrue(uploaded(() -> !server.posted("postMeetingMinutesTask").isEmpty()));
        JsonObject sent = report("postMeetingMinutesTask");
        assertEquals("Pak Budi, Bu Sari", sent.get("participants").getAsString());
        assertEquals(2, sent.get("meetingTypeId").getAsInt());
        assertEquals("Stok Kosong, Display Kurang", sent.get("meetingIssueText").getAsString());
        assertEquals("Area Manager", sent.get("meetingMentionText").getAsString());
        assertTrue(server.uploads().containsKey(sent.get("photoUrl").getAsString()));
        assertDone(sent.get("taskId").getAsString());
    }

    /** The form refused with the message and stays open for the user to correct. */
    private void assertRefusedAndKept(Fragment form, String message) {
        // The message must be in the top shown dialog; after dismissing it, the same fragment
        // instance must still be shown, so the form was neither closed nor replaced.
        assertTrue(text(shownDialog()).contains(message));
        shownDialog().dismiss();
        assertSame(form, shownScreen(main));
    }

    @Test
    public void aPriceOutsideItsSkusMinimumAndMaximumIsRefused() throws Exception {
        // above the maximum of 16000 on the store's price check
        Fragment form = open(R.id.skuPriceCheckFragment2, "PriceCheckTask", null);
        type(form, R.id.list, 0, R.id.inputHarga, "12000");
        // One over the bound refuses the whole form even though row 0 is valid.
        type(form, R.id.list, 1, R.id.inputHarga, "16001");
        click(form, R.id.buttonKirimPriceCheck);
        assertRefusedAndKept(form, "Mohon Lengkapi data");
        // below the minimum of 11000 on a category's price check
        form = open(R.id.skuPriceCheckFragment, "CategoryCaptureTask", "PriceCheckTask");
        // 10999 is one under the 11000 minimum.
        type(form, R.id.list, 0, R.id.inputHarga, "10999");
        type(form, R.id.list, 1, R.id.inputHarga, "15000");
        click(form, R.id.buttonKirimPriceCheck);
        assertRefusedAndKept(form, "Mohon Lengkapi data");
        // a sell price above the maximum of 13500
        form = open(R.id.skuBuySellPriceCheckFragment, "BuySellPriceCheckTask", null);
        type(form, R.id.list, 0, R.id.buyPrice, "12000");
        // The sell price of 14000 exceeds 13500 on row 0 while its buy price is within range.
        type(form, R.id.list, 0, R.id.sellPrice, "14000");
        type(form, R.id.list, 1, R.id.buyPrice, "15000");
        type(form, R.id.list, 1, R.id.sellPrice, "15500");
        click(form, R.id.buttonKirimPriceCheck);
        assertRefusedAndKept(form, "Mohon Lengkapi data");
        // The result is ignored: the supplier is never true, so this runs the phone's clock
        // through the whole wait, giving any queued worker time to post before the emptiness
        // checks.
        uploaded(() -> false);
        assertTrue(server.posted("postPriceCheck").isEmpty());
        assertTrue(server.posted("postBuySellPriceCheck").isEmpty());
        // The refused forms saved no rows either.
        assertTrue(AppDatabase.getAppDatabase(main).postTaskDao().getAll().isEmpty());
    }

    @Test
    public void aBuySellPriceOutsideItsRangeIsToldItsOwnSkusRange() throws Exception {
        Fragment form = open(R.id.skuBuySellPriceCheckFragment, "BuySellPriceCheckTask", null);
        // 9000 is below the 11000 minimum of row 0, and the toast gives that row's range.
        type(form, R.id.list, 0, R.id.sellPrice, "9000");
        assertEquals("Untuk item ini, harga valid maksimal adalah 13500 dan harga minimal adalah 11000",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFormWithAnUnansweredRowIsRefused() throws Exception {
        // a stock left empty
        Fragment form = open(R.id.skuStockCheckFragment2, "StockCheckTask", null);
        // Only row 0 has a stock; row 1 stays empty.
        type(form, R.id.list, 0, R.id.inputStok, "3");
        click(form, R.id.buttonKirimStockCheck);
        // The store stock form and the category stock form refuse with different messages.
        assertTrue(text(shownDialog()).contains("Silahkan Lengkapi seluruh form"));
        shownDialog().dismiss();
        // a category's stock row never touched
        form = open(R.id.skuStockCheckFragment, "CategoryCaptureTask", "StockCheckTask");
        // Row 1 is filled while row 0 is never touched.
        type(form, R.id.list, 1, R.id.inputStok, "3");
        click(form, R.id.buttonKirimStockCheck);
        assertTrue(text(shownDialog()).contains("Mohon Lengkapi data"));
        shownDialog().dismiss();
        // a promotion said to run, without its photo
        form = open(R.id.promoCheckNoCategoryFragment, "PromotionCheckTask", null);
        // Row 0 runs without a photo; row 1 is fully answered, so the missing photo is what
        // refuses the form.
        row(form, R.id.list, 0).findViewById(R.id.radioButtonpromoya).performClick();
        row(form, R.id.list, 1).findViewById(R.id.radioButtonakriliktidak).performClick();
        choose(row(form, R.id.list, 1), R.id.inputReason, 1);
        click(form, R.id.buttonKirimPromoCheck);
        assertTrue(text(shownDialog()).contains("Mohon Lengkapi data"));
        shownDialog().dismiss();
        // a store issue naming a SKU without its reason
        form = open(R.id.storeIssueFragment, "StoreIssue", null);
        click(form, R.id.addSkuOosInStore);
        // A SKU with a date set but no reason leaves the missing reason as the only gap.
        choose(row(form, R.id.skuOosInStore, 0), R.id.spinnerSku, 1);
        click(form, R.id.datePicker);
        pickDate();
        click(form, R.id.btnSend);
        assertTrue(text(shownDialog()).contains("Silahkan lengkapi semua data!"));
        // The clock runs through the whole wait so that nothing queued could have posted unseen.
        uploaded(() -> false);
        assertTrue(AppDatabase.getAppDatabase(main).postTaskDao().getAll().isEmpty());
        assertTrue(server.posted("postStockCheck").isEmpty());
    }

    @Test
    public void aWorkerWhoseUploadFailsIsRetried() throws Exception {
        Fragment form = open(R.id.skuStockCheckFragment2, "StockCheckTask", null);
        type(form, R.id.list, 0, R.id.inputStok, "4");
        type(form, R.id.list, 1, R.id.inputStok, "9");
        server.reset(); // the server forgets its sessions: the worker's token is refused
        // The form still saves the row and queues its worker; the worker's first attempt is
        // refused by the server.
        click(form, R.id.buttonKirimStockCheck);
        int taskId = task("StockCheckTask").getTaskId();
        WorkManager work = WorkManager.getInstance(main);
        // Waits until the worker records the refusal on the saved row.
        assertTrue(uploaded(() -> row(taskId).getLastError() != null));
        // The work back at ENQUEUED with one attempt counted means the worker asked for a retry
        // rather than ending.
        assertTrue(waitFor(() -> {
            try {
                WorkInfo info = work.getWorkInfosByTag(StockCheckUploadWorker.class.getName()).get().get(0);
                return info.getState() == WorkInfo.State.ENQUEUED && info.getRunAttemptCount() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        // The server's message is kept verbatim, the row stays unsent and nothing was posted.
        assertEquals("Unauthenticated.", row(taskId).getLastError());
        assertEquals(0, row(taskId).getStatusPush());
        assertTrue(server.posted("postStockCheck").isEmpty());
    }
}
