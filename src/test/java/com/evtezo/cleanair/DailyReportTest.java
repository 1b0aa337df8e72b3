/*
 * Checks the team lead's daily report and the category lists it opens. The first test seeds
 * complaints for two teams and reads team 1's totals. It then widens the range to a month through
 * the filter popup, opens a category row, and finally leaves a request running while the screen is
 * destroyed. The second test checks the popup's refusals, and the third opens the "Total" list
 * directly and filters it to open complaints.
 */
package com.evtezo.cleanair;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.complaints.Complaints_cat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DailyReportTest extends AppTestBase {

    /**
     * Formats an instant as a year-month-day date in UTC, the form the report's from field is
     * compared against. The JVM default zone is bypassed so the date does not shift with the
     * machine.
     */
    private static String day(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    @Test
    public void teamReportCountsTodayAndFiltersByMonth() throws Exception {
        postComplaint("Road Dust", "Dust on the main road", "Rohini", "1");
        postComplaint("Road Dust", "Dust near the school", "Rohini", "1");
        // One of the three team-1 complaints is closed, yet it still counts toward the total of
        // three below.
        TrackComplaintsTest.closeComplaint(postComplaint("Garbage Burning", "Burning leaves", "Rohini", "1"));
        // Posted to team 2, so it must stay out of team 1's report.
        postComplaint("Road Dust", "Another team's complaint", "Dwarka", "2");
        // The controller is kept so the screen can be driven through pause, stop and destroy at
        // the end.
        ActivityController<NavigationActivity> screen = loginController("teamlead1", "lead@123");
        NavigationActivity nav = screen.get();
        openPage(nav, R.id.dailyreport);
        waitFor(() -> !text(nav, R.id.violations_val).isEmpty());
        assertEquals("Summary of violations observed by team 1 - Rohini", text(nav, R.id.heading));
        assertEquals("3", text(nav, R.id.violations_val));
        // With no filter chosen, the report's range starts today.
        assertEquals(day(System.currentTimeMillis()), text(nav, R.id.from_val));
        RecyclerView rows = nav.findViewById(R.id.dailyrepcat);
        // The last of the six rows is Total, whose count matches the violations figure.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("Garbage Burning", text(row(rows, 0), R.id.catname));
        assertEquals("1", text(row(rows, 0), R.id.catcount));
        assertEquals("Total", text(row(rows, 5), R.id.catname));
        assertEquals("3", text(row(rows, 5), R.id.catcount));

        shadowOf(nav).clickMenuItem(R.id.filter);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        check(popup.getContentView(), R.id.month);
        click(popup.getContentView().findViewById(R.id.Apply));
        // 30L * 86_400_000L is 2,592,000,000 ms, thirty days. The long suffix keeps the product
        // from overflowing int, whose maximum is about 2.1 billion.
        String monthAgo = day(System.currentTimeMillis() - 30L * 86_400_000L);
        waitFor(() -> monthAgo.equals(text(nav, R.id.from_val)));
        // All three complaints were posted just now, so the wider range counts the same three.
        assertEquals("3", text(nav, R.id.violations_val));

        // a category row lists that category's complaints over the same range
        click(row(rows, 4));
        // Row 4 is Road Dust, and its name is passed as the complaintcat extra.
        Intent intent = shadowOf(nav).getNextStartedActivity();
        assertEquals("Road Dust", intent.getStringExtra("complaintcat"));
        Complaints_cat category = Robolectric.buildActivity(Complaints_cat.class, intent).setup().get();
        RecyclerView list = category.findViewById(R.id.actionslist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Road Dust", text(category, R.id.tittle));
        // Both Road Dust complaints are still open, and the closed one belongs to another
        // category.
        assertEquals("2", text(category, R.id.opencomplaints));
        assertEquals("0", text(category, R.id.closedcomplaints));

        // a report asked for just before the screen closes
        shadowOf(nav).clickMenuItem(R.id.filter);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        check(popup.getContentView(), R.id.week);
        // performClick returning true only shows a listener handled the click; the request it
        // starts is still in flight when the screen is destroyed.
        assertTrue(popup.getContentView().findViewById(R.id.Apply).performClick());
        screen.pause().stop().destroy();
        // The test ends only once the progress dialog is hidden, so a reply arriving after destroy
        // must still dismiss it.
        waitFor(() -> !CommonUtils.progressDialog.isShowing());
    }

    @Test
    public void filterRefusesAReversedIntervalAndNoChoice() {
        NavigationActivity nav = login("teamlead1", "lead@123");
        openPage(nav, R.id.dailyreport);
        waitFor(() -> !text(nav, R.id.violations_val).isEmpty());
        shadowOf(nav).clickMenuItem(R.id.filter);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The interval option reads typed from and to dates, and here the from date is later than
        // the to date.
        check(content, R.id.time_interval);
        ((TextView) content.findViewById(R.id.from)).setText("2024-3-10");
        ((TextView) content.findViewById(R.id.to)).setText("2024-3-1");
        click(content.findViewById(R.id.Apply));
        assertEquals("please select a correct date range", ShadowToast.getTextOfLatestToast());

        // A fresh popup with no option checked is refused with its own message.
        shadowOf(nav).clickMenuItem(R.id.filter);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.Apply));
        assertEquals("Please select a filter", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void totalListsEveryComplaintAndTheOpenButtonFilters() throws Exception {
        postComplaint("Road Dust", "Dust on the main road", "Rohini", "1");
        TrackComplaintsTest.closeComplaint(postComplaint("Garbage Burning", "Burning leaves", "Rohini", "1"));
        login("admin", "admin@123");
        // The Total list is opened directly, after an admin login, with "Total" as the category
        // extra.
        Intent intent = new Intent(context(), Complaints_cat.class).putExtra("complaintcat", "Total");
        Complaints_cat category = Robolectric.buildActivity(Complaints_cat.class, intent).setup().get();
        RecyclerView list = category.findViewById(R.id.actionslist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("1", text(category, R.id.opencomplaints));
        assertEquals("1", text(category, R.id.closedcomplaints));
        click(category.findViewById(R.id.openbt));
        // The count is checked at once, without waiting, so the open button filters the list
        // already loaded down to the one open complaint.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Dust on the main road", text(row(list, 0), R.id.complaint));
    }
}
