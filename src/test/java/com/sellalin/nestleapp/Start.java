package com.sellalin.nestleapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The start: runs the app's launcher activity (Login) under Robolectric with the host's part done
 * (AppTestBase) on a phone whose screen is tall enough to lay out every row of a form, and prints
 * what the screen shows, with the toasts shown since the last command and every shown dialog. Lines
 * on standard input (or in the file named by the property start.commands) drive it as a person
 * would: "type <name> <text>" (a field's id or hint; into the first empty field of that id, so rows
 * fill in turn), "click <name>" (a view's id or shown text, the tap going to the nearest view around
 * it that takes clicks; an options-menu item's title; a dialog list's entry; a disabled control is
 * not clicked), "choose <name> <entry>" (a drop-down list's entry or a text field's suggestion),
 * where "<name>:N" names the Nth view of that name, "back" (closes a shown dialog first),
 * "place <latitude> <longitude>" (the phone stands there), "offline" and "online" (no connection of
 * the phone reaches the server, and again they do), "wait" (five seconds pass and the GPS reports
 * its fix), "camera <image file>" (what the camera, the camera app and the gallery see), "show".
 * The phone's camera app and gallery answer the app's requests with that image.
 */
public class Start {
    public static void main(String[] args) {
        // A spinner tells of a selection as a phone's does: after layout, and only when it changed.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Config(shadows = {AppTestBase.PhoneGeocoder.class, AppTestBase.PhoneImageDecoder.class}, qualifiers = "w360dp-h6000dp")
    public static class Phone extends AppTestBase {
        private Activity current;
        // The phone stands at the first store of the plan until placed elsewhere.
        private double latitude = -6.1950, longitude = 106.8320;
        private int toastsSeen, dialogsSeen;
        private volatile boolean offline;
        private final List<Socket> links = Collections.synchronizedList(new ArrayList<>());

        @Test
        public void run() throws Exception {
            placePhone(latitude, longitude);
            network(URI.create(server.url()));
            current = Robolectric.buildActivity(Login.class).setup().get();
            show();
            String commands = System.getProperty("start.commands", "");
            BufferedReader in = new BufferedReader(commands.isEmpty()
                    ? new InputStreamReader(System.in) : new FileReader(commands));
            for (String line; (line = in.readLine()) != null; ) {
                String[] words = line.trim().split(" ", 3);
                System.out.println("> " + line.trim());
                try {
                    run(words, line.trim());
                } catch (IllegalArgumentException e) {
                    System.out.println("!! " + e.getMessage());
                }
                settle();
                answerRequests();
                for (Activity started; (started = next(current)) != null; ) current = started;
                show();
            }
        }

        private void run(String[] words, String line) throws Exception {
            switch (words[0]) {
                case "type": {
                    // A hint of several words ("type Masukkan qty 12"): the name is the fewest words that name a view.
                    String[] all = line.split(" ");
                    int n = 2;
                    while (n < all.length - 1 && !named(String.join(" ", Arrays.copyOfRange(all, 1, n)), true)) n++;
                    String name = String.join(" ", Arrays.copyOfRange(all, 1, n));
                    ((TextView) (name.matches(".*:\\d+") ? find(name, true) : blankOr(find(name, true))))
                            .setText(String.join(" ", Arrays.copyOfRange(all, n, all.length)));
                    break;
                }
                case "click": click(line.substring(6)); break;
                case "back":
                    // The back key closes a shown dialog first, as a phone's does.
                    if (topDialog() != null) topDialog().cancel(); else current.onBackPressed();
                    break;
                case "place":
                    latitude = Double.parseDouble(words[1]);
                    longitude = Double.parseDouble(words[2]);
                    placePhone(latitude, longitude);
                    break;
                case "wait":
                    // Five seconds pass on both clocks, a fifth of a second at a time, as background work runs beside them.
                    placePhone(latitude, longitude);
                    for (int step = 0; step < 25; step++) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                        Thread.sleep(200);
                    }
                    break;
                case "choose": choose(find(words[1], false), words[2]); break;
                case "offline":
                    offline = true;
                    synchronized (links) {
                        for (Socket link : links) link.close();
                    }
                    break;
                case "online": offline = false; break;
                case "camera": System.setProperty("hitrax.camera.image", words[1]); break;
                default: break;
            }
        }

        private void click(String name) {
            Menu menu = shadowOf(current).getOptionsMenu();
            for (int i = 0; menu != null && i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible() && name.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                    current.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                    return;
                }
            }
            View view = find(name, false);
            if (!view.isEnabled()) throw new IllegalArgumentException(name + " is disabled: not clicked");
            // The tap goes to the view or the nearest one around it that takes clicks (a list row);
            // an entry of a list (a dialog's choices): the list takes the click on its row.
            for (View row = view; ; row = (View) row.getParent()) {
                if (row.getParent() instanceof AdapterView && !(row.getParent() instanceof android.widget.Spinner)) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (row.isClickable() || !(row.getParent() instanceof View)) {
                    row.performClick();
                    return;
                }
            }
        }

        /** Picks the entry that shows the given text, of a drop-down list or of a text field's suggestions. */
        private void choose(View view, String entry) {
            AdapterView<?> list = view instanceof AdapterView ? (AdapterView<?>) view : null;
            android.widget.Adapter adapter = list != null ? list.getAdapter() : ((AutoCompleteTextView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (!String.valueOf(adapter.getItem(i)).equalsIgnoreCase(entry)) continue;
                if (list != null) {
                    list.setSelection(i);
                } else {
                    AutoCompleteTextView field = (AutoCompleteTextView) view;
                    if (!field.isPopupShowing()) field.showDropDown();
                    settle();
                    field.setListSelection(i);
                    field.performCompletion();
                }
                return;
            }
            throw new IllegalArgumentException("no entry " + entry + " in " + AppTestBase.idName(view));
        }

        /**
         * The phone's network: the app's connections to the server pass through it. Offline, it drops
         * them and takes no new ones, as a phone without a connection.
         */
        private void network(URI target) throws IOException {
            ServerSocket network = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            System.setProperty("hitrax.api.url", "http://127.0.0.1:" + network.getLocalPort() + "/");
            Thread accepting = new Thread(() -> {
                while (true) {
                    try {
                        Socket app = network.accept();
                        if (offline) {
                            app.close();
                            continue;
                        }
                        Socket server = new Socket(target.getHost(), target.getPort());
                        links.add(app);
                        links.add(server);
                        pass(app, server);
                        pass(server, app);
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            accepting.setDaemon(true);
            accepting.start();
        }

        private void pass(Socket from, Socket to) {
            Thread passing = new Thread(() -> {
                try (Socket in = from; Socket out = to) {
                    in.getInputStream().transferTo(out.getOutputStream());
                } catch (IOException e) {
                    // The link dropped.
                }
                links.remove(from);
            });
            passing.setDaemon(true);
            passing.start();
        }

        /** The phone's camera app and gallery answer the app's requests with the camera's image. */
        private void answerRequests() throws Exception {
            for (ShadowActivity.IntentForResult asked; (asked = shadowOf(current).getNextStartedActivityForResult()) != null; ) {
                Intent request = asked.intent;
                if (Intent.ACTION_CHOOSER.equals(request.getAction())) request = request.getParcelableExtra(Intent.EXTRA_INTENT);
                String action = request == null ? null : request.getAction();
                Intent data = new Intent();
                Bitmap image = cameraImage();
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
                    Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    if (output == null) {
                        data.putExtra("data", Bitmap.createScaledBitmap(image, 160, 120, true));
                    } else {
                        try (OutputStream out = current.getContentResolver().openOutputStream(output)) {
                            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                    }
                } else if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) {
                    File picked = File.createTempFile("gallery", ".jpg");
                    picked.deleteOnExit();
                    try (OutputStream out = new FileOutputStream(picked)) {
                        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    data.setData(Uri.fromFile(picked));
                } else {
                    continue;
                }
                System.out.println("-- the phone's " + (data.getData() == null ? "camera app" : "gallery") + " answers");
                shadowOf(current).receiveResult(asked.intent, Activity.RESULT_OK, data);
                settle();
            }
        }

        /** The image named by "camera", else a plain grey frame, as the camera stand-in sees. */
        private static Bitmap cameraImage() {
            String file = System.getProperty("hitrax.camera.image");
            Bitmap image = file == null ? null : BitmapFactory.decodeFile(file);
            if (image != null) return image;
            image = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.GRAY);
            return image;
        }

        private static Dialog topDialog() {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) if (dialogs.get(i).isShowing()) return dialogs.get(i);
            return null;
        }

        /** The view of that id, hint or shown text, in the top dialog or else the screen; "name:N" is the Nth of them. */
        private View find(String name, boolean field) {
            int nth = 1;
            if (name.matches(".*:\\d+")) {
                nth = Integer.parseInt(name.substring(name.lastIndexOf(':') + 1));
                name = name.substring(0, name.lastIndexOf(':'));
            }
            Dialog dialog = topDialog();
            View root = dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
            List<View> found = new ArrayList<>();
            int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
            if (id != 0) collect(root, id, found);
            if (found.isEmpty()) {
                List<View> shown = new ArrayList<>();
                byText(root, name, field, shown);
                for (View label : shown) {
                    // A label inside a list row: the row takes the click.
                    View target = label;
                    while (!target.hasOnClickListeners() && !(target.getParent() instanceof AdapterView)
                            && target.getParent() instanceof View) target = (View) target.getParent();
                    found.add(!field && target.hasOnClickListeners() ? target : label);
                }
            }
            if (found.size() < nth) throw new IllegalArgumentException("nothing shown named " + name + (nth > 1 ? ":" + nth : ""));
            return found.get(nth - 1);
        }

        private boolean named(String name, boolean field) {
            try {
                find(name, field);
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        /** Of the rows that share a field's id, the first one still empty, so that typing again fills the next row. */
        private static View blankOr(View field) {
            if (field.getId() == View.NO_ID) return field;
            List<View> same = new ArrayList<>();
            collect(field.getRootView(), field.getId(), same);
            for (View view : same) if (view instanceof TextView && ((TextView) view).getText().length() == 0) return view;
            return field;
        }

        private static void collect(View view, int id, List<View> found) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view.getId() == id) found.add(view);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), id, found);
            }
        }

        /** Views that show the text, and fields whose hint (their own or their input layout's) it is. */
        private static void byText(View view, String text, boolean field, List<View> found) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && (!field || view instanceof EditText) && (text.equalsIgnoreCase(((TextView) view).getText().toString())
                    || ((TextView) view).getText().length() == 0 && text.equalsIgnoreCase(String.valueOf(((TextView) view).getHint())))) found.add(view);
            if (view instanceof TextInputLayout && text.equalsIgnoreCase(String.valueOf(((TextInputLayout) view).getHint()))
                    && ((TextInputLayout) view).getEditText() != null) {
                found.add(((TextInputLayout) view).getEditText());
                return;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) byText(group.getChildAt(i), text, field, found);
            }
        }

        private void show() {
            System.out.println("== " + current.getClass().getSimpleName() + (current.isFinishing() ? " (closed)" : ""));
            System.out.print(screen(current.getWindow().getDecorView()));
            Menu menu = shadowOf(current).getOptionsMenu();
            for (int i = 0; menu != null && i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) System.out.println("[menu] " + menu.getItem(i).getTitle());
            }
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = 0; i < dialogs.size(); i++) {
                Dialog dialog = dialogs.get(i);
                // A dialog shown again is listed once, where it was last shown.
                if (!dialog.isShowing() && i < dialogsSeen || dialogs.lastIndexOf(dialog) != i) continue;
                System.out.println("-- dialog" + (dialog.isShowing() ? "" : " (closed)") + " --");
                System.out.print(screen(dialog.getWindow().getDecorView()));
            }
            dialogsSeen = dialogs.size();
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (Toast toast : toasts.subList(Math.min(toastsSeen, toasts.size()), toasts.size())) {
                System.out.println("-- toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
            }
            toastsSeen = toasts.size();
        }
    }
}
