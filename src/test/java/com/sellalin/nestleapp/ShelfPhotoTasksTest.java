package com.sellalin.nestleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.api.items.JourneyPlan.Journey;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.ui.ImageDetectionEvent;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The shelf photo tasks of a store visit: category photos and planogram, spot check, SKU list
 * check, investment visibility, SKU availability, freshness and batch codes, each opened from the
 * visit screen with the task the server stand-in serves. The detector finds nothing here, so the
 * stitching camera screen's save is done as that screen does it, with what detection would have
 * found in each cell.
 */
public class ShelfPhotoTasksTest extends AppTestBase {
    private MainActivity main;

    /** A spinner tells of a selection as a phone's does: after layout, and only when it changed. */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** Leaves none of these settings to the tests that run next. */
    @After
    public void restoreSettings() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        System.clearProperty("hitrax.camera.image");
    }

    /** Signs in and opens the first plan's visit screen with the shop JSON the journey plan list hands on. */
    private void openVisit() throws Exception {
        server.reset();
        placePhone(-6.1950, 106.8320);
        main = logIn("sales1", "Sales#2024");
        String token = "Bearer " + new SessionManager(main).getUserDetails().get("token");
        Journey j = ApiClient.getClient().getJourneyPlan(token).execute().body().getJourney().get(0);
        ItemJourneyPlan plan = new ItemJourneyPlan(j.getStore().getLogo(), j.getStore().getName(), j.getStore().getChannelL3(),
                j.getStore().getAddress(), "2.5 km", j.getStore().getGeoloc(), "", j.getJourneyPlanId(),
                j.getStore().getStoreId(), j.getCheckIn(), j.getStore().getStoreCode());
        Bundle bundle = new Bundle();
        bundle.putString("shopJson", plan.toJson());
        nav().navigate(R.id.detailTugasFragment, bundle);
        pass(1);
    }

    private NavController nav() {
        return Navigation.findNavController(main, R.id.nav_host_fragment);
    }

    /** Lets time pass on the phone (frames, debounce, delayed work), then lets background work come back. */
    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    /** Waits for an upload worker (which waits 10 s after it is queued), running the phone's clock along. */
    private static boolean uploaded(BooleanSupplier done) {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return done.getAsBoolean();
        }, 30000);
    }

    private View view(int id) {
        return shownScreen(main).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The row at this position of a list on the shown screen, scrolled into view. */
    private View row(int list, int position) {
        RecyclerView rv = (RecyclerView) view(list);
        rv.scrollToPosition(position);
        pass(1);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the row of the shown screen's list that shows this text. */
    private void clickRow(String text) {
        pass(1);
        RecyclerView list = (RecyclerView) find(shownScreen(main).getView(), RecyclerView.class, null);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            pass(1);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (find(row, TextView.class, text) != null) {
                row.performClick();
                pass(1);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Classifier.Recognition seen(String label, float left) {
        return new Classifier.Recognition("0", label, "", 0.9f, new RectF(left, 10, left + 50, 110));
    }

    /** Opens the stitching camera on a grid cell; the screen it opens, with the cell's arguments. */
    private Fragment openCell(int cell) {
        ((RecyclerView) view(R.id.gv_images)).getChildAt(cell).findViewById(R.id.imageButtonPuzzle).performClick();
        pass(1);
        Fragment camera = shownScreen(main);
        assertTrue(camera instanceof CameraImageStitchingFragment);
        return camera;
    }

    /**
     * Takes a cell's photo: saves it as the stitching camera screen does, handing the cell's photo
     * file and what detection found in it to the shared view model and the previous back stack
     * entry, and going back. Returns the photo's path.
     */
    private String shootCell(int cell, int color, Classifier.Recognition... found) {
        Fragment camera = openCell(cell);
        Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(color);
        File file = BitmapProcessor.saveBitmap(shot, "/grid image/", "shot" + System.nanoTime(), main, 80);
        Bundle bundle = new Bundle();
        bundle.putInt("IMAGE_ID", camera.getArguments().getInt("IMAGE_ID"));
        bundle.putInt("GRID_COLUMN", camera.getArguments().getInt("GRID_COLUMN"));
        bundle.putInt("GRID_ROW", camera.getArguments().getInt("GRID_ROW"));
        bundle.putString("IMAGE_PATH", file.getAbsolutePath());
        bundle.putString("CATEGORY", camera.getArguments().getString("CATEGORY"));
        bundle.putParcelableArrayList("IMAGE_RECOGNITIONS_LIST", new ArrayList<>(Arrays.asList(found)));
        new ViewModelProvider(main).get(SharedViewModel.class).setBundleTakePuzzle(bundle);
        nav().getPreviousBackStackEntry().getSavedStateHandle().set("RESULT_LIST_DATA", bundle);
        nav().popBackStack();
        pass(1);
        return file.getAbsolutePath();
    }

    /** The camera's sensor sees this picture (a PNG file). */
    private static void cameraSees(BufferedImage image) throws Exception {
        File file = File.createTempFile("sensor", ".png");
        ImageIO.write(image, "png", file);
        System.setProperty("hitrax.camera.image", file.getAbsolutePath());
    }

    /** A sharp shelf: a chequered pattern that passes the blur test. */
    private static void cameraSeesShelf() throws Exception {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) for (int x = 0; x < 320; x++) image.setRGB(x, y, (x / 20 + y / 20) % 2 == 0 ? 0xFFFFFF : 0);
        cameraSees(image);
    }

    /** A product's code, as a QR code. */
    private static void cameraSeesCode(String code) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 400; y++) for (int x = 0; x < 400; x++) {
            image.setRGB(x, y, x >= 50 && y >= 50 && x < 350 && y < 350 && m.get(x - 50, y - 50) ? 0 : 0xFFFFFF);
        }
        cameraSees(image);
    }

    private static JsonObject report(String call) {
        List<JsonObject> posted = server.posted(call);
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static JsonObject at(JsonObject report, String list, int index) {
        return report.getAsJsonArray(list).get(index).getAsJsonObject();
    }

    /** An image URL of a report is a photo the app uploaded to the server. */
    private static void uploadedPhoto(String url) {
        assertNotNull(server.uploads().get(url));
    }

    private void chooseOosReason(int position, int reason) {
        ((Spinner) row(R.id.rv_osa_plano_item, position).findViewById(R.id.spinner_oos_reason)).setSelection(reason);
        pass(1);
    }

    /** Opens the category's shelf photo screen, through the visit and the category screens. */
    private void openRackPhotos() throws Exception {
        openVisit();
        clickRow("Foto Kategori");
        clickRow("Foto Rak");
        assertTrue(shownScreen(main) instanceof OsaPlanoFotoCategoryFragment);
    }

    @Test
    public void categoryPhotosAndPlanogramEndOnTheServer() throws Exception {
        openRackPhotos();
        view(R.id.buttonOSAmulai).performClick();
        pass(1);
        assertTrue(shownScreen(main) instanceof TakePuzzlePhotoMTMFragment);
        view(R.id.btn_add_column).performClick();
        pass(1);
        shootCell(0, Color.RED, seen("can", 20));
        shootCell(1, Color.BLUE, seen("box", 40));
        view(R.id.buttonSimpanPuzzle).performClick();
        assertTrue(waitFor(() -> shownScreen(main) instanceof OsaPlanoFotoCategoryFragment, 10000));
        view(R.id.buttonSimpanPuzzle).performClick();
        pass(1);
        assertTrue(shownScreen(main) instanceof OsaPlanogramSummaryMTMFragment);
        // one of the two SKUs seen; the milk brand's can against the can and the competitor's box
        assertEquals("50.00%", text(R.id.textViewOSAresultProsen));
        View milk = row(R.id.rv_planogram_item, 0);
        assertEquals("Facing: 1", ((TextView) milk.findViewById(R.id.tv_facing)).getText().toString());
        assertEquals("50.0 %", ((TextView) milk.findViewById(R.id.tv_percentage)).getText().toString());
        view(R.id.btn_save_summary).performClick();
        pass(1);
        assertTrue(shownDialog() != null && screen(main).contains("Mohon Lengkapi data"));
        shownDialog().dismiss();
        chooseOosReason(1, 2);
        view(R.id.btn_save_summary).performClick();
        pass(1);
        assertTrue(shownScreen(main) instanceof FotoCategoryFragment);
        assertTrue(uploaded(() -> !server.posted("postRackCaptureTask").isEmpty()));
        JsonObject sent = report("postRackCaptureTask");
        assertEquals("1", at(sent, "osa", 0).get("compliance").getAsString());
        assertEquals("0", at(sent, "osa", 1).get("compliance").getAsString());
        assertEquals("2", at(sent, "oosReason", 0).get("oosReasonId").getAsString());
        assertEquals(50.0, at(sent, "planogram", 0).get("percentage").getAsDouble(), 0.01);
        assertEquals(1, at(sent, "planogram", 2).get("facing").getAsInt());
        JsonObject image = at(sent, "images", 0);
        uploadedPhoto(image.get("imageUrl").getAsString());
        // the box seen in the second cell lies right of the first cell's 400 pixels in the stitched photo
        assertEquals(440.0, image.getAsJsonArray("boundingBox").get(1).getAsJsonObject().getAsJsonArray("coordinate").get(0).getAsDouble(), 0.01);
    }

    @Test
    public void resizingTheGridKeepsEachPhotoInItsRowAndColumn() throws Exception {
        openRackPhotos();
        view(R.id.buttonOSAmulai).performClick();
        pass(1);
        String a = shootCell(0, Color.RED, seen("can", 1));
        view(R.id.btn_add_column).performClick();
        pass(1);
        shootCell(1, Color.GREEN, seen("pouch", 2));
        view(R.id.btn_add_row).performClick();
        pass(1);
        String c = shootCell(2, Color.BLUE, seen("box", 3));
        // 2 x 2 to 2 x 1: the photo of row 1, column 0 stays there; row 0, column 1 goes
        view(R.id.btn_reduce_column).performClick();
        pass(1);
        Fragment cell = openCell(1);
        assertEquals(c, cell.getArguments().getString("IMAGE_PATH"));
        ArrayList<Classifier.Recognition> found = cell.getArguments().getParcelableArrayList("IMAGE_RECOGNITIONS_LIST");
        assertEquals("box", found.get(0).getTitle());
        nav().popBackStack();
        pass(1);
        // and back to 2 x 2: the new column is empty
        view(R.id.btn_add_column).performClick();
        pass(1);
        assertEquals(a, openCell(0).getArguments().getString("IMAGE_PATH"));
        nav().popBackStack();
        pass(1);
        assertNull(openCell(1).getArguments().getString("IMAGE_PATH"));
        nav().popBackStack();
        pass(1);
        assertEquals(c, openCell(2).getArguments().getString("IMAGE_PATH"));
        nav().popBackStack();
        pass(1);
        // at most four by four
        for (int i = 0; i < 4; i++) {
            view(R.id.btn_add_column).performClick();
            view(R.id.btn_add_row).performClick();
        }
        pass(1);
        assertEquals(16, ((RecyclerView) view(R.id.gv_images)).getAdapter().getItemCount());
    }

    @Test
    public void spotCheckEndsOnTheServer() throws Exception {
        openVisit();
        clickRow("Spot Check");
        assertTrue(shownScreen(main) instanceof CheckSpotFragment);
        view(R.id.btn_take_photo).performClick();
        pass(1);
        assertTrue(shownScreen(main) instanceof TakePuzzlePhotoMTRFragment);
        view(R.id.btn_add_row).performClick();
        pass(1);
        shootCell(0, Color.RED, seen("pouch", 20), seen("can", 100));
        shootCell(1, Color.GREEN, seen("pouch", 20));
        view(R.id.buttonSimpanPuzzle).performClick();
        assertTrue(waitFor(() -> shownScreen(main) instanceof OsaPlanogramSummaryMTRFragment, 10000));
        pass(1);
        assertEquals("100.00%", text(R.id.textViewOSAresultProsen));
        // of three planogram SKUs seen, one is the milk brand's and two the coffee brand's
        assertEquals("Facing: 1", ((TextView) row(R.id.rv_planogram_item, 0).findViewById(R.id.tv_facing)).getText().toString());
        assertEquals("Facing: 2", ((TextView) row(R.id.rv_planogram_item, 1).findViewById(R.id.tv_facing)).getText().toString());
        view(R.id.btn_save_summary).performClick();
        pass(1);
        assertTrue(shownScreen(main) instanceof DetailTugasFragment);
        assertTrue(uploaded(() -> !server.posted("postRackCaptureTask").isEmpty()));
        JsonObject sent = report("postRackCaptureTask");
        assertEquals(33.33, at(sent, "planogram", 0).get("percentage").getAsDouble(), 0.01);
        assertEquals(66.67, at(sent, "planogram", 1).get("percentage").getAsDouble(), 0.01);
        assertEquals(0, sent.getAsJsonArray("oosReason").size());
        JsonObject image = at(sent, "images", 0);
        uploadedPhoto(image.get("imageUrl").getAsString());
        // the second row's pouch lies below the first row's 300 pixels
        assertEquals(310.0, image.getAsJsonArray("boundingBox").get(2).getAsJsonObject().getAsJsonArray("coordinate").get(1).getAsDouble(), 0.01);
    }

    /** Nothing in the app opens this screen: reached by its destination, with the spot check task. */
    @Test
    public void theSpotCheckResultScreenShowsAndPicksItsImage() throws Exception {
        openVisit();
        clickRow("Spot Check");
        Bundle args = new Bundle(shownScreen(main).getArguments());
        Bitmap result = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        args.putString("image_result", BitmapProcessor.saveBitmap(result, "stitched", main, 80).getAbsolutePath());
        nav().navigate(R.id.osaPlanoMTRFotoCategoryFragment, args);
        pass(1);
        assertEquals("Toko Sumber Rejeki", text(R.id.textViewOSFShopName));
        assertNotNull(((ImageView) view(R.id.imageHasilStitch)).getDrawable());
        // a detection that is done shows the analysed image kept in the pictures folder
        File analysed = new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AnalyzeImageResult.png");
        Bitmap marked = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        BitmapProcessor.saveBitmap(marked, analysed, 100);
        EventBus.getDefault().post(new ImageDetectionEvent(ImageDetectionEvent.State.DONE));
        pass(1);
        assertEquals(300, ((ImageView) view(R.id.imageHasilStitch)).getDrawable().getIntrinsicWidth());
        assertEquals("Image Analyzed", ShadowToast.getTextOfLatestToast());
        // the image opens the document picker for one image
        view(R.id.imageHasilStitch).performClick();
        pass(1);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent open = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        assertEquals("image/*", open.getType());
        view(R.id.buttonOSAmulai).performClick();
        pass(1);
        assertTrue(shownScreen(main) instanceof TakePuzzlePhotoMTRFragment);
    }

    /**
     * Nothing in the app opens the SKU list screens and their grid has no way to take a cell's
     * photo: reached by their destinations from the SKU check screen, with that screen's task.
     */
    @Test
    public void skuListCheckEndsOnTheServer() throws Exception {
        openVisit();
        clickRow("Cek MSL");
        clickRow("Cek Kopi Instan 3in1 10 x 20 g");
        assertTrue(shownScreen(main) instanceof CheckSkuFragment);
        Bundle args = shownScreen(main).getArguments();
        nav().navigate(R.id.takePuzzlePhotoSKUFragment, args);
        pass(1);
        view(R.id.buttonSimpanPuzzle).performClick();
        pass(1);
        assertEquals("Slot foto harus penuh. Hapus / tambah kolom dan baris untuk menyesuaikan", ShadowToast.getTextOfLatestToast());
        assertTrue(shownScreen(main) instanceof TakePuzzlePhotoSLSFragment);
        // the summary, with the stitched photo the grid screen hands on
        Bitmap stitched = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Bundle summary = new Bundle();
        summary.putString("shopJson", args.getString("shopJson"));
        summary.putString("tasksJson", args.getString("tasksJson"));
        summary.putStringArrayList("PATH_ARRAY_LIST", new ArrayList<>(Arrays.asList(
                BitmapProcessor.saveBitmap(stitched, "tempSalesmanPuzzlePhoto", main, 50).getAbsolutePath())));
        nav().navigate(R.id.action_takePuzzlePhotoSKUFragment_to_osaPlanogramSummarySLSFragment, summary);
        assertTrue(waitFor(() -> shownScreen(main) instanceof OsaPlanogramSummarySLSFragment
                && "0.00%".equals(text(R.id.textViewOSAresultProsen)), 10000));
        chooseOosReason(0, 2);
        view(R.id.btn_save_summary).performClick();
        assertTrue(waitFor(() -> !server.posted("postSkuCheckTask").isEmpty(), 10000));
        pass(1);
        JsonObject sent = report("postSkuCheckTask");
        assertEquals("1002", at(sent, "osa", 0).get("skuId").getAsString());
        assertEquals("2", at(sent, "oosReason", 0).get("oosReasonId").getAsString());
        uploadedPhoto(at(sent, "images", 0).get("imageUrl").getAsString());
        assertTrue(shownScreen(main) instanceof CheckSkuFragment);
    }

    @Test
    public void investmentVisibilityEndsOnTheServer() throws Exception {
        openVisit();
        clickRow("Cek Investasi");
        assertTrue(shownScreen(main) instanceof VisibilityCheckFragment);
        row(R.id.list, 0).findViewById(R.id.radioButtontidak).performClick();
        ((Spinner) row(R.id.list, 0).findViewById(R.id.inputReason)).setSelection(2);
        pass(1);
        row(R.id.list, 1).findViewById(R.id.radioButtonya).performClick();
        row(R.id.list, 1).findViewById(R.id.imageGrid).performClick();
        pass(1);
        assertTrue(shownScreen(main) instanceof TakePuzzlePhotoInvestmentFragment);
        // the poster is seen in the cell added after the grid opened
        view(R.id.btn_add_column).performClick();
        pass(1);
        shootCell(0, Color.RED);
        shootCell(1, Color.BLUE, seen("poster", 30));
        view(R.id.buttonSimpanPuzzle).performClick();
        assertTrue(waitFor(() -> shownScreen(main) instanceof VisibilityCheckFragment, 10000));
        pass(1);
        assertTrue(((TextView) row(R.id.list, 1).findViewById(R.id.textViewComplianceScore)).getText().toString()
                .startsWith("Overall Compliance: 100.0% (1/1)"));
        view(R.id.buttonKirimVisibilityCheck).performClick();
        pass(1);
        assertTrue(shownScreen(main) instanceof DetailTugasFragment);
        assertTrue(uploaded(() -> !server.posted("postCheckInvestmentTask").isEmpty()));
        JsonObject sent = report("postCheckInvestmentTask");
        assertEquals("2", at(sent, "investment", 0).get("investmentReasonId").getAsString());
        JsonObject poster = at(sent, "investment", 1);
        uploadedPhoto(poster.get("photoUrl").getAsString());
        JsonObject standard = poster.getAsJsonArray("compliance_results").get(0).getAsJsonObject();
        assertEquals(1, standard.get("detected").getAsInt());
        assertTrue(standard.get("compliant").getAsBoolean());
    }

    @Test
    public void skuAvailabilityEndsOnTheServer() throws Exception {
        cameraSeesShelf();
        openVisit();
        clickRow("Cek MSL");
        assertTrue(shownScreen(main) instanceof CheckMSLFragment);
        clickRow("Cek Susu Kental Manis 370 g");
        assertTrue(shownScreen(main) instanceof CheckSkuFragment);
        view(R.id.rb_yes).performClick();
        view(R.id.ib_take_photo_sku).performClick();
        pass(1);
        Fragment camera = shownScreen(main);
        assertTrue(camera instanceof CameraImageCaptureFragment);
        assertTrue(waitFor(() -> {
            camera.getView().findViewById(R.id.imgCapture).performClick();
            return camera.getView().findViewById(R.id.btn_save).isShown();
        }, 10000));
        camera.getView().findViewById(R.id.btn_save).performClick();
        pass(1);
        // a sharp photo is analysed; the detector finds no can, so the SKU is reported missing
        assertTrue(waitFor(() -> view(R.id.btn_save).isEnabled(), 10000));
        assertEquals("no", text(R.id.tv_sku_status));
        view(R.id.btn_save).performClick();
        assertTrue(waitFor(() -> !server.posted("postSkuCheckTask").isEmpty(), 10000));
        pass(1);
        JsonObject sent = report("postSkuCheckTask");
        assertEquals("1001", at(sent, "osa", 0).get("skuId").getAsString());
        assertEquals("0", at(sent, "osa", 0).get("compliance").getAsString());
        uploadedPhoto(at(sent, "images", 0).get("imageUrl").getAsString());
        assertTrue(shownScreen(main) instanceof CheckMSLFragment);
    }

    @Test
    public void freshnessEndsOnTheServer() throws Exception {
        cameraSeesCode("8990001001001");
        openVisit();
        clickRow("Foto Kategori");
        clickRow("Cek Kesegaran");
        assertTrue(shownScreen(main) instanceof FreshnessCheckFragment);
        view(R.id.buttonAddSku).performClick();
        assertTrue(waitFor(() -> shownDialog() != null && screen(main).contains("Input Freshness"), 10000));
        Dialog picker = shownDialog();
        assertNotNull(find(picker.getWindow().getDecorView(), TextView.class, "Susu Kental Manis 370 g"));
        ((EditText) find(picker.getWindow().getDecorView(), EditText.class, null)).setText("12");
        find(picker.getWindow().getDecorView(), TextView.class, "3 - 6 bulan").performClick();
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(1);
        view(R.id.buttonSubmitFreshness).performClick();
        pass(1);
        assertTrue(shownScreen(main) instanceof FotoCategoryFragment);
        assertTrue(uploaded(() -> !server.posted("postFreshnessCheck").isEmpty()));
        JsonObject item = at(report("postFreshnessCheck"), "freshnessCheckItems", 0);
        assertEquals(1001, item.get("skuId").getAsInt());
        assertEquals(12, item.get("qty").getAsInt());
        assertEquals(2, item.get("freshnessRangeId").getAsInt());
    }

    @Test
    public void batchCodesEndOnTheServer() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        openVisit();
        clickRow("Foto Kategori");
        clickRow("Cek OSF");
        assertTrue(shownScreen(main) instanceof SkuFreshessCheckFragment);
        row(R.id.list, 0).findViewById(R.id.captureImage).performClick();
        pass(1);
        // the phone's camera app writes the shot where it was asked to, and reports success
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        Bitmap shot = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.LTGRAY);
        BitmapProcessor.saveBitmap(shot, new File(ImageFile.getCurrentPhotoPath()), 90);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        pass(1);
        // text recognition is not operational without Play services: the code is typed
        assertEquals("Fungsi pengenalan teks belum siap, silahkan input manual", ShadowToast.getTextOfLatestToast());
        ((EditText) row(R.id.list, 0).findViewById(R.id.inputfresh)).setText("4123AB");
        view(R.id.buttonKirimOsaCheck).performClick();
        assertTrue(waitFor(() -> !server.posted("postOSFCheck").isEmpty(), 10000));
        pass(1);
        JsonObject sku = at(report("postOSFCheck"), "sku", 0);
        assertEquals("4123AB", sku.get("batchCode").getAsString());
        uploadedPhoto(sku.get("photoUrl").getAsString());
        assertTrue(shownScreen(main) instanceof FotoCategoryFragment);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void aScannedBarcodeThatMatchesNoSkuIsRefused() throws Exception {
        openRackPhotos();
        // the summary of a shelf photo in which nothing was seen
        Bundle args = shownScreen(main).getArguments();
        Bundle summary = new Bundle();
        summary.putString("shopJson", args.getString("shopJson"));
        summary.putString("tasksJson", args.getString("tasksJson"));
        summary.putString("CATEGORY", "Foto Kategori");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        summary.putStringArrayList("PATH_ARRAY_LIST", new ArrayList<>(Arrays.asList(
                BitmapProcessor.saveBitmap(photo, "stitched_image_0", main, 50).getAbsolutePath())));
        summary.putBundle("IMAGE_RECOGNITIONS_MAP", new Bundle());
        nav().navigate(R.id.action_osaPlanoFotoCategoryFragment_to_osaPlanogramSummaryFragment, summary);
        pass(1);
        // the first reason asks for the missing coffee's barcode: the milk's code is refused
        cameraSeesCode("8990001001001");
        chooseOosReason(1, 1);
        assertTrue(waitFor(() -> screen(main).contains("Barcode tidak sesuai dengan SKU, coba scan ulang"), 10000));
        assertTrue(screen(main).contains("Kopi Instan 3in1 10 x 20 g"));
        ((Dialog) ((BarcodeScanFragment) shownScreen(main).getChildFragmentManager().getFragments().get(0)).getDialog())
                .findViewById(R.id.btnDone).performClick();
        pass(1);
        view(R.id.btn_save_summary).performClick();
        pass(1);
        assertTrue(screen(main).contains("Mohon Lengkapi data"));
        shownDialog().dismiss();
        // its own code is taken
        cameraSeesCode("8990001002001");
        chooseOosReason(1, 1);
        assertTrue(waitFor(() -> shownScreen(main).getChildFragmentManager().getFragments().isEmpty(), 10000));
        chooseOosReason(0, 2);
        view(R.id.btn_save_summary).performClick();
        pass(1);
        assertTrue(shownScreen(main) instanceof FotoCategoryFragment);
        assertTrue(AppDatabase.getAppDatabase(main).postTaskDao().getAll().get(0).getPushItem().contains("NOT_DETECTED"));
        // the freshness scan refuses a code of no SKU of the task
        clickRow("Cek Kesegaran");
        cameraSeesCode("1234567890123");
        view(R.id.buttonAddSku).performClick();
        assertTrue(waitFor(() -> screen(main).contains("Barcode tidak ditemukan, coba scan ulang"), 10000));
        assertFalse(screen(main).contains("Input Freshness"));
    }
}
