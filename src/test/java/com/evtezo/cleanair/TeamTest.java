/*
 * Checks the admin's team editing and the field team's attendance. The admin test adds a member,
 * switches the delete picker between teams and deletes one, transfers another member between
 * teams, and reads team 2's members back through the API. It then leaves an add request failing
 * while the screen is destroyed. The attendance test marks two of three members and finds the same
 * two checked on return.
 */
package com.evtezo.cleanair;

import android.widget.ListView;
import android.widget.Spinner;

import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.retrofit.NetworkService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamTest extends AppTestBase {

    /**
     * Selects each position whose item equals the given one through the inherited index overload.
     * With no match nothing changes, and with duplicates the last match stays selected.
     */
    private static void select(Spinner spinner, Object item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) select(spinner, i);
        }
    }

    @Test
    public void adminAddsDeletesAndTransfersMembers() throws Exception {
        ActivityController<NavigationActivity> screen = loginController("admin", "admin@123");
        NavigationActivity nav = screen.get();
        openPage(nav, R.id.teameditid);
        Spinner addTo = nav.findViewById(R.id.addtoteam);
        // The add-to picker is ready once it lists three entries.
        waitFor(() -> addTo.getCount() == 3);

        click(nav.findViewById(R.id.submitadd));
        assertEquals("Please enter member name", ShadowToast.getTextOfLatestToast());
        type(nav, R.id.member_name, "Pooja Sharma");
        click(nav.findViewById(R.id.submitadd));
        // With the picker left on its default, the new member goes to Rohini.
        waitForToast("Pooja Sharma added to Rohini");

        Spinner deleteTeam = nav.findViewById(R.id.select_team_delete), member = nav.findViewById(R.id.select_member_delete);
        click(nav.findViewById(R.id.deletebutton));
        // the shown picker loads its first team; that reply must not land after the next pick's
        waitFor(() -> !CommonUtils.progressDialog.isShowing());
        select(deleteTeam, "Dwarka");
        // Dwarka lists two members, and Rohini four now that Pooja Sharma has joined.
        waitFor(() -> member.getCount() == 2);
        select(deleteTeam, "Rohini");
        waitFor(() -> member.getCount() == 4);
        select(member, "Pooja Sharma");
        click(nav.findViewById(R.id.submitdelete));
        waitForToast("Pooja Sharma removed from Rohini");

        click(nav.findViewById(R.id.transferbutton));
        Spinner moving = nav.findViewById(R.id.transfer_memberselect);
        select(nav.findViewById(R.id.transfer_treamfrom), "Rohini");
        // With Pooja Sharma removed, Rohini lists three members to move.
        waitFor(() -> moving.getCount() == 3);
        // a team picked for a delete leaves the transfer's members as they are
        select(deleteTeam, "Dwarka");
        waitFor(() -> member.getCount() == 2);
        // The transfer picker still shows Rohini's three members.
        assertEquals(3, moving.getCount());
        select(moving, "Suresh Pal");
        select(nav.findViewById(R.id.transfer_teamto), "Dwarka");
        click(nav.findViewById(R.id.submittransfer));
        waitForToast("Suresh Pal moved from Rohini to Dwarka");

        JsonObject req = new JsonObject();
        req.addProperty("team_no", "2");
        // After the move, team 2 lists Suresh Pal after its two earlier members.
        assertEquals("[\"Asha Rao\",\"Vikram Singh\",\"Suresh Pal\"]",
                NetworkService.getApiService(context()).getmembers(req).execute().body().get("user_list").toString());

        // a change whose request fails after the screen has closed
        stub.stop();
        type(nav, R.id.member_name, "Meena Joshi");
        // performClick returning true means the click was handled; the request then fails while
        // the screen is being destroyed.
        assertTrue(nav.findViewById(R.id.submitadd).performClick());
        screen.pause().stop().destroy();
        // The test ends only once the progress dialog is hidden, even though the failing reply
        // comes after destroy.
        waitFor(() -> !CommonUtils.progressDialog.isShowing());
    }

    @Test
    public void attendanceMarksTheCheckedMembersOfTheDay() {
        NavigationActivity nav = login("fieldteam1", "field@123");
        openPage(nav, R.id.attendance);
        ListView names = nav.findViewById(R.id.namelist);
        waitFor(() -> names.getCount() == 3);
        assertEquals("Ravi Kumar", names.getItemAtPosition(0));
        // Checks the first and third names and leaves the second unchecked, which gives 2 of 3.
        names.performItemClick(null, 0, 0);
        names.performItemClick(null, 2, 2);
        click(nav.findViewById(R.id.submit));
        waitForToast("Attendance marked for 2 of 3 members on "
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        // Leaving for Track and reopening attendance rebuilds the page, so the checked rows must
        // come from the marks saved above.
        openPage(nav, R.id.trackcomplaint);
        openPage(nav, R.id.attendance);
        ListView again = nav.findViewById(R.id.namelist);
        waitFor(() -> again.getCount() == 3 && again.isItemChecked(0));
        assertFalse(again.isItemChecked(1));
        assertTrue(again.isItemChecked(2));
    }
}
