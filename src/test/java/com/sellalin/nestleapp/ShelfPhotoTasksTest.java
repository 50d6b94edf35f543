package com.sellalin.nestleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.api.items.JourneyPlan.Journey;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.SessionManager;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class ShelfPhotoTasksTest extends AppTestBase {
    private MainActivity main;

    /**
     * Host part, as Android does at process start: the manifest's Picasso provider, androidx.startup
     * once more in a fresh process (its initializer outlives the previous test), and a validated
     * network, as a phone online has.
     */
    @Before
    public void startProvidersAndNetwork() throws Exception {
        ShadowLog.stream = System.out;
        Robolectric.setupContentProvider(PicassoProvider.class, "com.sellalin.nestleapp.com.squareup.picasso");
        Field started = AppInitializer.class.getDeclaredField("sInstance");
        started.setAccessible(true);
        if (started.get(null) != null && WorkManagerImpl.getInstance() == null) {
            started.set(null, null);
            Robolectric.setupContentProvider(InitializationProvider.class, "com.sellalin.nestleapp.androidx-startup");
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Signs in and opens the visit screen of the first plan with the shop JSON the journey plan list hands on. */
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
        waitFor(() -> shownScreen(main) instanceof DetailTugasFragment, 5000);
        settle();
    }

    private NavController nav() {
        return Navigation.findNavController(main, R.id.nav_host_fragment);
    }

    /** Clicks the row showing the given text in the shown screen's lists, after the debounce interval. */
    private void clickRow(String text) {
        pass(1);
        RecyclerView list = (RecyclerView) find(shownScreen(main).getView(), RecyclerView.class);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            pass(1);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (find(row, text) != null) {
                row.performClick();
                pass(1);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Lets time pass on the phone (frames, delayed work), then lets background work come back. */
    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    /**
     * Waits for an upload worker (which waits 10 s after it is queued) to bring the report to the
     * server, running the phone's clock along.
     */
    private static boolean uploaded(java.util.function.BooleanSupplier done) {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return done.getAsBoolean();
        }, 30000);
    }

    private View view(int id) {
        return shownScreen(main).getView().findViewById(id);
    }

    /**
     * Opens the camera on a grid cell and hands back a shot as the stitching camera screen's save
     * does: the cell's photo file and what detection found in it, to the shared view model and the
     * previous back stack entry.
     */
    private void shootCell(int cell, int color, Classifier.Recognition... found) {
        RecyclerView grid = (RecyclerView) view(R.id.gv_images);
        grid.getChildAt(cell).findViewById(R.id.imageButtonPuzzle).performClick();
        pass(1);
        Fragment camera = shownScreen(main);
        assertTrue(camera instanceof CameraImageStitchingFragment);
        cameraSaves(camera, cell, color, found);
    }

    private void cameraSaves(Fragment camera, int cell, int color, Classifier.Recognition... found) {
        Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(color);
        File file = BitmapProcessor.saveBitmap(shot, "/grid image/", "cell" + cell, main, 80);
        Bundle bundle = new Bundle();
        bundle.putInt("IMAGE_ID", camera.getArguments().getInt("IMAGE_ID"));
        bundle.putInt("GRID_COLUMN", camera.getArguments().getInt("GRID_COLUMN"));
        bundle.putInt("GRID_ROW", camera.getArguments().getInt("GRID_ROW"));
        bundle.putString("IMAGE_PATH", file.getAbsolutePath());
        bundle.putString("CATEGORY", camera.getArguments().getString("CATEGORY"));
        bundle.putParcelableArrayList("IMAGE_RECOGNITIONS_LIST", new ArrayList<>(Arrays.asList(found)));
        new ViewModelProvider(main).get(SharedViewModel.class).setBundleTakePuzzle(bundle);
        NavController nav = nav();
        nav.getPreviousBackStackEntry().getSavedStateHandle().set("RESULT_LIST_DATA", bundle);
        nav.popBackStack();
        pass(1);
    }

    private static Classifier.Recognition seen(String label, float left) {
        return new Classifier.Recognition("0", label, "", 0.9f, new RectF(left, 10, left + 50, 110));
    }

    public void xcategoryPhotosAndPlanogramEndOnTheServer() throws Exception {
        openVisit();
        clickRow("Foto Kategori");
        clickRow("Foto Rak");
        assertTrue(shownScreen(main) instanceof OsaPlanoFotoCategoryFragment);
        view(R.id.buttonOSAmulai).performClick();
        pass(1);
        assertTrue(shownScreen(main) instanceof TakePuzzlePhotoMTMFragment);
        view(R.id.btn_add_column).performClick();
        pass(1);
        shootCell(0, Color.RED, seen("can", 20));
        shootCell(1, Color.BLUE, seen("box", 40));
        System.out.println(screen(main));
        view(R.id.buttonSimpanPuzzle).performClick();
        assertTrue(waitFor(() -> shownScreen(main) instanceof OsaPlanoFotoCategoryFragment, 10000));
        pass(1);
        System.out.println(screen(main));
        view(R.id.buttonSimpanPuzzle).performClick();
        pass(1);
        assertTrue(shownScreen(main) instanceof OsaPlanogramSummaryMTMFragment);
        System.out.println(screen(main));
        RecyclerView oos = (RecyclerView) view(R.id.rv_osa_plano_item);
        for (int i = 0; i < oos.getChildCount(); i++) {
            android.widget.Spinner reason = oos.getChildAt(i).findViewById(R.id.spinner_oos_reason);
            if (reason.isShown()) reason.setSelection(2);
        }
        pass(1);
        view(R.id.btn_save_summary).performClick();
        pass(1);
        System.out.println(shownScreen(main));
        assertTrue(uploaded(() -> !server.posted("postRackCaptureTask").isEmpty()));
        System.out.println(server.posted("postRackCaptureTask"));
        System.out.println(server.uploads().keySet());
    }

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
        System.out.println(screen(main));
        view(R.id.btn_save_summary).performClick();
        pass(1);
        System.out.println(shownScreen(main));
        assertTrue(uploaded(() -> !server.posted("postRackCaptureTask").isEmpty()));
        System.out.println(server.posted("postRackCaptureTask"));
        System.out.println(server.uploads().keySet());
    }

    /** The row at this position of a list on the shown screen, scrolled into view. */
    private View row(int list, int position) {
        RecyclerView rv = (RecyclerView) view(list);
        rv.scrollToPosition(position);
        pass(1);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public void investmentVisibilityEndsOnTheServer() throws Exception {
        openVisit();
        clickRow("Cek Investasi");
        assertTrue(shownScreen(main) instanceof VisibilityCheckFragment);
        row(R.id.list, 0).findViewById(R.id.radioButtontidak).performClick();
        ((android.widget.Spinner) row(R.id.list, 0).findViewById(R.id.inputReason)).setSelection(2);
        row(R.id.list, 1).findViewById(R.id.radioButtonya).performClick();
        pass(1);
        row(R.id.list, 1).findViewById(R.id.imageGrid).performClick();
        pass(1);
        assertTrue(shownScreen(main) instanceof TakePuzzlePhotoInvestmentFragment);
        System.out.println(screen(main));
        view(R.id.btn_add_column).performClick();
        pass(1);
        shootCell(0, Color.RED);
        shootCell(1, Color.BLUE, seen("poster", 30));
        view(R.id.buttonSimpanPuzzle).performClick();
        assertTrue(waitFor(() -> shownScreen(main) instanceof VisibilityCheckFragment, 10000));
        pass(1);
        System.out.println(screen(main));
        view(R.id.buttonKirimVisibilityCheck).performClick();
        pass(1);
        System.out.println(screen(main));
        assertTrue(uploaded(() -> !server.posted("postCheckInvestmentTask").isEmpty()));
        System.out.println(server.posted("postCheckInvestmentTask"));
        System.out.println(server.uploads().keySet());
    }

    /** The camera's sensor sees a sharp pattern (so the blur test passes), written as a PNG file. */
    private static void cameraSeesShelf() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) for (int x = 0; x < 320; x++) image.setRGB(x, y, ((x / 20 + y / 20) % 2 == 0) ? 0xFFFFFF : 0x000000);
        File file = File.createTempFile("shelf", ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        System.setProperty("hitrax.camera.image", file.getAbsolutePath());
    }

    public void skuAvailabilityEndsOnTheServer() throws Exception {
        cameraSeesShelf();
        openVisit();
        clickRow("Cek MSL");
        assertTrue(shownScreen(main) instanceof CheckMSLFragment);
        System.out.println(screen(main));
        clickRow("Cek Susu Kental Manis 370 g");
        assertTrue(shownScreen(main) instanceof CheckSkuFragment);
        view(R.id.rb_yes).performClick();
        pass(1);
        view(R.id.ib_take_photo_sku).performClick();
        pass(1);
        Fragment camera = shownScreen(main);
        System.out.println(camera);
        assertTrue(waitFor(() -> {
            camera.getView().findViewById(R.id.imgCapture).performClick();
            return camera.getView().findViewById(R.id.btn_save).isShown();
        }, 10000));
        camera.getView().findViewById(R.id.btn_save).performClick();
        pass(1);
        System.out.println(shownScreen(main));
        assertTrue(waitFor(() -> view(R.id.btn_save).isEnabled(), 10000));
        System.out.println(screen(main));
        view(R.id.btn_save).performClick();
        assertTrue(waitFor(() -> !server.posted("postSkuCheckTask").isEmpty(), 10000));
        System.out.println(server.posted("postSkuCheckTask"));
        System.out.println(server.uploads().keySet());
    }

    /** The camera's sensor sees a QR code holding this text. */
    private static void cameraSeesCode(String text) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(400, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 400; y++) for (int x = 0; x < 400; x++) {
            boolean dark = x >= 50 && y >= 50 && x < 350 && y < 350 && m.get(x - 50, y - 50);
            image.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
        }
        File file = File.createTempFile("code", ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        System.setProperty("hitrax.camera.image", file.getAbsolutePath());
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
        System.out.println(screen(main));
        android.app.Dialog picker = shownDialog();
        ((android.widget.EditText) find(picker.getWindow().getDecorView(), android.widget.EditText.class)).setText("12");
        find(picker.getWindow().getDecorView(), "3 - 6 bulan").performClick();
        ((android.app.AlertDialog) picker).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pass(1);
        System.out.println(screen(main));
        view(R.id.buttonSubmitFreshness).performClick();
        pass(1);
        assertTrue(uploaded(() -> !server.posted("postFreshnessCheck").isEmpty()));
        System.out.println(server.posted("postFreshnessCheck"));
    }

    @Test
    public void batchCodesEndOnTheServer() throws Exception {
        cameraSeesShelf();
        openVisit();
        clickRow("Foto Kategori");
        clickRow("Cek OSF");
        assertTrue(shownScreen(main) instanceof SkuFreshessCheckFragment);
        View row = row(R.id.list, 0);
        row.findViewById(R.id.captureImage).performClick();
        pass(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        System.out.println(camera.intent + " " + camera.requestCode);
        // the phone's camera app writes the shot where it was asked to, and reports success
        Bitmap shot = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.LTGRAY);
        BitmapProcessor.saveBitmap(shot, new File(com.sellalin.nestleapp.util.ImageFile.getCurrentPhotoPath()), 90);
        shadowOf(main).receiveResult(camera.intent, android.app.Activity.RESULT_OK, new android.content.Intent());
        pass(1);
        System.out.println(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        row = row(R.id.list, 0);
        ((android.widget.EditText) row.findViewById(R.id.inputfresh)).setText("4123AB");
        System.out.println(screen(main));
        view(R.id.buttonKirimOsaCheck).performClick();
        assertTrue(waitFor(() -> !server.posted("postOSFCheck").isEmpty(), 10000));
        pass(1);
        System.out.println(server.posted("postOSFCheck"));
        System.out.println(shownScreen(main));
    }
}
