/*
 * Lets a field team file a complaint in one pass. onResume fills the category spinner from the
 * cached dropdown and geocodes the last known fix into addressline. A tap on the photo captures a
 * camera thumbnail, which onActivityResult saves as a JPEG with GPS tags and keeps in FilePath.
 * Submit checks the description and a fix before postcomplaint sends everything with the profile
 * stored in MyPrefs. Categ, addressline and FilePath are the state these steps share across
 * callbacks. A success reply clears the form and opens actionentry with the new complaint id.
 */
package com.evtezo.cleanair.Reportissue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evtezo.cleanair.NavigationActivity;
import com.evtezo.cleanair.R;
import com.evtezo.cleanair.Utils.AppConstants;
import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.actions.actionentry;
import com.evtezo.cleanair.retrofit.NetworkService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Start page of a field team: reports a violation with its category, description, the device's
 * location and its address, and a geotagged photo. On success actionentry opens for the new
 * complaint.
 */
public class report_complaint extends Fragment implements View.OnClickListener {

    /**
     * Name of the SharedPreferences file the profile fields are read from; attendance reads the
     * same file.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    Spinner categories;
    EditText description;
    TextView address;
    ImageView photo;
    /**
     * Backing list of adapt: it is filled in place, so the spinner shows new items after
     * notifyDataSetChanged without needing a new adapter.
     */
    ArrayList<String> Categ = new ArrayList<>();
    ArrayAdapter<String> adapt;
    /**
     * Empty until a geocoding reply gives an address. onResume only asks again while it is empty,
     * and postcomplaint sends it as it stands, empty included.
     */
    String addressline = "";
    /**
     * Null until a photo is saved, and set back to null after a successful post, so a second
     * complaint does not reuse the first photo.
     */
    File FilePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NavigationActivity.setToolbar(getString(R.string.report));
        View view = inflater.inflate(R.layout.fragment_report_complaint, container, false);
        categories = view.findViewById(R.id.category);
        description = view.findViewById(R.id.description);
        address = view.findViewById(R.id.address);
        photo = view.findViewById(R.id.photo);
        Button submit = view.findViewById(R.id.submit);
        photo.setOnClickListener(this);
        submit.setOnClickListener(this);
        adapt = new ArrayAdapter<>(getContext(), R.layout.customspinner, Categ);
        categories.setAdapter(adapt);
        return view;
    }

    /**
     * The categories come from the dropdown NavigationActivity caches, which may arrive after this
     * page first shows, so an empty list is filled again each time the page comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only an empty list is reloaded, so coming back to the page does not append the
        // categories a second time.
        if (Categ.isEmpty()) {
            try {
                // Parsed with a plain Gson, not NetworkService's converter. A missing cache makes
                // fromJson return null and getCategory then throws; the catch leaves the spinner
                // empty until the next resume.
                alllists list = new Gson().fromJson(CommonUtils.getDatastring(getContext(), AppConstants.appdata), alllists.class);
                Categ.addAll(list.getCategory());
                adapt.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Location location = getlocation();
        // Geocoding runs only when there is a fix and no address yet, so one success is kept for
        // the fragment's life.
        if (location != null && addressline.equals("")) {
            getaddress(location);
        }
    }

    /** The last fix of GPS, else of the network provider; null when the device has none. */
    private Location getlocation() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // GPS is preferred; the network provider's fix is used only when GPS has none.
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void getaddress(Location location) {
        // For a fix at 28.716, 77.11 the request goes to the base URL plus
        // geocode/json?latlng=28.716,77.11, since each double is appended in its own string form.
        String url = NetworkService.getBaseUrl() + "geocode/json?latlng=" + location.getLatitude() + "," + location.getLongitude();
        NetworkService.getApiService(getContext()).getlocationmaps(url).enqueue(new Callback<locationapi>() {
            @Override
            public void onResponse(Call<locationapi> call, Response<locationapi> response) {
                try {
                    // Only the first result is used. An empty list, a null body or missing results
                    // throw here and are caught, which leaves addressline empty so the next resume
                    // asks again.
                    addressline = response.body().getResults().get(0).getFormattedAddress();
                    address.setText(addressline);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed call changes nothing; addressline stays empty, which lets onResume retry.
            @Override
            public void onFailure(Call<locationapi> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo) {
            // Request code 1 is the one onActivityResult accepts. With no output file given, the
            // camera returns only a small bitmap in the data extra.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        } else if (v.getId() == R.id.submit) {
            Location location = getlocation();
            // Checked before the location, so an empty description is reported even without a fix;
            // a description of only spaces passes.
            if (description.getText().toString().equals("")) {
                Toast.makeText(getContext(), "Please enter description", Toast.LENGTH_LONG).show();
            } else if (location == null) {
                // Shown when neither provider has a fix or location permission is missing.
                CommonUtils.alertGPS(getActivity());
            } else {
                postcomplaint(location);
            }
        }
    }

    /** Saves the camera's picture to a file and writes the current location into its EXIF GPS tags. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled captures leave FilePath and the preview untouched.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // Written as JPEG at quality 80 before any EXIF tags are added, because ExifInterface
            // saves its attributes into an existing file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            // Set only after the file is written, so a failed write leaves the previous photo as
            // the one to post.
            FilePath = file;
            Location location = getlocation();
            // Without a fix the photo is kept without GPS tags; the complaint itself still needs a
            // fix at Submit.
            if (location != null) {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPS.convert(location.getLatitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPS.latitudeRef(location.getLatitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPS.convert(location.getLongitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPS.longitudeRef(location.getLongitude()));
                exif.saveAttributes();
            }
            // The preview changes only when every step above succeeded; any exception leaves the
            // old one in place.
            photo.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postcomplaint(Location location) {
        // Profile values missing from MyPrefs are sent as empty strings rather than left out.
        SharedPreferences prefs = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        JsonObject req = new JsonObject();
        req.addProperty("name", prefs.getString("name", ""));
        req.addProperty("username", prefs.getString("username", ""));
        req.addProperty("constituency", prefs.getString("constituency", ""));
        // The team number is sent under team_id although it is stored as constituency_number.
        req.addProperty("team_id", prefs.getString("constituency_number", ""));
        req.addProperty("division", prefs.getString("division", ""));
        req.addProperty("user_type", prefs.getString("user_type", ""));
        req.addProperty("date", CommonUtils.getTimestamp());
        // When the category cache never loaded, the spinner has no selected item and an empty
        // category is sent.
        req.addProperty("category", categories.getSelectedItem() == null ? "" : categories.getSelectedItem().toString());
        req.addProperty("description", description.getText().toString());
        // Coordinates go as strings and come from the fix read at Submit, not the one used for the
        // address or the photo tags.
        req.addProperty("latitude", String.valueOf(location.getLatitude()));
        req.addProperty("longitude", String.valueOf(location.getLongitude()));
        req.addProperty("address", addressline);

        // The photo is added as the JSON element that CommonUtils.imagefile builds from FilePath,
        // which is null when no photo was taken.
        req.add("file", CommonUtils.imagefile(FilePath));

        // The progress dialog is dismissed in both callbacks, including when the reply cannot be
        // read.
        CommonUtils.showprogress(getContext(), "Posting complaint please wait....");
        NetworkService.getApiService(getContext()).addcomplaint(req).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                CommonUtils.dismissprogress();
                try {
                    // The server's message is shown whatever the status. A null body or a missing
                    // key throws and ends in the error toast.
                    CommonUtils.showtoast(getContext(), response.body().get("message").getAsString());
                    // Only a success reply clears the form; any other status keeps the description
                    // and photo for another try.
                    if (response.body().get("status").getAsString().equals("success")) {
                        description.setText("");
                        photo.setImageResource(android.R.drawable.ic_menu_camera);
                        FilePath = null;
                        // actionentry receives the server's complaint id and a from extra set to
                        // report.
                        startActivity(new Intent(getContext(), actionentry.class)
                                .putExtra("complaintid", response.body().get("complaint_id").getAsString())
                                .putExtra("from", "report"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showtoast(getContext(), "Error Please try again");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure keeps the form as it was.
                CommonUtils.dismissprogress();
                CommonUtils.showtoast(getContext(), "Error Please try again");
            }
        });
    }
}
