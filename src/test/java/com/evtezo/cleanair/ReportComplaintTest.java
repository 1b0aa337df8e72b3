/*
 * Drives the field team's report page. A simulated GPS fix fills the address, the camera result is
 * saved as a geotagged picture, and submit checks the description before posting the complaint and
 * opening action entry. The posted complaint is then read back through the API. A second test
 * submits with no location and expects a prompt instead of a post.
 */
package com.evtezo.cleanair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Spinner;

import com.evtezo.cleanair.Utils.AppConstants;
import com.evtezo.cleanair.actions.actionentry;
import com.evtezo.cleanair.complaints.ComplaintList;
import com.evtezo.cleanair.retrofit.NetworkService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixel data, so the camera's picture can be written out
 * as a file with EXIF tags.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportComplaintTest extends AppTestBase {

    /**
     * Feeds one GPS fix through the LocationManager shadow, stamped with the current time.
     */
    private static void locate(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @Test
    public void fieldTeamReportsAGeotaggedComplaint() throws Exception {
        locate(28.7160, 77.1100);
        ActivityController<NavigationActivity> controller = loginController("fieldteam1", "field@123");
        NavigationActivity nav = controller.get();
        // The address field fills asynchronously from the fix.
        waitFor(() -> text(nav, R.id.address).startsWith("Sector 9 Market, Rohini"));
        waitFor(() -> new File(context().getFilesDir(), AppConstants.appdata).exists());

        // the camera covers the screen, and hands back its picture
        click(nav.findViewById(R.id.photo));
        Intent camera = shadowOf(nav).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The activity is stopped before the result and restarted after it, the order Android uses
        // when another activity has covered it.
        controller.pause().stop();
        shadowOf(nav).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        controller.start().resume();
        File[] photos = context().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, photos.length);
        ExifInterface exif = new ExifInterface(photos[0].getAbsolutePath());
        assertEquals("N", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        assertEquals("E", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
        // 28.7160 degrees is 28 degrees and 0.716 × 60 = 42.96 minutes, so 42 minutes and 0.96 ×
        // 60 = 57.6 seconds, written as 57600/1000.
        assertEquals("28/1,42/1,57600/1000", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));

        Spinner category = nav.findViewById(R.id.category);
        select(category, 1);
        assertEquals("Construction Dust", category.getSelectedItem());
        click(nav.findViewById(R.id.submit));
        // Submitting with a category but no description is refused.
        assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());

        type(nav, R.id.description, "Dust from an open building site");
        click(nav.findViewById(R.id.submit));
        Intent next = nextStarted(nav);
        assertEquals(actionentry.class.getName(), next.getComponent().getClassName());
        // The action entry screen is told it came from the report and is given the new complaint's
        // id.
        assertEquals("report", next.getStringExtra("from"));
        assertEquals("CA1001", next.getStringExtra("complaintid"));
        // A successful submit clears the description.
        assertEquals("", text(nav, R.id.description));

        JsonObject req = new JsonObject();
        req.addProperty("constituency", "Rohini");
        req.addProperty("category", "");
        List<ComplaintList> list = NetworkService.getApiService(context()).getcomplaints(req).execute().body().getComplaintList();
        assertEquals(1, list.size());
        assertEquals("Construction Dust", list.get(0).getCategory());
        assertEquals("Open", list.get(0).getStatus());
        // The same request, now with the complaint id added, fetches the details and their
        // predicted address.
        req.addProperty("complaint_id", "CA1001");
        assertEquals("Sector 9 Market, Rohini, Delhi 110085", NetworkService.getApiService(context())
                .getcomplaintsdetails(req).execute().body().getComplaintList().get(0).getPredictedAddress());
    }

    @Test
    public void withoutALocationItAsksForGpsAndPostsNothing() {
        NavigationActivity nav = login("fieldteam1", "field@123");
        type(nav, R.id.description, "Smoke from burning leaves");
        click(nav.findViewById(R.id.submit));
        // With no fix simulated, a dialog is shown in place of a post.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(nav).peekNextStartedActivity());
        // The typed description is left as it was.
        assertEquals("Smoke from burning leaves", text(nav, R.id.description));
    }
}
