/*
 * Drives the complaint details screen and the three screens it opens (history, image viewer,
 * action entry) against the stub server. Every test starts from openDetails, which seeds one
 * complaint with one "Inspection" action, logs in a field team and opens the details from the
 * Track page row. The checks then read the screen text and the intents each tap starts, and build
 * each started activity from its captured intent.
 */
package com.evtezo.cleanair;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.evtezo.cleanair.View_images.View_images;
import com.evtezo.cleanair.View_images.fullimage;
import com.evtezo.cleanair.actions.actionentry;
import com.evtezo.cleanair.complaintdetails.ComplaintDetails;
import com.evtezo.cleanair.complaintdetails.Complaint_History;
import com.evtezo.cleanair.retrofit.NetworkService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ComplaintDetailsTest extends AppTestBase {

    /** Logs in a field team with one complaint with one action, and taps it on the Track page. */
    private ComplaintDetails openDetails() throws Exception {
        // The returned id is kept so the intent started by the Track row can be matched against
        // it.
        String id = postComplaint("Road Dust", "Dust on the main road", "Rohini", "1");
        JsonObject req = new JsonObject();
        req.addProperty("complaint_id", id);
        req.addProperty("action", "Inspection");
        req.addProperty("status", "Open");
        // The action is added straight through the API before login, so the Track list already
        // holds its one row when the page first loads.
        NetworkService.getApiService(context()).addentry(req).execute();
        NavigationActivity nav = login("fieldteam1", "field@123");
        openPage(nav, R.id.trackcomplaint);
        RecyclerView list = nav.findViewById(R.id.actionslist);
        // The list fills asynchronously, and waiting for both an adapter and exactly one item
        // keeps the row lookups below from reading an empty list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Inspection", text(row(list, 0), R.id.action));
        click(row(list, 0));
        // The details screen is built from the intent the row tap produced, so the extras it reads
        // are the ones the app sent.
        Intent intent = nextStarted(nav);
        assertEquals(id, intent.getStringExtra("complaintid"));
        ComplaintDetails details = Robolectric.buildActivity(ComplaintDetails.class, intent).setup().get();
        // Details load after setup, so the category text stays empty until the reply has been
        // bound.
        waitFor(() -> !text(details, R.id.category).isEmpty());
        return details;
    }

    @Test
    public void detailsShowTheComplaint() throws Exception {
        ComplaintDetails details = openDetails();
        // The first complaint posted is expected to carry the id CA1001.
        assertEquals("CA1001", text(details, R.id.complaintsid));
        assertEquals("Dust on the main road", text(details, R.id.summary));
        assertEquals("Road Dust", text(details, R.id.category));
        // Only the shape is checked (a four-digit year, then two-digit fields) because the logged
        // time depends on the clock.
        assertTrue(text(details, R.id.loggedon).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(details, R.id.er).startsWith("48 hours, due "));
        // The address is shown on three lines, with the code joined by " - ", while the predicted
        // address below is one comma-separated line.
        assertEquals("Sector 9 Market,\nRohini,\nDelhi - 110085", text(details, R.id.addr));
        // Coordinates drop trailing zeros, so 77.1100 is shown as 77.11.
        assertEquals("28.716 , 77.11", text(details, R.id.latlng));
        assertEquals("Sector 9 Market, Rohini, Delhi 110085", text(details, R.id.prdictedaddr));
        assertEquals("Ravi Kumar", text(details, R.id.name));
        assertEquals("Rohini", text(details, R.id.cname));
        // The count in the label is the number of images the complaint holds, which is one here.
        assertEquals("View Images ( 1 )", text(details, R.id.images));
    }

    @Test
    public void historyListsTheActionsWithTheirStatusColour() throws Exception {
        ComplaintDetails details = openDetails();
        click(details.findViewById(R.id.history));
        // The default zone is JVM-wide, so it is saved here and restored in the finally block to
        // leave later tests in the zone they started with.
        TimeZone zone = TimeZone.getDefault();
        View row;
        try {
            // the action's time, sent in UTC, is shown in the device's zone
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            Complaint_History history = started(details, Complaint_History.class);
            RecyclerView list = history.findViewById(R.id.detailslist);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            row = row(list, 0);
            // Expects a 12-hour form: two-digit day, three-letter month, four-digit year, hours
            // and minutes, and an AM/PM marker.
            assertTrue(text(row, R.id.date).matches("\\d\\d-\\w{3}-\\d{4} \\d\\d:\\d\\d [AP]M"));
            // The string is parsed in the same Kolkata default zone it was shown in, so the result
            // is the true instant.
            long shown = new SimpleDateFormat("dd-MMM-yyyy hh:mm aa").parse(text(row, R.id.date)).getTime();
            // The shown time has minute precision and must lie within 120_000 ms (two minutes) of
            // now. A time left in UTC would be five and a half hours off and fail.
            assertTrue(Math.abs(System.currentTimeMillis() - shown) < 120_000);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("Inspection", text(row, R.id.statusdet));
        // The status strip's colour must equal the colour resource for "Open", the status the
        // action was posted with.
        assertEquals(details.getResources().getColor(R.color.open),
                ((ColorDrawable) row.findViewById(R.id.statuscol).getBackground()).getColor());
    }

    @Test
    public void imagesOpenFullScreenWithTheirName() throws Exception {
        ComplaintDetails details = openDetails();
        click(details.findViewById(R.id.viewimages));
        View_images images = started(details, View_images.class);
        RecyclerView grid = images.findViewById(R.id.list);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        click(row(grid, 0));
        // The grid row starts the viewer through the application, so the intent is read from the
        // application's shadow rather than from images.
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(fullimage.class.getName(), full.getComponent().getClassName());
        // Only the start of the URL is checked: the stub's base URL, then the image path for
        // CA1001. Any suffix after that is allowed.
        assertTrue(full.getStringExtra("imageurl").startsWith(stub.baseUrl() + "images/CA1001/0"));
        fullimage image = Robolectric.buildActivity(fullimage.class, full).setup().get();
        assertEquals("IMG_1.jpg", text(image, R.id.name));
    }

    @Test
    public void actionEntryChecksItsFieldsAndRecordsAnAction() throws Exception {
        ComplaintDetails details = openDetails();
        click(details.findViewById(R.id.actionentry));
        actionentry entry = started(details, actionentry.class);
        RecyclerView list = entry.findViewById(R.id.detailslist);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        Spinner actions = entry.findViewById(R.id.spinner1);
        // Position 0 holds the placeholder prompt, so real actions start at position 1.
        assertEquals("Add Action", actions.getItemAtPosition(0));
        assertEquals("Challan", actions.getItemAtPosition(3));

        // Picking Challan reveals the challan fields. Filling all three still leaves the update
        // refused, because no image was attached.
        select(actions, 3);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.chalan).getVisibility());
        type(entry, R.id.chalannumber, "CH-1");
        type(entry, R.id.amount, "5000");
        type(entry, R.id.name, "Builder Ltd");
        click(entry.findViewById(R.id.update));
        assertEquals("Please add Challan Details along with an image", ShadowToast.getTextOfLatestToast());

        // Position 5 shows a free-text field that must be filled before the update is accepted.
        select(actions, 5);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.specify).getVisibility());
        click(entry.findViewById(R.id.update));
        assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());

        type(entry, R.id.specify, "Road swept and watered");
        // The completed radio button is found through the decor view, and checking it saves the
        // action with the complaint marked Completed, as the toast confirms.
        check(entry.getWindow().getDecorView(), R.id.completedrb);
        click(entry.findViewById(R.id.update));
        waitForToast("Others recorded, complaint Completed");
        // The new action joins the one seeded in openDetails, giving two rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A successful update clears the description field for the next entry.
        assertEquals("", text(entry, R.id.specify));
    }
}
