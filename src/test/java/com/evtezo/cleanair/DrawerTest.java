/*
 * Checks the drawer screen each role lands on after login: its start page, the menu items it
 * keeps, the pages Back returns to, and logout. The page helper reads the fragment in the
 * flContainer frame, so each step after a menu pick or Back checks which fragment class is now
 * shown.
 */
package com.evtezo.cleanair;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.evtezo.cleanair.Login.LoginActivity;
import com.evtezo.cleanair.Reportissue.report_complaint;
import com.evtezo.cleanair.Utils.AppConstants;
import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.attendence.attendance;
import com.evtezo.cleanair.complaints.Complaints;
import com.evtezo.cleanair.dailyreport.DailyReport;
import com.evtezo.cleanair.teamedit.teamedit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestBase {

    /**
     * Returns the fragment currently in the drawer's content frame, or null if none has been
     * added.
     */
    private static Fragment page(NavigationActivity nav) {
        return nav.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    @Test
    public void fieldTeamStartsOnTheReportPageAndLogsOut() {
        // with only location granted, the drawer asks for the rest
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NavigationActivity nav = login("fieldteam1", "field@123");
        // The last permission request must include phone state, one of the two denied permissions.
        assertTrue(Arrays.asList(shadowOf(nav).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        assertTrue(page(nav) instanceof report_complaint);
        assertEquals("Rohini", text(nav.findViewById(R.id.nav_view), R.id.agencyname_nav));
        // The app data file is written after login and must hold category names such as Road Dust.
        waitFor(() -> new File(context().getFilesDir(), AppConstants.appdata).exists());
        assertTrue(CommonUtils.getDatastring(context(), AppConstants.appdata).contains("Road Dust"));

        openPage(nav, R.id.dailyreport);
        assertTrue(page(nav) instanceof DailyReport);
        nav.onBackPressed();
        // Back pops the fragment transaction, which only takes effect once the main looper runs
        // its pending work.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page(nav) instanceof report_complaint);

        openPage(nav, R.id.Logout);
        // Logout clears the stored username, so the empty default is returned.
        assertEquals("", context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("username", ""));
        Intent next = shadowOf(nav).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The drawer screen finishes, so Back cannot return to it after logout.
        assertTrue(nav.isFinishing());
    }

    @Test
    public void eachRoleKeepsItsOwnMenusAndStartPage() {
        NavigationActivity field = login("fieldteam1", "field@123");
        Menu user = ((NavigationView) field.findViewById(R.id.nav_view)).getMenu();
        // Only the field team keeps the add-complaint item, and team editing belongs to the admin
        // alone.
        assertNotNull(user.findItem(R.id.addcomplaint));
        assertNull(user.findItem(R.id.teameditid));
        openPage(field, R.id.Logout);

        NavigationActivity lead = login("teamlead1", "lead@123");
        Menu leadMenu = ((NavigationView) lead.findViewById(R.id.nav_view)).getMenu();
        assertNull(leadMenu.findItem(R.id.addcomplaint));
        assertNull(leadMenu.findItem(R.id.teameditid));
        // The team lead keeps attendance, like the field team.
        assertNotNull(leadMenu.findItem(R.id.attendance));
        // Team lead and admin both start on the complaints page, while the field team starts on
        // the report page.
        assertTrue(page(lead) instanceof Complaints);
        openPage(lead, R.id.Logout);

        NavigationActivity admin = login("admin", "admin@123");
        Menu adminMenu = ((NavigationView) admin.findViewById(R.id.nav_view)).getMenu();
        assertNull(adminMenu.findItem(R.id.addcomplaint));
        assertNotNull(adminMenu.findItem(R.id.teameditid));
        assertTrue(page(admin) instanceof Complaints);

        // Back from another page returns to the role's start page; Back on it closes the drawer screen
        openPage(admin, R.id.teameditid);
        assertTrue(page(admin) instanceof teamedit);
        admin.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page(admin) instanceof Complaints);
        admin.onBackPressed();
        // On the start page, Back finishes the activity at once, so no looper idle is needed
        // before the check.
        assertTrue(admin.isFinishing());
    }

    @Test
    public void fieldTeamBackFromAttendanceReturnsToTheReportPage() {
        NavigationActivity nav = login("fieldteam1", "field@123");
        openPage(nav, R.id.attendance);
        assertTrue(page(nav) instanceof attendance);
        nav.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Attendance is not the field team's start page, so Back returns to the report page.
        assertTrue(page(nav) instanceof report_complaint);
        nav.onBackPressed();
        assertTrue(nav.isFinishing());
    }
}
