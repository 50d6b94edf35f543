package com.sellalin.nestleapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.sellalin.nestleapp.db.AppDatabase;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.security.Security;
import java.util.function.BooleanSupplier;

import stubs.AndroidKeyStoreProvider;
import stubs.ApiServer;

/**
 * The host's part of a phone, as Android does it at process start: the Android Keystore, the
 * manifest's content providers (androidx.startup, which starts WorkManager), a fresh process's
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
        AppDatabase.destroyInstance();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.sellalin.nestleapp.androidx-startup");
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
        if (intent == null) return null;
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What a person sees: each shown text, hint and control, one a line. */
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
                out.append(id).append('[').append(view.getClass().getSimpleName()).append("] ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), out);
        }
    }
}
