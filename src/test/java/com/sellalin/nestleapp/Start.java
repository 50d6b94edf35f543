package com.sellalin.nestleapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app's launcher activity (Login) under Robolectric with the host's part done
 * (AppTestBase) and prints what the screen shows. Lines on standard input (or in the file named by
 * the property start.commands) drive it as a person would: "type <view id> <text>" (into the first
 * empty field of that id, so rows fill in turn), "click <view id or shown text>",
 * "choose <list id> <entry>", "back" (closes a shown dialog first), "wait" (five seconds pass and
 * the GPS reports its fix), "camera <image file>" (what the camera sees), "show".
 */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Config(shadows = AppTestBase.PhoneGeocoder.class)
    public static class Phone extends AppTestBase {
        private Activity current;

        @Test
        public void run() throws Exception {
            // The phone stands at the first store of the plan.
            placePhone(-6.1950, 106.8320);
            current = Robolectric.buildActivity(Login.class).setup().get();
            show();
            String commands = System.getProperty("start.commands", "");
            BufferedReader in = new BufferedReader(commands.isEmpty()
                    ? new InputStreamReader(System.in) : new FileReader(commands));
            for (String line; (line = in.readLine()) != null; ) {
                String[] words = line.trim().split(" ", 3);
                System.out.println("> " + line.trim());
                switch (words[0]) {
                    case "type": ((TextView) blankOr(find(words[1]))).setText(words.length > 2 ? words[2] : ""); break;
                    case "click": find(line.trim().substring(6)).performClick(); break;
                    case "back":
                        // The back key closes a shown dialog first, as a phone's does.
                        if (shownDialog() != null) shownDialog().cancel(); else current.onBackPressed();
                        break;
                    case "wait":
                        // Five seconds pass on both clocks, a fifth of a second at a time, as background work runs beside them.
                        placePhone(-6.1950, 106.8320);
                        for (int step = 0; step < 25; step++) {
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                            Thread.sleep(200);
                        }
                        break;
                    case "choose":
                        // Picks the entry of a drop-down list that shows the given text.
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) find(words[1]);
                        for (int i = 0; i < list.getCount(); i++)
                            if (String.valueOf(list.getItemAtPosition(i)).equalsIgnoreCase(words[2])) list.setSelection(i);
                        break;
                    case "camera": System.setProperty("hitrax.camera.image", words[1]); break;
                    default: break;
                }
                settle();
                for (Activity started; (started = next(current)) != null; ) current = started;
                show();
            }
        }

        private View find(String name) {
            Dialog dialog = shownDialog();
            View root = dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
            int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null) return view;
            List<View> shown = new ArrayList<>();
            byText(root, name, shown);
            for (View label : shown) {
                // A label inside a list row: the row takes the click.
                View target = label;
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
                if (target.hasOnClickListeners()) return target;
            }
            if (shown.isEmpty()) throw new IllegalArgumentException("nothing shown named " + name);
            return shown.get(0);
        }

        /** Of the rows that share a field's id, the first one still empty, so that typing again fills the next row. */
        private static View blankOr(View field) {
            List<View> same = new ArrayList<>();
            collect(field.getRootView(), field.getId(), same);
            for (View view : same) if (view instanceof TextView && ((TextView) view).getText().length() == 0) return view;
            return field;
        }

        private static void collect(View view, int id, List<View> found) {
            if (view.getId() == id) found.add(view);
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), id, found);
            }
        }

        private static void byText(View view, String text, List<View> found) {
            if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) found.add(view);
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) byText(group.getChildAt(i), text, found);
            }
        }

        private void show() {
            System.out.println("== " + current.getClass().getSimpleName() + (current.isFinishing() ? " (closed)" : ""));
            System.out.print(screen(current));
        }
    }
}
