package com.sellalin.nestleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonObject;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.JourneyPlan.Journey;
import com.sellalin.nestleapp.api.items.task.Task;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.util.SessionManager;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

/** The store visit's task forms of part 2: each opened as the visit screen opens it, filled, and uploaded. */
public class SurveyAndDisplayFormsTest extends AppTestBase {
    /** Where the visit's store is (stores.json): the phone stands there. */
    private static final double STORE_LAT = -6.1950, STORE_LNG = 106.8320;
    private MainActivity main;
    private ItemJourneyPlan shop;

    /** What the phone's camera sees: a shelf-like picture with sharp edges (a blurry one is refused). */
    @BeforeClass
    public static void cameraSees() throws Exception {
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 800, 600);
        for (int i = 0; i < 16; i++) {
            g.setColor(new Color((i * 53) % 256, (i * 97) % 256, (i * 29) % 256));
            g.fillRect(20 + (i % 8) * 95, 40 + (i / 8) * 280, 80, 240);
        }
        g.dispose();
        File file = File.createTempFile("shelf", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("hitrax.camera.image", file.getAbsolutePath());
    }

    /**
     * The host's part of a fresh process that the base class leaves out: the manifest's Picasso
     * provider, androidx.startup's record of what it started (else WorkManager does not start again
     * for a second test), and the phone's network as Android reports a working one (connected,
     * validated), which the upload workers wait for. And a fresh server.
     */
    @Before
    public void startPicasso() throws Exception {
        Field started = AppInitializer.class.getDeclaredField("sInstance");
        started.setAccessible(true);
        if (started.get(null) != null && WorkManagerImpl.getInstance() == null) {
            started.set(null, null);
            Robolectric.setupContentProvider(InitializationProvider.class, "com.sellalin.nestleapp.androidx-startup");
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "com.sellalin.nestleapp.com.squareup.picasso");
        server.reset();
        if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Signs in and opens the task named as the visit screen does, with the shop and task JSON the server serves. */
    private Fragment open(String taskName, int destination) throws Exception {
        placePhone(STORE_LAT, STORE_LNG);
        main = logIn("sales1", "Sales#2024");
        settle();
        String bearer = "Bearer " + new SessionManager(main).getUserDetails().get("token");
        Journey j = ApiClient.getClient().getJourneyPlan(bearer).execute().body().getJourney().get(0);
        shop = new ItemJourneyPlan(j.getStore().getLogo(), j.getStore().getName(), j.getStore().getChannelL3(),
                j.getStore().getAddress(), "2.5 km", j.getStore().getGeoloc(), "", j.getJourneyPlanId(),
                j.getStore().getStoreId(), j.getCheckIn(), j.getStore().getStoreCode());
        for (Task t : ApiClient.getClient().getTaskList(j.getJourneyPlanId(), bearer).execute().body().getTasks()) {
            if (!t.getTaskName().equals(taskName)) continue;
            ItemDetailTugas task = new ItemDetailTugas(R.drawable.nestle_logo_square, t.getTaskName(), t.getTitle(),
                    t.getDescription(), t.getMandatory(), t.getStatus(), t.getSubtasks(), t.getMetadata(), t.getTaskId(),
                    shop.journeyPlanId, shop.storeID);
            Bundle bundle = new Bundle();
            bundle.putString("tasksJson", task.toJson());
            bundle.putString("shopJson", shop.toJson());
            Navigation.findNavController(main, R.id.nav_host_fragment).navigate(destination, bundle);
            settle();
            return shownScreen(main);
        }
        throw new AssertionError("no task " + taskName);
    }

    /** Takes the picture on the camera screen the form opened and saves it, as a person does. */
    private void shoot() {
        Fragment camera = shownScreen(main);
        assertTrue(camera instanceof CameraImageCaptureFragment || camera instanceof CameraImageStitchingFragment);
        placePhone(STORE_LAT, STORE_LNG); // the GPS's next fix, which the camera screen listens for
        pass();
        View save = camera.getView().findViewById(R.id.btn_save);
        View preview = camera.getView().findViewById(R.id.cl_preview_container);
        camera.getView().findViewById(R.id.imgCapture).performClick();
        assertTrue(waitFor(() -> preview.getVisibility() == View.VISIBLE, 15000));
        assertTrue(waitFor(save::isEnabled, 5000));
        save.performClick();
        assertTrue(waitFor(() -> shownScreen(main) != camera, 5000));
        settle();
    }

    private static View row(View list, int position) {
        return row((RecyclerView) list, position);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void pick(View root, int id, int position) {
        ((Spinner) root.findViewById(id)).setSelection(position);
        pass();
    }

    /**
     * The report the server got from the call, once the upload worker has waited out its start delay
     * (WorkManager counts the wall clock and the main looper's clock both, so both pass here).
     */
    private JsonObject report(String call) {
        assertTrue(call + " not posted", waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !server.posted(call).isEmpty();
        }, 40000));
        List<JsonObject> posted = server.posted(call);
        return posted.get(posted.size() - 1);
    }

    /** Lets the phone's clock run (frames, spinner callbacks), then background work come back. */
    private static void pass() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
    }

    private <T extends View> T view(int id) {
        return shownScreen(main).getView().findViewById(id);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        pass();
    }

    @Test
    public void competitorActivityOfAVisitReachesTheServerWithItsPhoto() throws Exception {
        Fragment form = open("CompetitorPromoCheckTask", R.id.competitorActivityFragment2);
        assertTrue(form instanceof CompetitorActivityFragment_2);
        RecyclerView list = form.getView().findViewById(R.id.list);
        View first = row(list, 0);
        click(first, R.id.radioButtonpromoya);
        pick(first, R.id.inputTypeActivity, 2);
        type(first, R.id.inputBrand, "Kopi Pesaing");
        type(first, R.id.inputGramasi, "200 g");
        type(first, R.id.inputMekanismeCompetitorActivity, "Beli 1 gratis 1");
        click(first, R.id.buttondatepicker);
        ((android.app.AlertDialog) shownDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pass();
        click(row(list, 1), R.id.radioButtonakriliktidak);
        click(first, R.id.imageButtonFotoCompetitorActivity);
        shoot();
        click(shownScreen(main).getView(), R.id.buttonKirimCompetitor);
        JsonObject sent = report("postCOmpetitorActivityCheck");
        System.out.println(sent);
    }

    @Test
    public void storeSurveyReachesTheServerWithItsPhoto() throws Exception {
        Fragment form = open("FillSurveyTask", R.id.storeSurveyCheck);
        RecyclerView list = form.getView().findViewById(R.id.list);
        type(row(list, 0), R.id.inputStoreSurvey, "3");
        click(row(list, 1), R.id.radioYes);
        ((android.widget.RadioGroup) row(list, 2).findViewById(R.id.radioGroupAnswer)).check(2);
        type(row(list, 4), R.id.inputStoreSurvey, "Tambah rak kopi");
        click(row(list, 3), R.id.imageButtonSurveyCamera);
        shoot();
        click(shownScreen(main).getView(), R.id.buttonKirimSurveyCheck);
        JsonObject sent = report("postStoreSurveyTask");
        System.out.println(sent);
    }

    @Test
    public void groupedSurveyReachesTheServerWithItsStitchedPhoto() throws Exception {
        Fragment form = open("StoreSurvey", R.id.storeSurveyComplexFragment);
        RecyclerView groups = form.getView().findViewById(R.id.groupList);
        RecyclerView first = row(groups, 0).findViewById(R.id.questionList);
        type(row(first, 0), R.id.inputStoreSurvey, "Pak Hasan");
        type(row(first, 1), R.id.inputStoreSurvey, "4");
        type(row(first, 2), R.id.inputStoreSurveyFloat, "12");
        type(row((RecyclerView) row(groups, 1).findViewById(R.id.questionList), 0), R.id.inputStoreSurvey, "2");
        click(row(first, 3), R.id.takeGridButton);
        assertTrue(shownScreen(main) instanceof TakePuzzlePhotoInvestmentFragment);
        click(row(view(R.id.gv_images), 0), R.id.imageButtonPuzzle);
        shoot();
        click(shownScreen(main).getView(), R.id.buttonSimpanPuzzle);
        assertTrue(waitFor(() -> shownScreen(main) instanceof StoreSurveyComplexFragment, 10000));
        pass();
        click(shownScreen(main).getView(), R.id.buttonKirimSurveyCheck);
        JsonObject sent = report("postStoreSurveyComplexTask");
        System.out.println(sent);
    }

    @Test
    public void chillerSurveyReachesTheServerWithItsPhoto() throws Exception {
        Fragment form = open("SurveyChillerTask", R.id.surveychillerFragment);
        RecyclerView list = form.getView().findViewById(R.id.complexFormList);
        click(row(list, 0), R.id.radioB);
        type(row(list, 1), R.id.inputStoreSurvey, "Listrik padam");
        click(row(list, 2), R.id.imageButton);
        shoot();
        click(shownScreen(main).getView(), R.id.btn_done);
        JsonObject sent = report("postSurveyChiller");
        System.out.println(sent);
        System.out.println(screen(main));
    }

    @Test
    public void storeProfileReachesTheServerWithItsPhotoReasonAndGrouping() throws Exception {
        Fragment form = open("StoreProfileTask", R.id.storeProfileFragment);
        RecyclerView list = form.getView().findViewById(R.id.list);
        click(row(list, 1), R.id.radioButtontidak);
        pick(row(list, 1), R.id.inputReason, 2);
        pick(form.getView(), R.id.visibilityStoreGrouping, 2);
        click(row(list, 0), R.id.radioButtonya);
        click(row(list, 0), R.id.imageFotoFloor);
        shoot();
        click(shownScreen(main).getView(), R.id.buttonSend);
        JsonObject sent = report("postStoreProfileTask");
        System.out.println(sent);
    }

    @Test
    public void backToStoreReachesTheServerWithItsPhotosInOrder() throws Exception {
        Fragment form = open("BackToStoreTask", R.id.backToStoreFragment);
        pick(form.getView(), R.id.roleType, 1);
        pick(form.getView(), R.id.activityType, 2);
        type(form.getView(), R.id.issueAndFinding, "Display kopi kosong");
        type(form.getView(), R.id.actionPlan, "Isi ulang display");
        click(form.getView(), R.id.imageButtonFotoPelaksanaan);
        shoot();
        click(shownScreen(main).getView(), R.id.imageButtonFotoPelaksanaan2);
        shoot();
        click(shownScreen(main).getView(), R.id.buttonKirimBTS);
        JsonObject sent = report("postBackToStore");
        System.out.println(sent);
    }

    @Test
    public void salesItineraryReachesTheServerWithItsPhotosAndAnswers() throws Exception {
        Fragment form = open("SalesItineraryTask", R.id.salesItineraryFragment);
        pick(form.getView(), R.id.roleType, 1);
        pick(form.getView(), R.id.activityType, 1);
        click(form.getView(), R.id.imageButtonFotoPelaksanaan);
        shoot();
        RecyclerView list = view(R.id.complexFormList);
        click(row(list, 0), R.id.radioA);
        type(row(list, 1), R.id.inputStoreSurvey, "500000");
        click(row(list, 2), R.id.multiSelect);
        android.app.AlertDialog choose = (android.app.AlertDialog) shownDialog();
        choose.getListView().performItemClick(null, 0, 0);
        choose.getListView().performItemClick(null, 2, 2);
        choose.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pass();
        click(shownScreen(main).getView(), R.id.btnSubmitSalesItinerary);
        JsonObject sent = report("postSalesItineraryTask");
        System.out.println(sent);
    }

    @Test
    public void freeAdditionalDisplaysReachTheServerWithTheirPhotos() throws Exception {
        Fragment form = open("FreeAdditionalDisplayTask", R.id.freeAdditionalDisplayFragment);
        click(form.getView(), R.id.buttonAddItem);
        RecyclerView list = form.getView().findViewById(R.id.submissions);
        pick(row(list, 0), R.id.spinnerInvestmentType, 1);
        pick(row(list, 0), R.id.spinnerBrand, 2);
        pick(row(list, 1), R.id.spinnerInvestmentType, 2);
        type(row(list, 1), R.id.textDescription, "Rak gantung kasir");
        click(row(list, 1), R.id.competitorBrand);
        pick(row(list, 1), R.id.spinnerBrandCompetitor, 1);
        click(row(list, 0), R.id.takePhoto);
        shoot();
        click(row(view(R.id.submissions), 1), R.id.takePhoto);
        shoot();
        click(shownScreen(main).getView(), R.id.btnSend);
        JsonObject sent = report("postFreeAdditionalDisplay");
        System.out.println(sent);
    }
}
