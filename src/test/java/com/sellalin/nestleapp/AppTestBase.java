package com.sellalin.nestleapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonElement;
import com.sellalin.nestleapp.db.AppDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.security.Security;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubs.AndroidKeyStoreProvider;
import stubs.ApiServer;

/**
 * The host's part of a phone, as Android does it at process start: the Android Keystore, the
 * manifest's content providers (androidx.startup, which starts WorkManager; Picasso's), a fresh process's
 * statics, and the app's server (the stand-in in stubs/host) that the app's setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ApiServer server;

    @BeforeClass
    public static void startHost() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
        server = ApiServer.start();
        System.setProperty("hitrax.api.url", server.url());
    }

    @AfterClass
    public static void stopHost() {
        server.stop();
    }

    @Before
    public void startProcess() throws Exception {
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field startup = AppInitializer.class.getDeclaredField("sInstance");
        startup.setAccessible(true);
        startup.set(null, null);
        AppDatabase.destroyInstance();
        // FileProvider keeps the paths of the files directory it first saw.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // The manifest's meta-data leaves Robolectric's process name empty; WorkManager runs work only in the app's own process.
        ApplicationInfo app = RuntimeEnvironment.getApplication().getApplicationInfo();
        if (app.processName == null) app.processName = app.packageName;
        Robolectric.setupContentProvider(InitializationProvider.class, "com.sellalin.nestleapp.androidx-startup");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.sellalin.nestleapp.com.squareup.picasso");
        // The phone's network is up and validated, as WorkManager's network constraint asks.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), capabilities);
    }

    static final String STREET = "Jl. Melati No. 12, Menteng, Jakarta Pusat";

    /**
     * The phone's geocoder service (host part): a position's address is that of the nearest place it
     * knows, the stores of stubs/data/stores.json by their geoloc (the data the server stand-in serves).
     */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            String street = null;
            double nearest = Double.MAX_VALUE;
            for (JsonElement store : server.read("stores.json").getAsJsonArray()) {
                String[] geoloc = store.getAsJsonObject().get("geoloc").getAsString().split(",");
                double distance = Math.hypot(Double.parseDouble(geoloc[0]) - latitude, Double.parseDouble(geoloc[1]) - longitude);
                if (distance < nearest) {
                    nearest = distance;
                    street = store.getAsJsonObject().get("address").getAsString();
                }
            }
            Address address = new Address(Locale.getDefault());
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setAddressLine(0, street);
            return Collections.singletonList(address);
        }
    }

    /**
     * The phone's image decoder (host part): Robolectric's decoder has no SDK 35 nCreate(fd, length, ...),
     * which left a picked file's decoder null (ImageView.setImageURI threw); it decodes the file's stream.
     */
    @Implements(ImageDecoder.class)
    public static class PhoneImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
            return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, source);
        }
    }

    /** Runs the main looper while background work (network, workers) comes back, up to the time given. */
    protected static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    protected static void settle() {
        waitFor(() -> false, 1500);
    }

    /** The activity that the given one started, created and resumed as Android would. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in through the login form, as a person does, and returns the main screen it opens. */
    protected static MainActivity logIn(String username, String password) {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editUsername)).setText(username);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.buttonCheckin).performClick();
        Activity[] opened = new Activity[1];
        waitFor(() -> (opened[0] = next(login)) != null, 10000);
        return (MainActivity) opened[0];
    }

    /** The screen (destination fragment) the main activity's navigation shows. */
    protected static Fragment shownScreen(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The phone's permissions granted and its position fixed, as its GPS would report it. */
    protected static void placePhone(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(location);
    }

    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What a person sees: each shown text, hint and control (marked when disabled), one a line. */
    protected static String screen(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, out);
        return out.toString();
    }

    protected static String screen(Activity activity) {
        Dialog dialog = shownDialog();
        String text = screen(activity.getWindow().getDecorView());
        return dialog == null ? text : text + "-- dialog --\n" + screen(dialog.getWindow().getDecorView());
    }

    static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void dump(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = idName(view);
            String shown = text.getText().toString();
            if (shown.isEmpty() && text.getHint() != null) shown = "(" + text.getHint() + ")";
            if (!shown.isEmpty() || view instanceof EditText || view.isClickable()) {
                out.append(id).append('[').append(view.getClass().getSimpleName()).append(view.isEnabled() ? "] " : ", disabled] ").append(shown).append('\n');
            }
        } else if (view.hasOnClickListeners() && !idName(view).isEmpty()) {
            out.append(idName(view)).append('[').append(view.getClass().getSimpleName()).append(view.isEnabled() ? "]\n" : ", disabled]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), out);
        }
    }
}
