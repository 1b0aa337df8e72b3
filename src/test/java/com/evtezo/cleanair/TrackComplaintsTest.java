/*
 * Tests the complaint tracking screen under Robolectric. The first two tests post complaints
 * through the app's API and close one of them. A user then logs in, and the tests check the list,
 * the open and closed counts, the team picker, the status buttons and the filter popup. The third
 * test calls the ComplaintsAdaptor filters directly on fixed rows. It reads back the list the
 * adaptor filters in place, and the static count views held by Complaints.
 */
package com.evtezo.cleanair;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtezo.cleanair.complaints.ComplaintList;
import com.evtezo.cleanair.complaints.Complaints;
import com.evtezo.cleanair.complaints.ComplaintsAdaptor;
import com.evtezo.cleanair.retrofit.NetworkService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TrackComplaintsTest extends AppTestBase {

    /**
     * Records an action with status Completed for the given complaint id through the app's API
     * service, so the later assertions count that complaint as closed.
     */
    static void closeComplaint(String id) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("complaint_id", id);
        req.addProperty("action", "Site Sealed");
        req.addProperty("status", "Completed");
        NetworkService.getApiService(context()).addentry(req).execute();
    }

    /**
     * Opens the filter menu item and returns the latest popup Robolectric recorded; each call
     * opens a new popup, so views from an earlier popup are not reused.
     */
    private static PopupWindow filterPopup(NavigationActivity nav) {
        shadowOf(nav).clickMenuItem(R.id.filter);
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void adminTracksComplaintsByTeamStatusAndDate() throws Exception {
        // Two open complaints go to team 1 (Rohini) and one closed complaint goes to team 2
        // (Dwarka).
        postComplaint("Road Dust", "Dust on the main road", "Rohini", "1");
        postComplaint("Garbage Burning", "Garbage burning near the park", "Rohini", "1");
        closeComplaint(postComplaint("Construction Dust", "Uncovered sand", "Dwarka", "2"));
        NavigationActivity nav = login("admin", "admin@123");
        RecyclerView list = nav.findViewById(R.id.actionslist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("2", text(nav, R.id.opencomplaints));
        assertEquals("1", text(nav, R.id.closedcomplaints));
        // newest first
        assertEquals("CA1003", text(row(list, 0), R.id.campaignid));
        // "2020-01-01" is 10 characters long, so the first space must sit at index 10: a full
        // date, then the time.
        assertEquals("2020-01-01".length(), text(row(list, 0), R.id.takenon).indexOf(' '));

        Spinner teams = nav.findViewById(R.id.teamlist);
        assertEquals(Arrays.asList("All", "Rohini", "Dwarka", "Okhla"), items(teams));
        // Index 1 is Rohini, which holds both open complaints and no closed one.
        select(teams, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("2", text(nav, R.id.opencomplaints));
        assertEquals("0", text(nav, R.id.closedcomplaints));
        select(teams, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // the open button filters, a second press clears
        click(nav.findViewById(R.id.openbt));
        assertEquals(2, list.getAdapter().getItemCount());
        click(nav.findViewById(R.id.openbt));
        assertEquals(3, list.getAdapter().getItemCount());
        // With the open filter cleared, the closed button leaves only the Dwarka complaint.
        click(nav.findViewById(R.id.closedbt));
        assertEquals(1, list.getAdapter().getItemCount());

        // the filter popup: the last day with the closed status still on, an interval with nothing in it, then Reset
        PopupWindow popup = filterPopup(nav);
        check(popup.getContentView(), R.id.day);
        click(popup.getContentView().findViewById(R.id.Apply));
        assertEquals(1, list.getAdapter().getItemCount());
        // Every complaint was logged today, so the day filter keeps the one closed row; the open
        // count still reads 2 because the counts follow the date range, not the status.
        assertEquals("2", text(nav, R.id.opencomplaints));

        popup = filterPopup(nav);
        View content = popup.getContentView();
        check(content, R.id.time_interval);
        ((TextView) content.findViewById(R.id.from)).setText("2020-1-1");
        ((TextView) content.findViewById(R.id.to)).setText("2020-1-31");
        click(content.findViewById(R.id.Apply));
        // The complaints were logged now, so none falls in January 2020.
        assertEquals("No data available for selected filter", ShadowToast.getTextOfLatestToast());

        popup = filterPopup(nav);
        click(popup.getContentView().findViewById(R.id.reset));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("2", text(nav, R.id.opencomplaints));
        assertEquals("1", text(nav, R.id.closedcomplaints));
    }

    @Test
    public void fieldTeamSeesOnlyItsOwnTeamWithoutAPicker() throws Exception {
        postComplaint("Road Dust", "Dust on the main road", "Rohini", "1");
        postComplaint("Road Dust", "Dust near the metro", "Dwarka", "2");
        NavigationActivity nav = login("fieldteam1", "field@123");
        openPage(nav, R.id.trackcomplaint);
        RecyclerView list = nav.findViewById(R.id.actionslist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The team picker stays hidden for a field team.
        assertEquals(View.GONE, nav.findViewById(R.id.spin).getVisibility());
        assertEquals("Rohini", text(row(list, 0), R.id.consti));
        // nothing to filter by: a press on the closed count of 0 only says so
        click(nav.findViewById(R.id.closedbt));
        assertEquals("No data available", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add(spinner.getItemAtPosition(i).toString());
        return items;
    }

    private static ComplaintList complaint(String id, String status, String loggedOn) {
        // Gson parses this leniently, so the unquoted names and single-quoted values are accepted.
        return new Gson().fromJson("{complaintId:'" + id + "',status:'" + status + "',loggedOn:'" + loggedOn + "'}", ComplaintList.class);
    }

    /** The adapter's filters on complaints logged at known times (UTC). */
    @Test
    public void adaptorFiltersByStatusDateRangeAndBothThenResets() {
        // The adaptor's date filters write counts into these static views, so they must exist
        // before any filter call.
        Complaints.open = new TextView(context());
        Complaints.closed = new TextView(context());
        // A mutable copy is needed: the adaptor filters this very list in place, and the
        // assertions read it directly.
        List<ComplaintList> rows = new ArrayList<>(Arrays.asList(
                complaint("1", "Open", "2024-01-01T00:00:00Z"),
                complaint("2", "Completed", "2024-01-05T12:00:00Z"),
                complaint("3", "Open", "2024-01-10T23:59:59Z"),
                complaint("4", "Open", "2024-02-01T08:00:00Z")));
        ComplaintsAdaptor adaptor = new ComplaintsAdaptor(context(), rows);
        // These are 2024-01-01T00:00:00Z and 2024-01-10T23:59:59Z in epoch milliseconds, the exact
        // log times of rows 1 and 3.
        long jan1 = 1704067200000L, jan10end = 1704931199000L;

        adaptor.filterstatus("Completed");
        assertEquals(ids("2"), ids(rows));
        adaptor.filterstatus("");
        assertEquals(4, rows.size());

        // both bounds are inclusive, to the second
        adaptor.filterdate(jan1, jan10end);
        assertEquals(ids("1", "2", "3"), ids(rows));
        assertEquals("2", Complaints.open.getText().toString());
        assertEquals("1", Complaints.closed.getText().toString());
        // Moving each bound in by one second drops row 1 (logged at jan1) and row 3 (logged at
        // jan10end), which leaves only row 2.
        adaptor.filterdate(jan1 + 1000, jan10end - 1000);
        assertEquals(ids("2"), ids(rows));
        // no bounds: every row, the counts left as they were
        adaptor.filterdate(0, 0);
        assertEquals(4, rows.size());
        assertEquals("1", Complaints.closed.getText().toString());

        // a range with nothing in it empties the rows and tells the list so
        int[] changes = {0};
        // The observer is registered only now, so it counts just the two empty-range calls below,
        // one change each.
        adaptor.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        adaptor.filterdate(jan10end + 1000, jan10end + 2000);
        adaptor.filterdatestatus(jan10end + 1000, jan10end + 2000, "Open");
        assertEquals(0, rows.size());
        assertEquals(2, changes[0]);

        // a status after a date range narrows that range
        adaptor.filterdate(jan1, jan10end);
        adaptor.filterstatus("Open");
        // Row 4 is open too, but it falls outside the January range that is still in force.
        assertEquals(ids("1", "3"), ids(rows));

        // date and status: the counts cover the range, the rows only the status
        adaptor.filterdatestatus(jan1, jan10end, "Completed");
        assertEquals(ids("2"), ids(rows));
        assertEquals("2", Complaints.open.getText().toString());

        adaptor.resetfilter();
        assertEquals(4, rows.size());
        // The open count of 3 covers rows 1, 3 and 4.
        assertEquals("3", Complaints.open.getText().toString());
        assertEquals("1", Complaints.closed.getText().toString());
        // after a reset a status covers every date again
        adaptor.filterstatus("Open");
        // Row 4 is back, so the reset also dropped the remembered date range.
        assertEquals(ids("1", "3", "4"), ids(rows));
    }

    private static List<String> ids(String... ids) {
        return Arrays.asList(ids);
    }

    /**
     * Keeps the list order, so the assertions check order as well as membership.
     */
    private static List<String> ids(List<ComplaintList> rows) {
        List<String> ids = new ArrayList<>();
        for (ComplaintList row : rows) ids.add(row.getComplaintId());
        return ids;
    }
}
