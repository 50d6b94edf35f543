/*
 * Tests the camera screens that the investment check, the puzzle grid and the sales factory form
 * open, each reached with the bundle its caller builds. openInvestmentCheck logs in, fetches
 * journey plan 101's tasks through ApiClient and navigates straight to visibilityCheckFragment
 * with the JSON of the InvestmentCheckTask and store 501. Each photo is an image drawn here with
 * java.awt: a sharp or box-blurred shelf, or a QR code. aim writes it to a temp file named in
 * hitrax.camera.image before the capture tap. Results are read from the SharedViewModel's bundle
 * and from the VisibilityCheckFragment's items.
 */
package com.sellalin.nestleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.api.items.task.Task;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemInvestmentCompliance;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemVisibility;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.ComplianceCalculator;
import com.sellalin.nestleapp.util.SessionManager;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The camera screens, each opened from the task screen that uses it with the arguments that
 * screen passes, photographing the camera stand-in's image and handing the result back.
 */
public class CameraScreensTest extends AppTestBase {
    /** Store 501's position, where journey plan 101 of sales1 (role MD, 200 m radius) checks in. */
    private static final double STORE_LAT = -6.1950, STORE_LNG = 106.8320;
    /**
     * Set by openInvestmentCheck; it builds the saved photo's path
     * 101/<taskId>/nestle_31_floor.jpg.
     */
    private int taskId;

    @Before
    public void picasso() {
        // Picasso's manifest provider, which Android creates at process start as it does androidx.startup's.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void grey() {
        // Cleared after each test, so a later test never photographs an image aimed at here.
        System.clearProperty("hitrax.camera.image");
    }

    @Test
    public void aSharpShelfPhotoIsKeptAndABlurredOneRejected() throws Exception {
        MainActivity main = openInvestmentCheck();
        // Row 0 is the chiller. Choosing yes, then the floor photo, opens
        // CameraImageCaptureFragment.
        View chiller = row(main, 0);
        chiller.findViewById(R.id.radioButtonya).performClick();
        chiller.findViewById(R.id.imageFotoFloor).performClick();
        settle();
        // The fix is at the store itself, well inside the 200 m radius.
        placePhone(STORE_LAT, STORE_LNG);

        aim(shelf(true));
        main.findViewById(R.id.imgCapture).performClick();
        assertTrue(waitFor(() -> shownDialog() != null, 10000));
        // The blurred shelf is rejected with a dialog, and no preview is shown.
        assertTrue(screen(main).contains("tidak fokus / blur"));
        assertFalse(main.findViewById(R.id.cl_preview_container).isShown());
        shownDialog().dismiss();

        // a detection that ends after its shot was discarded from the preview
        aim(shelf(false));
        capture(main);
        // Backing out drops the preview, and a detection result for that shot is then delivered
        // late to the camera fragment. The capture after it must still save normally.
        main.onBackPressed();
        ((CameraImageCaptureFragment) shownScreen(main)).analyzeCompletionBitmapResult(
                Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888), new ArrayList<>());
        settle();

        capture(main);
        // The floor photo's file lives under the files directory at plan 101 / task id.
        File photo = new File(main.getFilesDir(), "101/" + taskId + "/nestle_31_floor.jpg");
        assertTrue(photo.length() > 0);
        assertTrue(waitFor(() -> main.findViewById(R.id.btn_save).isEnabled(), 10000));
        main.findViewById(R.id.btn_save).performClick();
        settle();

        assertTrue(shownScreen(main) instanceof VisibilityCheckFragment);
        Bundle result = handedBack(main);
        assertEquals(photo.getAbsolutePath(), result.getString("IMAGE_PATH"));
        // Doubles concatenate by their toString, so the expected string is "-6.195,106.832".
        assertEquals(STORE_LAT + "," + STORE_LNG, result.getString("locationPhoto"));
        ItemVisibility item = ((VisibilityCheckFragment) shownScreen(main)).arrayListVisibility.get(0);
        // The floor photo's status on the chiller item becomes "1".
        assertEquals("1", item.getPhotoStatusFloor());
    }

    @Test
    public void aQrPhotoOfTheExpectedCodePassesAndAnotherCodeFails() throws Exception {
        MainActivity main = openInvestmentCheck();
        // qrCheck returns the first text_result text that starts with "QR". The expected code is
        // reported as comply, and the item's implementation compliance becomes true.
        assertEquals("QR Terbaca:INV-CH-0031 \nInvestment Comply", qrCheck(main, "INV-CH-0031"));
        Bundle result = handedBack(main);
        assertTrue(result.getBoolean("isQrValid"));
        assertEquals("INV-CH-0031", result.getString("qrContent"));
        ItemVisibility item = ((VisibilityCheckFragment) shownScreen(main)).arrayListVisibility.get(0);
        assertEquals("1", item.getPhotoStatusQR());
        assertTrue(item.getImplementationCompliance());

        // A different code is read back the same way but reported as not comply, with isQrValid
        // false.
        assertEquals("QR Terbaca:INV-CH-0099 \nInvestment Not Comply", qrCheck(main, "INV-CH-0099"));
        result = handedBack(main);
        assertFalse(result.getBoolean("isQrValid"));
        assertEquals("INV-CH-0099", result.getString("qrContent"));
        assertFalse(((VisibilityCheckFragment) shownScreen(main)).arrayListVisibility.get(0).getImplementationCompliance());

        // the expected code discarded from the preview, then another code saved in its place
        assertEquals("QR Terbaca:INV-CH-0099 \nInvestment Not Comply", qrCheck(main, "INV-CH-0031", "INV-CH-0099"));
        assertFalse(handedBack(main).getBoolean("isQrValid"));
    }

    @Test
    public void theInvestmentRadiusSwitchesSaveOnInsideAndOffOutside() throws Exception {
        MainActivity main = openInvestmentCheck();
        View chiller = row(main, 0);
        chiller.findViewById(R.id.radioButtonya).performClick();
        chiller.findViewById(R.id.imageFotoFloor).performClick();
        settle();
        // 0.001° of latitude is about 111 m (one degree is about 111 km), inside the 200 m radius,
        // so save turns on.
        placePhone(STORE_LAT + 0.001, STORE_LNG);  // about 110 m from the store
        aim(shelf(false));
        capture(main);
        View save = main.findViewById(R.id.btn_save);
        TextView warning = main.findViewById(R.id.warningGeoloc);
        assertTrue(waitFor(save::isEnabled, 10000));
        assertFalse(warning.isShown());

        // 0.003° is about 333 m, outside the radius, so save turns off and the warning shows.
        nextFix(STORE_LAT + 0.003, STORE_LNG);  // about 330 m away
        assertTrue(waitFor(() -> !save.isEnabled(), 5000));
        assertTrue(warning.isShown());
        // (?s) lets . match line breaks, and \\s* allows any whitespace before "(200m)".
        assertTrue(warning.getText().toString().matches("(?s).*diluar radius titik toko\\s*\\(200m\\).*"));

        // Back at the store, save turns on again and the warning hides.
        nextFix(STORE_LAT, STORE_LNG);
        assertTrue(waitFor(save::isEnabled, 5000));
        assertFalse(warning.isShown());
    }

    @Test
    public void detectionsAreScoredAgainstTheItemsComplianceStandards() throws Exception {
        MainActivity main = openInvestmentCheck();
        View chiller = row(main, 0);
        chiller.findViewById(R.id.radioButtonya).performClick();
        chiller.findViewById(R.id.imageFotoFloor).performClick();
        settle();
        CameraImageCaptureFragment camera = (CameraImageCaptureFragment) shownScreen(main);
        placePhone(STORE_LAT, STORE_LNG);
        aim(shelf(false));
        capture(main);
        assertTrue(waitFor(() -> main.findViewById(R.id.btn_save).isEnabled(), 10000));

        // What the detectors report for the photo: the chiller once, four cans (six are required)
        // and a label of no standard.
        List<Classifier.Recognition> found = Arrays.asList(seen("chiller"), seen("can"), seen("can"),
                seen("can"), seen("can"), seen("bottle"));
        // The result is handed straight to analyzeCompletionBitmapResult, which bypasses detection
        // on the captured photo.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        camera.analyzeCompletionBitmapResult(photo, found);
        settle();
        String score = ((TextView) main.findViewById(R.id.text_result)).getText().toString();
        // There are two standards: the chiller (posm) is met, and the cans (brand) are not, 4 of
        // 6. That gives 1 of 2, or 50.0% overall. The bottle matches no standard.
        assertTrue(score, score.startsWith("Overall Compliance: 50.0% (1/2)\n\n"));
        assertTrue(score, score.contains("Posm Compliance: 100.0% (1/1)"));
        assertTrue(score, score.contains("Brand Compliance: 0.0% (0/1)"));
        assertTrue(main.findViewById(R.id.text_result).isShown());

        main.findViewById(R.id.btn_save).performClick();
        settle();
        Bundle result = handedBack(main);
        assertEquals(score, result.getString("complianceScoreString"));
        ArrayList<ItemInvestmentCompliance> standards = result.getParcelableArrayList("complianceResultList");
        assertEquals(2, standards.size());
        // Standard 1, the cans, counted 4 detections and is not compliant.
        assertEquals(4, (int) standards.get(1).getDetected());
        assertFalse(standards.get(1).isCompliant());
        ItemVisibility item = ((VisibilityCheckFragment) shownScreen(main)).arrayListVisibility.get(0);
        assertEquals(score, item.getComplianceScore());
        // The grid of the investment's photos is scored by the same rules (the per-type lines in any order).
        String gridScore = ComplianceCalculator.computeScoreString(
                ComplianceCalculator.buildComplianceList(found, item.getComplianceStandarts()));
        // Lines are compared as sets, because the per-type lines may come in a different order.
        assertEquals(new HashSet<>(Arrays.asList(score.split("\n"))), new HashSet<>(Arrays.asList(gridScore.split("\n"))));
    }

    @Test
    public void aGridCellIsPhotographedAndHandedBackToThePuzzleScreen() throws Exception {
        MainActivity main = openInvestmentCheck();
        ((RecyclerView) main.findViewById(R.id.list)).scrollToPosition(1);
        settle();
        View poster = row(main, 1);
        poster.findViewById(R.id.radioButtonya).performClick();
        poster.findViewById(R.id.imageGrid).performClick();
        settle();
        // The poster row's grid opens the puzzle screen, and its puzzle button opens the stitching
        // camera for cell "Foto 1".
        assertTrue(shownScreen(main) instanceof TakePuzzlePhotoInvestmentFragment);
        main.findViewById(R.id.imageButtonPuzzle).performClick();
        settle();
        assertTrue(shownScreen(main) instanceof CameraImageStitchingFragment);
        assertEquals("Foto 1", ((TextView) main.findViewById(R.id.buttonNomor)).getText().toString());
        placePhone(STORE_LAT, STORE_LNG);

        aim(shelf(true));
        main.findViewById(R.id.imgCapture).performClick();
        assertTrue(waitFor(() -> shownDialog() != null, 10000));
        assertTrue(screen(main).contains("tidak fokus / blur"));
        shownDialog().dismiss();

        aim(shelf(false));
        capture(main);
        assertTrue(waitFor(() -> main.findViewById(R.id.btn_save).isEnabled(), 10000));
        main.findViewById(R.id.btn_save).performClick();
        settle();

        assertTrue(shownScreen(main) instanceof TakePuzzlePhotoInvestmentFragment);
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);
        // The stitching camera puts its result in the puzzle screen's back stack entry under
        // RESULT_LIST_DATA, with IMAGE_ID 0 for the first cell.
        Bundle result = nav.getCurrentBackStackEntry().getSavedStateHandle().get("RESULT_LIST_DATA");
        assertEquals(0, result.getInt("IMAGE_ID"));
        assertTrue(new File(result.getString("IMAGE_PATH")).length() > 0);
        assertEquals(STORE_LAT + "," + STORE_LNG, result.getString("locationPhoto"));
        // Bundle does not override equals, so this asserts that the shared view model holds that
        // same bundle object.
        assertEquals(result, handedBack(main));
    }

    @Test
    public void theSalesFactoryPhotoIsTakenWithTheFrontCamera() throws Exception {
        placePhone(STORE_LAT, STORE_LNG);
        MainActivity main = logIn("sales1", "Sales#2024");
        settle();
        tap(main, "Sales Factory");
        main.findViewById(R.id.createSalesFactory).performClick();
        settle();
        SalesFactoryFragment form = (SalesFactoryFragment) shownScreen(main);
        main.findViewById(R.id.imageButtonFotoPelaksanaan).performClick();
        settle();
        assertTrue(shownScreen(main) instanceof CameraImageCaptureFrontFragment);

        aim(shelf(false));
        capture(main);
        // Save is checked straight after capture, with no wait for it to become enabled.
        assertTrue(main.findViewById(R.id.btn_save).isEnabled());
        main.findViewById(R.id.btn_save).performClick();
        settle();

        // Saving returns to the same form instance. The photo is stored as
        // 1/SFC/nestle_activity_photo.jpg, its path is set on urlPhoto, and it is shown as the
        // button's bitmap background.
        assertTrue(shownScreen(main) == form);
        File photo = new File(main.getFilesDir(), "1/SFC/nestle_activity_photo.jpg");
        assertTrue(photo.length() > 0);
        assertEquals(photo.getAbsolutePath(), form.urlPhoto);
        assertTrue(main.findViewById(R.id.imageButtonFotoPelaksanaan).getBackground() instanceof BitmapDrawable);
    }

    // -- helpers --

    /** The investment check of sales1's visit to store 501, opened with the bundle the visit's task list builds. */
    private MainActivity openInvestmentCheck() throws Exception {
        placePhone(STORE_LAT, STORE_LNG);
        MainActivity main = logIn("sales1", "Sales#2024");
        settle();
        // The session's token authorises the direct, synchronous getTaskList call.
        String token = new SessionManager(main).getUserDetails().get("token");
        Task task = null;
        for (Task t : ApiClient.getClient().getTaskList("101", "Bearer " + token).execute().body().getTasks()) {
            // The last InvestmentCheckTask in the list is kept. If there is none, task stays null
            // and getTaskId throws.
            if (t.getTaskName().equals("InvestmentCheckTask")) task = t;
        }
        taskId = task.getTaskId();
        Bundle bundle = new Bundle();
        // The task JSON carries journey plan "101" and store "501", as the visit's task list would
        // pass them.
        bundle.putString("tasksJson", new ItemDetailTugas(R.drawable.nestle_logo_square, task.getTaskName(), task.getTitle(),
                task.getDescription(), task.getMandatory(), task.getStatus(), task.getSubtasks(), task.getMetadata(),
                task.getTaskId(), "101", "501").toJson());
        bundle.putString("shopJson", new ItemJourneyPlan("images/store-501.png", "Toko Sumber Rejeki", "Grocery",
                "Jl. Melati No. 12, Menteng, Jakarta Pusat", "2.5 km", STORE_LAT + "," + STORE_LNG, "", "101", "501", "1",
                "GT-0501").toJson());
        // Navigates straight to the check, skipping the visit's task list screen.
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.visibilityCheckFragment, bundle);
        settle();
        return main;
    }

    /** Takes the chiller's QR photo of a code and saves it, returning what the camera read out. */
    private String qrCheck(MainActivity main, String code) throws Exception {
        return qrCheck(main, null, code);
    }

    /** As qrCheck, after a photo of the discarded code is taken and dropped from the preview first. */
    private String qrCheck(MainActivity main, String discarded, String code) throws Exception {
        View chiller = row(main, 0);
        chiller.findViewById(R.id.radioButtonya).performClick();
        chiller.findViewById(R.id.imageQrFloor).performClick();
        settle();
        assertTrue(shownScreen(main) instanceof CameraImageCaptureFragment);
        List<String> shown = new ArrayList<>();
        ((TextView) main.findViewById(R.id.text_result)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
            public void onTextChanged(CharSequence text, int start, int before, int count) {}
            public void afterTextChanged(Editable text) {
                if (text.toString().startsWith("QR")) shown.add(text.toString());
            }
        });
        placePhone(STORE_LAT, STORE_LNG);
        if (discarded != null) {
            aim(qr(discarded));
            capture(main);
            assertTrue(waitFor(() -> !shown.isEmpty() && main.findViewById(R.id.btn_save).isEnabled(), 10000));
            main.onBackPressed();
            settle();
            // Texts from the discarded shot are dropped, so shown.get(0) comes from the saved
            // code.
            shown.clear();
        }
        aim(qr(code));
        capture(main);
        // The read code shows until the detectors' score takes its place.
        assertTrue(waitFor(() -> !shown.isEmpty() && main.findViewById(R.id.btn_save).isEnabled(), 10000));
        main.findViewById(R.id.btn_save).performClick();
        settle();
        return shown.get(0);
    }

    /** The GPS's next fix, five seconds on, as often as the screens ask for one. */
    private static void nextFix(double latitude, double longitude) {
        // Advances the main looper's clock by 5 s, running whatever falls due in that span, before
        // the new fix is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        placePhone(latitude, longitude);
    }

    private static void capture(MainActivity main) {
        main.findViewById(R.id.imgCapture).performClick();
        // A capture counts as accepted when the preview container shows within 10 s and no dialog,
        // such as the blur one, is open.
        assertTrue(waitFor(() -> main.findViewById(R.id.cl_preview_container).isShown(), 10000));
        assertNull(shownDialog());
    }

    private static Bundle handedBack(MainActivity main) {
        // The SharedViewModel is scoped to the activity, so it is the instance that the fragments
        // hand results through.
        return new ViewModelProvider(main).get(SharedViewModel.class).getBundleTakePuzzleLiveData().getValue();
    }

    private static View row(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.list);
        // Throws if the row at that position is not laid out, which is why the grid test scrolls
        // first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Classifier.Recognition seen(String label) {
        // Every detection is made the same way; only the label differs, and the box is 50×50.
        return new Classifier.Recognition("0", label, 0.9f, new RectF(10, 10, 60, 60));
    }

    /** Taps a shown text's clickable row, as a finger would. */
    private static void tap(MainActivity main, String text) {
        View view = byText(main.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    private static View byText(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals the string.
        // contentEquals compares against any CharSequence, including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Points the camera stand-in at an image. */
    private static void aim(BufferedImage image) throws Exception {
        File file = File.createTempFile("sensor", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("hitrax.camera.image", file.getPath());
    }

    /** A shelf of dark packs on white, in focus or blurred. */
    private static BufferedImage shelf(boolean blurred) {
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 800; x++) {
                // Packs are 60 px wide every 100 px, giving 8 columns, and 130 px tall every 200
                // px, giving 3 rows, in dark blue 0x202060 on white.
                boolean pack = x % 100 >= 20 && x % 100 < 80 && y % 200 >= 40 && y % 200 < 170;
                image.setRGB(x, y, pack ? 0x202060 : 0xFFFFFF);
            }
        }
        if (!blurred) return image;
        float[] box = new float[21 * 21];
        Arrays.fill(box, 1f / box.length);
        // A 21×21 box kernel, each weight 1/441, averages each pixel's neighbourhood and smears
        // every edge over about 21 px. EDGE_NO_OP leaves the 10 px border unfiltered.
        return new ConvolveOp(new Kernel(21, 21, box), ConvolveOp.EDGE_NO_OP, null).filter(image, null);
    }

    private static BufferedImage qr(String code) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 500, 500);
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 800; x++) {
                // The 500×500 code is drawn at x 150–650 and y 50–550, centred in the 800×600
                // frame.
                boolean dark = x >= 150 && x < 650 && y >= 50 && y < 550 && matrix.get(x - 150, y - 50);
                image.setRGB(x, y, dark ? 0 : 0xFFFFFF);
            }
        }
        return image;
    }
}
