/*
 * Signs a sales user in and checks that the home screen's day count, task tiles, comment badge and
 * planogram score match a dashboard reply fetched separately with the same token. It then clicks
 * each menu entry in turn, checking that the entry opens its screen and that back returns to the
 * main screen.
 */
package com.sellalin.nestleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.Dashboard.Dashboard;
import com.sellalin.nestleapp.api.items.PushTask.StoreComment.StoreCommentPost;
import com.sellalin.nestleapp.util.SessionManager;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

@Config(shadows = AppTestBase.PhoneGeocoder.class)
public class MainScreenTest extends AppTestBase {

    /** Also Picasso's content provider, which Android creates at process start from Picasso's manifest. */
    @Before
    public void freshServer() {
        // Resetting the server drops comments posted by earlier tests, so the comment badge counts
        // only the two posted below.
        server.reset();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.sellalin.nestleapp.com.squareup.picasso");
    }

    @Test
    public void theHomeScreenShowsTheDashboardAndEachEntryOpensItsScreen() throws Exception {
        placePhone(-6.2, 106.8);
        // A separate login posts two comments before the app signs in, so its dashboard's comment
        // badge reads 2.
        String earlier = "Bearer " + server.login("sales1");
        for (String comment : new String[]{"Rak kosong", "Harga salah"}) {
            ApiClient.getClient().postStoreComment(earlier, new StoreCommentPost(1, "1", "1", comment, "1", comment)).execute();
        }
        MainActivity main = logIn("sales1", "Sales#2024");
        // Waits up to 10 seconds for the dashboard to load, taking the "Sisa hari" label as the
        // sign.
        assertTrue(waitFor(() -> screen(main).contains("Sisa hari"), 10000));
        assertEquals("HiTrax", main.getSupportActionBar().getTitle().toString());

        String token = new SessionManager(main).getUserDetails().get("token");
        // The expected figures come from the server's own reply for the app's stored token, not
        // from fixed numbers.
        Dashboard reply = ApiClient.getClient().getDashboard("Bearer " + token).execute().body();
        assertEquals("Sisa hari: " + reply.getDaysRemaining(), text(main.findViewById(R.id.textViewDaysRemaining)));
        RecyclerView status = main.findViewById(R.id.listStatus);
        // The status tiles are in this order: done at position 0, undone at 1, and the comment
        // badge at 2.
        assertEquals(String.valueOf(reply.getTasks().getDone()), tile(status, 0, R.id.textViewNumberStatus));
        assertEquals(String.valueOf(reply.getTasks().getUndone()), tile(status, 1, R.id.textViewNumberStatus));
        assertEquals(2, reply.getBadges().getComment());
        assertEquals("2", tile(status, 2, R.id.textViewNumberStatus));
        RecyclerView graph = main.findViewById(R.id.listGraph);
        assertEquals("Planogram", tile(graph, 1, R.id.textViewNameGraph));
        assertEquals(String.valueOf(reply.getScores().getPlanogram()), tile(graph, 1, R.id.textViewNumberGraph));

        // A LinkedHashMap keeps the entries in insertion order, and each key doubles as the
        // failure message for its entry.
        Map<String, Class<?>> entries = new LinkedHashMap<>();
        entries.put("Absensi", AttendanceFragment.class);
        entries.put("Journey Plan", JourneyplanFragrment.class);
        entries.put("Aktivasi", ActivationFragment.class);
        entries.put("Inisiatif", InitiativeFragment.class);
        entries.put("Notulen Rapat", MinuteMeetingFragment.class);
        entries.put("Sales Factory", SalesFactoryHistoryFragment.class);
        entries.put("Sales Itineraries", SalesItineraryHistoryFragment.class);
        entries.put("Daftar Komentar", CommentListFragment.class);
        entries.put("Tiket", CreateTicketFragment.class);
        RecyclerView menu = main.findViewById(R.id.listMenu);
        // Comparing counts catches menu entries that have no expected screen here.
        assertEquals(entries.size(), menu.getAdapter().getItemCount());
        for (Map.Entry<String, Class<?>> entry : entries.entrySet()) {
            View row = row(menu, entry.getKey());
            assertNotNull(entry.getKey(), row);
            row.performClick();
            settle();
            assertEquals(entry.getKey(), entry.getValue(), shownScreen(main).getClass());
            main.onBackPressed();
            settle();
            assertEquals(entry.getKey(), MainFragment.class, shownScreen(main).getClass());
            // After going back, the list is looked up again because the main screen's view may
            // have been rebuilt.
            menu = main.findViewById(R.id.listMenu);
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String tile(RecyclerView list, int position, int id) {
        // This assumes the position is laid out; otherwise the holder is null.
        return text(list.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }

    private static View row(RecyclerView menu, String name) {
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(i);
            // Positions without a bound holder are skipped, so a row that is off screen yields
            // null, which the caller's assertNotNull reports with the entry name.
            if (holder != null && name.equals(text(holder.itemView.findViewById(R.id.textViewMenu)))) return holder.itemView;
        }
        return null;
    }
}
