/*
 * Drives the store-visit flow of the app through its screens under Robolectric. Each test signs
 * in, seeds GetTask rows (one per journey plan, holding the cached task list and the visit flags)
 * and PostTask rows (one per stored task result, with its push flag) in the app database, and
 * sometimes opens visits on the shared server. It then taps views and reads RecyclerView rows
 * through the helpers at the bottom, and asserts on the texts shown, the request bodies the server
 * recorded and the rows left in the database. The server is reset before every test, so list sizes
 * and `get(0)` refer to this test's requests only.
 */
package com.sellalin.nestleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.CheckIn.CheckInPost;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.InputStock;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.StockCheckPost;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.GetTask;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.ApiServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The journey plan, check-in at a store, the visit's tasks, checkout and the local histories. */
@Config(shadows = AppTestBase.PhoneGeocoder.class)
public class JourneyVisitTest extends AppTestBase {

    /** Host part, as Android does at process start: the manifest's Picasso provider; and a fresh server. */
    @Before
    public void startPicassoAndResetServer() {
        // The authority string must be the one the manifest gives PicassoProvider. Picasso takes
        // its context from this provider, so screens that load images depend on this setup.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.sellalin.nestleapp.com.squareup.picasso");
        // Clears the recorded bodies and uploads. Assertions such as `posted(...).isEmpty()` and
        // `size() == 1` below count only this test's calls because of this reset.
        server.reset();
    }

    /**
     * Plan 101 is the store shown as "Toko Sumber Rejeki" and 102 is "Swalayan Maju Jaya". Only
     * 101 gets local rows, so 102 stays in the BelumDikerjakan list through both phases. GetTask
     * arguments here are (journeyPlanId, tasks JSON, submitStatus, onProgress).
     */
    @Test
    public void journeyPlanSortsStoresByTheirLocalRows() {
        // plan 101: its tasks cached and one result stored, the visit not closed -> in progress
        db().taskDao().insertAll(new GetTask(101, "{\"tasks\":[]}", 0, 1));
        // PostTask's last argument is the push flag. 1 marks the result as sent, and
        // `setStatusPush(0, 10101)` below turns it back to unsent.
        db().postTaskDao().insertAll(new PostTask(10101, 101, "StoreCommentTask", "{}", 1));
        MainActivity main = logIn("sales1", "Sales#2024");
        JourneyplanFragrment plan = openJourneyPlan(main);
        assertEquals(List.of("Swalayan Maju Jaya"), listed(plan, R.id.buttonCommentFilterBelumDikerjakan));
        assertEquals(List.of("Toko Sumber Rejeki"), listed(plan, R.id.buttonCommentFilterSedangDikerjakan));
        assertEquals(List.of(), listed(plan, R.id.buttonCommentFilterPending));
        assertEquals(List.of(), listed(plan, R.id.buttonCommentFilterSudahDikerjakan));

        // the visit closed (submitStatus 1) with a result not yet sent -> pending
        db().taskDao().update(new GetTask(101, "{\"tasks\":[]}", 1, 0));
        // The visit row is replaced with submitStatus 1 and onProgress 0, and the result is marked
        // unsent. That combination moves the store from SedangDikerjakan to Pending.
        db().postTaskDao().setStatusPush(0, 10101);
        // The plan is left and opened again rather than filtered again, so its four lists are
        // rebuilt from the changed rows.
        main.onBackPressed();
        plan = openJourneyPlan(main);
        assertEquals(List.of("Toko Sumber Rejeki"), listed(plan, R.id.buttonCommentFilterPending));
        assertEquals(List.of(), listed(plan, R.id.buttonCommentFilterSedangDikerjakan));
        assertEquals(List.of("Swalayan Maju Jaya"), listed(plan, R.id.buttonCommentFilterBelumDikerjakan));
    }

    @Test
    public void checkInAtAPlannedStoreWithAFacePhotoOpensTheVisit() throws Exception {
        // `openCheckIn` places the phone, makes the camera see a face, signs in and taps the first
        // store of the BelumDikerjakan list, which is plan 101.
        MainActivity main = openCheckIn();
        Fragment checkIn = shownScreen(main);
        assertTrue(checkIn instanceof CheckInFragment);
        assertTrue(screen(main).contains("Toko Sumber Rejeki"));
        // The position is set again once the check-in screen is up. The address line must show
        // STREET before any tap, because the posted address is later compared with it.
        placePhone(-6.1951, 106.8322);
        assertTrue(waitFor(() -> screen(main).contains(STREET), 5000));

        // another store's visit still open, then no photo yet: refused before anything is sent
        db().taskDao().insertAll(new GetTask(102, "{\"tasks\":[]}", 0, 1));
        // The open-visit check runs before the photo check. With plan 102 still in progress, the
        // tap is refused even though no photo exists yet.
        checkIn.getView().findViewById(R.id.buttonCheckin).performClick();
        settle();
        assertTrue(screen(main).contains("Ada kunjungan di toko lain yang belum diselesaikan!"));
        shownDialog().dismiss();
        // Closing 102's visit (submitStatus 1, onProgress 0) clears the first refusal, so the next
        // tap reaches the photo check.
        db().taskDao().update(new GetTask(102, "{\"tasks\":[]}", 1, 0));
        checkIn.getView().findViewById(R.id.buttonCheckin).performClick();
        settle();
        assertTrue(screen(main).contains("Foto belum diisi"));
        // Both refusals stop before any request, so the server has recorded no check-in body.
        assertTrue(server.posted("postCheckIn").isEmpty());
        shownDialog().dismiss();
        // back from the camera without a picture: still no photo
        checkIn.getView().findViewById(R.id.imageButtonCameraCheckin).performClick();
        settle();
        // Backing out of the camera returns to the same fragment instance (asserted with
        // assertSame), and it still has no photo.
        main.onBackPressed();
        settle();
        assertSame(checkIn, shownScreen(main));
        checkIn.getView().findViewById(R.id.buttonCheckin).performClick();
        settle();
        assertTrue(screen(main).contains("Foto belum diisi"));
        assertTrue(server.posted("postCheckIn").isEmpty());
        shownDialog().dismiss();

        checkIn.getView().findViewById(R.id.imageButtonCameraCheckin).performClick();
        settle();
        Fragment camera = shownScreen(main);
        assertTrue(camera instanceof CheckinImageCaptureFragment);
        camera.getView().findViewById(R.id.btnCapture).performClick();
        // The capture finishes asynchronously. The save button being enabled is the sign that a
        // picture is ready, polled for up to 10 s.
        assertTrue(waitFor(() -> camera.getView().findViewById(R.id.btnSave).isEnabled(), 10000));
        camera.getView().findViewById(R.id.btnSave).performClick();
        settle();
        Fragment back = shownScreen(main);
        assertTrue(back instanceof CheckInFragment);
        back.getView().findViewById(R.id.buttonCheckin).performClick();
        // The check-in goes over the network after the photo upload, hence the wait for the
        // success text rather than a single settle.
        assertTrue(waitFor(() -> screen(main).contains("Check In Berhasil"), 10000));

        JsonObject sent = server.posted("postCheckIn").get(0);
        assertEquals("101", sent.get("journeyPlanId").getAsString());
        // The geolocation is "lat,lng" with no space, taken from the last `placePhone` position,
        // not from an earlier one.
        assertEquals("-6.1951,106.8322", sent.get("geolocation").getAsString());
        assertEquals(STREET, sent.get("address").getAsString());
        // The boundingBox must be two bracketed integer pairs, for example "[12,40][200,310]".
        assertTrue(sent.get("boundingBox").getAsString().matches("\\[\\d+,\\d+\\]\\[\\d+,\\d+\\]"));
        // The photoUrl in the body must name a file the server already holds, so the upload
        // completes before the check-in is posted.
        assertTrue(server.uploads().containsKey(sent.get("photoUrl").getAsString()));

        // Confirming the success dialog leads on to the visit's task screen, DetailTugasFragment.
        click(shownDialog(), "Ya");
        assertTrue(waitFor(() -> shownScreen(main) instanceof DetailTugasFragment, 5000));
    }

    /** The check-in photo is not taken for a photo of the forms opened next. */
    @Test
    public void aSurveyOpenedStraightAfterCheckInShowsItsOwnQuestions() throws Exception {
        // Rows are picked by adapter position in the task list the server returns for plan 101.
        // Position 13 opens StoreSurveyComplexFragment, and its own first question must show.
        MainActivity main = checkInWithAPhoto();
        clickRow(shownTasks(main), 13);
        waitForScreen(main, StoreSurveyComplexFragment.class);
        assertTrue(screen(main).contains("Nama pemilik toko"));
    }

    @Test
    public void anItineraryOpenedStraightAfterCheckInChecksItsOwnAnswers() throws Exception {
        MainActivity main = checkInWithAPhoto();
        // Position 15 opens SalesItineraryCheckFragment. Submitting at once, with nothing filled
        // in, must give the form's own "Mohon Lengkapi data" refusal.
        clickRow(shownTasks(main), 15);
        waitForScreen(main, SalesItineraryCheckFragment.class).getView().findViewById(R.id.btnSubmitSalesItinerary).performClick();
        settle();
        assertTrue(screen(main).contains("Mohon Lengkapi data"));
    }

    @Test
    public void theVisitTakesItsTasksFromTheCacheElseFetchesAndCachesThem() throws Exception {
        MainActivity main = logIn("sales1", "Sales#2024");
        // Both plans are checked in on the server, so both appear in the SedangDikerjakan list,
        // 101 first.
        checkInOnServer("101");
        checkInOnServer("102");
        // 101: its tasks cached on the phone, one result stored and not sent yet
        db().taskDao().insertAll(new GetTask(101, "{\"tasks\":["
                + "{\"taskName\":\"FillSurveyTask\",\"title\":\"Survey (tersimpan)\",\"mandatory\":\"1\",\"status\":\"undone\",\"taskId\":10101},"
                + "{\"taskName\":\"StoreCommentTask\",\"title\":\"Komentar (tersimpan)\",\"mandatory\":\"1\",\"status\":\"undone\",\"taskId\":10107}]}", 0, 1));
        // Push flag 0 means stored and not sent. This row makes task 10101 show "Pending" although
        // its cached status is "undone".
        db().postTaskDao().insertAll(new PostTask(10101, 101, "FillSurveyTask", "{}", 0));
        // 102: nothing cached, one result already sent
        db().postTaskDao().insertAll(new PostTask(10201, 102, "PriceCheckTask", "{}", 1));

        JourneyplanFragrment plan = openJourneyPlan(main);
        assertEquals(List.of("Toko Sumber Rejeki", "Swalayan Maju Jaya"), listed(plan, R.id.buttonCommentFilterSedangDikerjakan));
        RecyclerView tasks = openVisit(main, plan, 0);
        // The titles come from the cached JSON, not from the server, so a cached GetTask row wins
        // over a fetch.
        assertEquals(List.of("Survey (tersimpan)", "Komentar (tersimpan)"), texts(tasks, R.id.taskTittle));
        // Task 10101 has an unsent PostTask and shows "Pending". Task 10107 has no PostTask and
        // shows "Belum Dikerjakan".
        assertEquals(List.of("Pending", "Belum Dikerjakan"), texts(tasks, R.id.taskStatus));

        main.onBackPressed();
        plan = (JourneyplanFragrment) waitForScreen(main, JourneyplanFragrment.class);
        // The plan fragment fills its list asynchronously after going back, so the adapter is
        // waited for before rows are read.
        assertTrue(waitFor(() -> ((RecyclerView) shownScreen(main).getView().findViewById(R.id.list)).getAdapter() != null, 10000));
        // Called only for its click, so that row 1 below is counted in the SedangDikerjakan list.
        listed(plan, R.id.buttonCommentFilterSedangDikerjakan);
        tasks = openVisit(main, plan, 1);
        assertEquals(List.of("Cek Harga Toko", "Cek Stok Toko"), texts(tasks, R.id.taskTittle));
        assertEquals(List.of("Sudah Dikerjakan", "Belum Dikerjakan"), texts(tasks, R.id.taskStatus));
        // With nothing cached for 102, the fetched list is written to a new GetTask row with
        // submitStatus 0 and onProgress 1.
        GetTask cached = db().taskDao().getAllByJourneyPlanId(102).get(0);
        assertTrue(cached.getTasksList().contains("Cek Stok Toko"));
        assertEquals(0, cached.getSubmitStatus());
        assertEquals(1, cached.getOnProgress());

        // a task already done stays shut; an open one opens its screen
        clickRow(tasks, 0);
        // Row 0 (10201) is already sent, so tapping it leaves the task list shown.
        assertTrue(shownScreen(main) instanceof DetailTugasFragment);
        clickRow(tasks, 1);
        assertTrue(shownScreen(main) instanceof SkuStockCheckFragment_2);

        // the visit's menu opens this store's transmission history
        main.onBackPressed();
        waitForScreen(main, DetailTugasFragment.class);
        // Robolectric's shadow activity fires the options-menu item directly, without opening the
        // menu.
        shadowOf(main).clickMenuItem(R.id.transmission_history_item);
        Fragment history = waitForScreen(main, DetailTransmissionHistoryFragment.class);
        assertTrue(screen(main).contains("Swalayan Maju Jaya"));
        // Only 102's single PostTask is listed, so the history is limited to the visit's own
        // store.
        assertEquals(List.of("Done 10201"), texts(history.getView().findViewById(R.id.rv_list_task_history), R.id.textTaskStatus));
    }

    @Test
    public void checkoutAsksTheVisitTimeThenChecksOutAndClosesTheVisit() throws Exception {
        // The phone is placed before sign-in so a position is already known when the visit screen
        // asks for one.
        placePhone(-6.1951, 106.8322);
        MainActivity main = logIn("sales1", "Sales#2024");
        checkInOnServer("101");
        // Twelve minutes is past the five-minute rule, so this checkout gets no "Anda belum 5
        // menit di toko" dialog.
        visitBegan("101", 12);
        // n = 1..17 gives task ids 10101 to 10117, each marked sent, so the visit's tasks with
        // those ids count as done and the checkout is not stopped for unfinished tasks.
        for (int n = 1; n <= 17; n++) db().postTaskDao().insertAll(new PostTask(10100 + n, 101, "Task" + n, "{}", 1));
        JourneyplanFragrment plan = openJourneyPlan(main);
        listed(plan, R.id.buttonCommentFilterSedangDikerjakan);
        openVisit(main, plan, 0);
        // Moving after the visit opens checks that the checkout body carries the position at
        // checkout time (-6.1952,106.8323), not the check-in one.
        placePhone(-6.1952, 106.8323);
        assertTrue(waitFor(() -> screen(main).contains(STREET), 5000));

        shownScreen(main).getView().findViewById(R.id.buttonDetailTugas).performClick();
        plan = (JourneyplanFragrment) waitForScreen(main, JourneyplanFragrment.class);
        // One visit-time request precedes the checkout itself.
        assertEquals(1, server.posted("postCheckOutTime").size());
        JsonObject sent = server.posted("postCheckOut").get(0);
        assertEquals("-6.1952,106.8323", sent.get("geolocation").getAsString());
        assertEquals(STREET, sent.get("address").getAsString());
        // Checkout closes the local visit (submitStatus 1, onProgress 0). That moves 101 into the
        // SudahDikerjakan list asserted below.
        GetTask closed = db().taskDao().getAllByJourneyPlanId(101).get(0);
        assertEquals(1, closed.getSubmitStatus());
        assertEquals(0, closed.getOnProgress());
        assertTrue(waitFor(() -> ((RecyclerView) shownScreen(main).getView().findViewById(R.id.list)).getAdapter() != null, 10000));
        assertEquals(List.of("Toko Sumber Rejeki"), listed(plan, R.id.buttonCommentFilterSudahDikerjakan));
    }

    @Test
    public void theStoreWithAShortListChecksOutOnceItsFormsAreSent() throws Exception {
        // This position is plan 102's store. The same coordinates are expected in the checkout
        // body below.
        placePhone(-6.2261, 106.8531);
        MainActivity main = logIn("sales1", "Sales#2024");
        checkInOnServer("102");
        JourneyplanFragrment plan = openJourneyPlan(main);
        listed(plan, R.id.buttonCommentFilterSedangDikerjakan);
        // Only 102 is checked in, so row 0 of the SedangDikerjakan list is it. Task row 0 is the
        // price check, and task row 1 below is the stock check (task 10202).
        clickRow(openVisit(main, plan, 0), 0);
        fillRows(waitForScreen(main, SkuPriceCheckFragment_2.class), R.id.inputHarga, "12500", "15000");
        shownScreen(main).getView().findViewById(R.id.buttonKirimPriceCheck).performClick();
        clickRow(shownTasks(main), 1);
        fillRows(waitForScreen(main, SkuStockCheckFragment_2.class), R.id.inputStok, "24", "12");
        shownScreen(main).getView().findViewById(R.id.buttonKirimStockCheck).performClick();
        shownTasks(main);
        Fragment visit = shownScreen(main);
        placePhone(-6.2261, 106.8531);
        assertTrue(waitFor(() -> screen(main).contains("Latitude: -6.2261"), 5000));
        // the stock check's upload starts ten seconds after saving
        assertTrue(waitFor(() -> {
            // Each poll advances the main looper's clock by 0.5 s. The stock check's upload, due
            // ten seconds of looper time after saving, therefore runs after about 20 polls, within
            // the 40 s real-time bound.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return db().postTaskDao().getByTaskId(10202).getStatusPush() == 1;
        }, 40000));

        // under five minutes in the store: the user goes on, and every mandatory task is sent
        visit.getView().findViewById(R.id.buttonDetailTugas).performClick();
        assertTrue(waitFor(() -> screen(main).contains("Anda belum 5 menit di toko"), 5000));
        // "Yes" goes on despite the short stay. With both forms sent, the mandatory-task check
        // passes and the checkout is posted.
        click(shownDialog(), "Yes");
        assertTrue(waitFor(() -> !server.posted("postCheckOut").isEmpty(), 5000));
        JsonObject sent = server.posted("postCheckOut").get(0);
        assertEquals("102", sent.get("journeyPlanId").getAsString());
        assertEquals("-6.2261,106.8531", sent.get("geolocation").getAsString());
        // This is 102's own address, not STREET.
        assertEquals("Jl. Kenanga No. 8, Tebet, Jakarta Selatan", sent.get("address").getAsString());
        plan = (JourneyplanFragrment) waitForScreen(main, JourneyplanFragrment.class);
        assertTrue(waitFor(() -> ((RecyclerView) shownScreen(main).getView().findViewById(R.id.list)).getAdapter() != null, 10000));
        assertEquals(List.of("Swalayan Maju Jaya"), listed(plan, R.id.buttonCommentFilterSudahDikerjakan));
    }

    @Test
    public void aRefusedVisitTimeOrUnfinishedTasksStopTheCheckout() throws Exception {
        MainActivity main = logIn("sales1", "Sales#2024");
        checkInOnServer("101");
        JourneyplanFragrment plan = openJourneyPlan(main);
        listed(plan, R.id.buttonCommentFilterSedangDikerjakan);
        // Plan 101 is checked in with no PostTask rows, so none of its tasks count as done.
        openVisit(main, plan, 0);
        Fragment visit = shownScreen(main);
        View send = visit.getView().findViewById(R.id.buttonDetailTugas);

        // the server refuses: under five minutes in the store; the user says No
        send.performClick();
        assertTrue(waitFor(() -> screen(main).contains("Anda belum 5 menit di toko"), 5000));
        // "No" stops after the visit-time request, so no checkout body is posted.
        click(shownDialog(), "No");
        assertEquals(1, server.posted("postCheckOutTime").size());
        assertTrue(server.posted("postCheckOut").isEmpty());

        // Yes goes on, but the mandatory tasks are not done
        send.performClick();
        // A second tap asks the server for the visit time again, so the count reaching 2 tells the
        // new dialog apart from the dismissed one.
        assertTrue(waitFor(() -> server.posted("postCheckOutTime").size() == 2 && screen(main).contains("Anda belum 5 menit di toko"), 5000));
        click(shownDialog(), "Yes");
        // After "Yes", the unfinished-task check refuses the checkout locally. Nothing is posted,
        // and the task screen stays shown.
        assertTrue(screen(main).contains("Selesaikan seluruh task"));
        assertTrue(server.posted("postCheckOut").isEmpty());
        assertTrue(shownScreen(main) instanceof DetailTugasFragment);
    }

    @Test
    public void historiesListTheStoredReportsAndAnUnsentOneIsPushedAgain() throws Exception {
        MainActivity main = logIn("sales1", "Sales#2024");
        Context phone = RuntimeEnvironment.getApplication();
        // One stock row whose third and fifth figures, "12" and "8", are expected below as the
        // shown stock and the suggested order.
        String stock = new StockCheckPost("10111", "501", "101",
                List.of(new InputStock(7, "Nescafe Classic 50g", "NC50", "12", "20", "8")), "2026-12-16 09:10:00").toJson();
        // The image URL is null. At push time the app must upload the task's photo file and put
        // its name here.
        String sku = "{\"osa\":[],\"images\":[{\"imageUrl\":null}],\"oosReason\":[],\"journeyPlanId\":\"101\",\"storeId\":\"501\",\"taskId\":\"10152\"}";
        // Two rows for 101, one sent and one unsent (push flag 0), and one sent row for 102. These
        // give the "Pending 1 from 2 task" count below.
        db().postTaskDao().insertAll(
                new PostTask(10111, 101, "StockCheckTask", "Cek Stok", stock, 1, null, 0, 0, "Toko Sumber Rejeki", "GT-0501", "2026-12-16 09:10:00"),
                new PostTask(10152, 101, "SKUCheckTask", "Cek SKU", sku, 0, "timeout", 0, 0, "Toko Sumber Rejeki", "GT-0501", "2026-12-16 09:12:00"),
                new PostTask(10207, 102, "StoreCommentTask", "Komentar", "{}", 1, null, 0, 0, "Swalayan Maju Jaya", "MT-0502", "2026-12-16 10:00:00"));
        // The photo file is made from plan 101, task 10152 and index "0". Its name must appear in
        // the copied report.
        File photo = new ImageFile().createImageFile(phone, "101", "10152", "0");
        // A real 64×48 JPEG is written so that the upload has an actual image to send.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        openJourneyPlan(main);
        shadowOf(main).clickMenuItem(R.id.transmission_history_item);
        RecyclerView stores = waitForScreen(main, TransmissionHistoryFragment.class).getView().findViewById(R.id.list);
        assertEquals(List.of("Swalayan Maju Jaya", "Toko Sumber Rejeki"), texts(stores, R.id.shopName));
        // The count comes from push flags: 102 has no unsent row, while 101 has one unsent out of
        // two.
        assertEquals(List.of("Tidak ada pending task", "Pending 1 from 2 task"), texts(stores, R.id.storeTaskSatus));
        clickRow(stores, 1);
        RecyclerView reports = waitForScreen(main, DetailTransmissionHistoryFragment.class).getView().findViewById(R.id.rv_list_task_history);
        // Each report is labelled by its push flag: "Done" for 1 and "Pending" for 0, followed by
        // the task id.
        assertEquals(List.of("Done 10111", "Pending 10152"), texts(reports, R.id.textTaskStatus));

        // tapping the unsent report copies it and pushes it again, its photo uploaded first
        clickRow(reports, 1);
        // The clipboard is read through the application context's ClipboardManager.
        String copied = phone.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.contains("\"taskId\":10152") && copied.contains(photo.getName()));
        // The re-push runs asynchronously. Its end is seen as the push flag of 10152 turning to 1.
        assertTrue(waitFor(() -> db().postTaskDao().getByTaskId(10152).getStatusPush() == 1, 10000));
        JsonObject pushed = server.posted("postSkuCheckTask").get(0);
        assertEquals("10152", pushed.get("taskId").getAsString());
        // The image URL that was null in the stored body now names a file the server received.
        assertTrue(server.uploads().containsKey(pushed.getAsJsonArray("images").get(0).getAsJsonObject().get("imageUrl").getAsString()));
        clickRow(reports, 0);
        // Tapping the sent report pushes nothing, so there is still a single SKU-check body.
        assertEquals(1, server.posted("postSkuCheckTask").size());

        // the suggestion orders: stock figures from the stored stock checks
        main.onBackPressed();
        // Two steps back: from the report list to the store list, then to the journey plan.
        main.onBackPressed();
        waitForScreen(main, JourneyplanFragrment.class);
        shadowOf(main).clickMenuItem(R.id.suggestion_order_menu);
        RecyclerView orders = waitForScreen(main, SuggestionOrderHistoryFragment.class).getView().findViewById(R.id.suggestionOrderRecycler);
        // Only the StockCheckTask row yields a suggestion order, so 102's comment and 101's SKU
        // check add no store.
        assertEquals(List.of("Toko Sumber Rejeki"), texts(orders, R.id.shopName));
        clickRow(orders, 0);
        RecyclerView skus = waitForScreen(main, SuggestionOrderHistoryDetailFragment.class).getView().findViewById(R.id.rv_list_task_history);
        assertEquals(List.of("Nescafe Classic 50g"), texts(skus, R.id.textViewSkuPriceName));
        assertEquals(List.of("12"), texts(skus, R.id.inputStok));
        assertEquals(List.of("8"), texts(skus, R.id.textSuggestionOrder));
    }

    /* ---------- helpers ---------- */

    private static AppDatabase db() {
        // The database is fetched on each call rather than kept in a field. It is the one the
        // screens read, as the list assertions rely on.
        return AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication());
    }

    private static void click(Dialog dialog, String text) {
        // Searches the dialog's whole view tree from its decor view, so buttons match as well as
        // message text. It settles afterwards so the click's effects run.
        clickText(dialog.getWindow().getDecorView(), text);
        settle();
    }

    /**
     * Depth-first and case-insensitive, so "Ya" matches a button showing "YA". It returns the
     * result of `performClick`. A match whose click reports false lets the search go on to the
     * following views.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Advances the phone's clock past the screens' double-tap guard. */
    private static void pause() {
        // One second of looper time per call. `clickRow` calls this before each tap so that two
        // taps in a row are not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Checks in at a planned store as the check-in screen's call does (for the visit's own tests). */
    private static void checkInOnServer(String journeyPlanId) throws Exception {
        // The token is read from the saved session, so this works only after `logIn`. The
        // synchronous `execute()` returns once the server has answered, and any code but 200 fails
        // the test.
        String token = new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get("token");
        assertEquals(200, ApiClient.getClient().postCheckIn(journeyPlanId, "Bearer " + token,
                new CheckInPost("", "-6.1950,106.8320", "Jl. Melati", "[1,1][2,2]")).execute().code());
    }

    /** The host's clock moved on: the server's open visit began the given minutes ago. */
    @SuppressWarnings("unchecked")
    private static void visitBegan(String journeyPlanId, int minutesAgo) throws Exception {
        // Reads the server's private "visits" map by reflection. Renaming that field makes this
        // throw NoSuchFieldException.
        Field field = ApiServer.class.getDeclaredField("visits");
        field.setAccessible(true);
        // Holds the server's monitor while its stored visit is changed.
        synchronized (server) {
            // The map is keyed by journey plan id. Without an earlier `checkInOnServer` for that
            // id, `get` returns null and `addProperty` throws.
            JsonObject visit = ((Map<String, JsonObject>) field.get(server)).get(journeyPlanId);
            // Local time minus the minutes, in "yyyy-MM-dd HH:mm:ss", for example 12 minutes
            // before now for the checkout test.
            visit.addProperty("checkIn", LocalDateTime.now().minusMinutes(minutesAgo)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
    }

    /** Signs in at the plan's first store, the camera seeing a face, and taps the store in the plan to check in. */
    private static MainActivity openCheckIn() throws Exception {
        placePhone(-6.1951, 106.8322);
        AttendanceTest.cameraSees(true);
        MainActivity main = logIn("sales1", "Sales#2024");
        JourneyplanFragrment plan = openJourneyPlan(main);
        // Selects the BelumDikerjakan filter so that row 0 is the first store not yet visited.
        listed(plan, R.id.buttonCommentFilterBelumDikerjakan);
        clickRow(plan.getView().findViewById(R.id.list), 0);
        return main;
    }

    /** Signs in and checks in at the plan's first store with a photo from the check-in camera, as a person does. */
    private static MainActivity checkInWithAPhoto() throws Exception {
        // Repeats the camera steps of the check-in test without its refusals or checks. It ends on
        // the task screen after "Ya".
        MainActivity main = openCheckIn();
        shownScreen(main).getView().findViewById(R.id.imageButtonCameraCheckin).performClick();
        settle();
        Fragment camera = shownScreen(main);
        camera.getView().findViewById(R.id.btnCapture).performClick();
        assertTrue(waitFor(() -> camera.getView().findViewById(R.id.btnSave).isEnabled(), 10000));
        camera.getView().findViewById(R.id.btnSave).performClick();
        settle();
        shownScreen(main).getView().findViewById(R.id.buttonCheckin).performClick();
        assertTrue(waitFor(() -> screen(main).contains("Check In Berhasil"), 10000));
        click(shownDialog(), "Ya");
        return main;
    }

    /** Types the texts into that field of the shown form's list rows in turn, scrolling each row into view. */
    private static void fillRows(Fragment form, int field, String... texts) {
        RecyclerView list = form.getView().findViewById(R.id.list);
        for (int i = 0; i < texts.length; i++) {
            // Off-screen rows have no view holder. Scrolling and settling first keeps
            // `findViewHolderForAdapterPosition` from returning null.
            list.scrollToPosition(i);
            settle();
            ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(field)).setText(texts[i]);
        }
    }

    /** Opens the visit in the shown list's row and waits for its tasks. */
    private static RecyclerView openVisit(MainActivity main, JourneyplanFragrment plan, int row) {
        // The row index counts within whichever filter was selected last on the plan.
        clickRow(plan.getView().findViewById(R.id.list), row);
        return shownTasks(main);
    }

    /** The shown visit's task list, once its tasks are there. */
    private static RecyclerView shownTasks(MainActivity main) {
        RecyclerView tasks = waitForScreen(main, DetailTugasFragment.class).getView().findViewById(R.id.list);
        // The fragment appears before its adapter is set. Reading rows earlier would find a null
        // adapter.
        assertTrue(waitFor(() -> tasks.getAdapter() != null, 10000));
        return tasks;
    }

    private static Fragment waitForScreen(MainActivity main, Class<? extends Fragment> screen) {
        // Polls for up to 10 s until the shown fragment is of that class, then returns it for the
        // caller to cast.
        assertTrue(waitFor(() -> screen.isInstance(shownScreen(main)), 10000));
        return shownScreen(main);
    }

    /** Opens the home menu's "Journey Plan" and waits for its lists. */
    private static JourneyplanFragrment openJourneyPlan(MainActivity main) {
        // Row 1 of the home menu opens the journey plan. Settling first lets the home screen's
        // menu be in place.
        settle();
        RecyclerView menu = shownScreen(main).getView().findViewById(R.id.listMenu);
        clickRow(menu, 1);
        // Both the fragment and its list adapter must be present, since callers read the lists
        // straight away.
        assertTrue(waitFor(() -> shownScreen(main) instanceof JourneyplanFragrment
                && ((RecyclerView) shownScreen(main).getView().findViewById(R.id.list)).getAdapter() != null, 10000));
        return (JourneyplanFragrment) shownScreen(main);
    }

    /** The shop names one of the plan's four lists shows. */
    private static List<String> listed(JourneyplanFragrment plan, int button) {
        // Tapping the filter button swaps the list's contents. The names are then read from that
        // same list view.
        plan.getView().findViewById(button).performClick();
        return texts(plan.getView().findViewById(R.id.list), R.id.shopName);
    }

    /** Binds each row of a list, as scrolling would, and returns the text of one view in each. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Goes over every adapter item, not only the laid-out ones, so long lists are read
        // completely.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Creates and binds a fresh holder outside the RecyclerView's layout. Its click listeners
        // are the adapter's own, and nothing scrolls or is laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void clickRow(RecyclerView list, int position) {
        // Pause, tap, settle: the one-second pause gets past the tap guard, and settling runs what
        // the tap posted.
        pause();
        row(list, position).performClick();
        settle();
    }
}
