/*
 * Shows the details of one complaint. onCreate reads the complaint id, summary and source from the
 * launching Intent, binds the views and fills in the id and summary at once. getapis then posts
 * the id to the details endpoint. When the reply arrives, each entry of the complaint list writes
 * its fields into the shared TextViews and calls getmapimg, which loads a static map picture with
 * Glide and, once the MapView is ready, centres it and adds a marker. The fields status and mapurl
 * are filled from the reply and read later by the click handlers, so taps made before the reply
 * see their initial empty strings.
 */
package com.evtezo.cleanair.complaintdetails;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.evtezo.cleanair.R;
import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.View_images.View_images;
import com.evtezo.cleanair.actions.actionentry;
import com.evtezo.cleanair.retrofit.NetworkService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class ComplaintDetails extends AppCompatActivity implements View.OnClickListener {


    /**
     * Name of the private SharedPreferences file holding the user id, user name and agency id;
     * Complaint_History reads the same name.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    String id;
    String complaint,source;
    String stored_user_name, stored_user_id, agency_id;
    TextView complaintid, summary, er, category, addr, latlng, prdictedaddr, name, cname, cnum, logggedon;
    ImageView map;
    TextView imagecount;
    Button actionentrybt;
    LinearLayout images, history ,mapview,Locationdetails;
    MapView mMapView;
    private GoogleMap googleMap;
    /**
     * Taken from the last complaint entry in the reply and forwarded to the history and action
     * entry screens.
     */
    String status = "";
    /**
     * Link opened by taps on the map picture, the MapView and its marker; set from the reply's map
     * url.
     */
    String mapurl = "";

    /**
     * Fallback map centre used when the reply's coordinates cannot be parsed; getmapimg compares
     * against these same literals to decide whether to show the map layout.
     */
    Double lati = 22.9704969, longi = 79.2452585;
    /**
     * Zoom for the fallback centre; raised to 16 once both coordinates parse.
     */
    float zoom = 4.3f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_details);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        actionentrybt = findViewById(R.id.actionentry);

        mMapView = findViewById(R.id.mapView);
        // MapView needs the activity lifecycle forwarded by hand. onCreate with the saved state
        // must run before getMapAsync, and onResume is called here once because the activity does
        // not forward its own onResume.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        Intent intent = getIntent();
        id = intent.getStringExtra("complaintid");
        complaint = intent.getStringExtra("summary");
        source = intent.getStringExtra("source");
        // Missing keys yield an empty string.
        stored_user_id = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_id", "");
        stored_user_name = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_name", "");
        agency_id = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("agency_id", "");

        complaintid = findViewById(R.id.complaintsid);
        map = findViewById(R.id.map);
        summary = findViewById(R.id.summary);
        logggedon = findViewById(R.id.loggedon);
        er = findViewById(R.id.er);
        category = findViewById(R.id.category);

        addr = findViewById(R.id.addr);
        latlng = findViewById(R.id.latlng);
        prdictedaddr = findViewById(R.id.prdictedaddr);
        name = findViewById(R.id.name);
        imagecount = findViewById(R.id.images);
        cname = findViewById(R.id.cname);
        cnum = findViewById(R.id.cnumber);
        history = findViewById(R.id.history);
        images = findViewById(R.id.viewimages);
        mapview = findViewById(R.id.mapview);
        Locationdetails = findViewById(R.id.locationdetails);

        history.setOnClickListener(this);
        images.setOnClickListener(this);
        map.setOnClickListener(this);
        actionentrybt.setOnClickListener(this);

        String img_url = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("img_url", "");

        // Filled from the Intent so the header shows before the network reply.
        complaintid.setText(id);
        summary.setText(complaint);

        // Any exception while starting the request is only printed, and the screen keeps just the
        // id and summary.
        try {
            getapis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, sends {"complaint_id": id} through Retrofit and handles the reply
     * asynchronously. Each reply path in the callbacks, both success and failure, calls
     * dismissprogress.
     */
    private void getapis() {
        CommonUtils.showprogress(ComplaintDetails.this, "Getting Details please wait....");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("complaint_id", id);
        Call<ApiComplaintdetails> req = NetworkService.getApiService(this).getcomplaintsdetails(jsonObject);
        req.enqueue(new Callback<ApiComplaintdetails>() {
            @Override
            public void onResponse(@NonNull Call<ApiComplaintdetails> call, @NonNull Response<ApiComplaintdetails> response) {
                try {

                    // A null body or null list throws here and is caught below, which shows the
                    // same "No data found" as an empty list.
                    if (!response.body().getComplaintList().isEmpty()) {
                        // With several entries, each one overwrites the same views and fields, so
                        // the last entry is what stays on screen.
                        for (int i = 0; i < response.body().getComplaintList().size(); i++) {
                            status = response.body().getComplaintList().get(i).getStatus();
                            String time = response.body().getComplaintList().get(i).getTimeStamp();
                            // Removes the T and Z of an ISO time stamp so the date and time read
                            // with a space between them; unlike the history rows, no time zone
                            // conversion is applied here.
                            time = time.replace("T", " ");
                            time = time.replace("Z", "");
                            // If latitude fails to parse, neither coordinate nor the zoom changes.
                            // If only longitude fails, the new latitude is kept with the old
                            // longitude and zoom. In both cases getmapimg does not make the map
                            // layout visible.
                            try {
                                lati = Double.parseDouble(response.body().getComplaintList().get(i).getAddress().getLatitude());
                                longi = Double.parseDouble(response.body().getComplaintList().get(i).getAddress().getLongitude());
                                zoom = 16.0f;
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Called once per entry, so each entry registers another map callback
                            // and adds another marker.
                            getmapimg(response.body().getComplaintList().get(i).getMap().getSrc(),new LatLng(lati, longi));
                            String predictedaddr = response.body().getComplaintList().get(i).getPredictedAddress();
                            String address_latitude = response.body().getComplaintList().get(i).getAddress().getLatitude();
                            String address_longitude = response.body().getComplaintList().get(i).getAddress().getLongitude();
                            String address_lat_long = "";
                            // Coordinates are shown as "lat , long" only when both strings are
                            // non-empty; otherwise the field is set to an empty string.
                            if(!address_latitude.equals("") && !address_longitude.equals("")){
                                 address_lat_long = address_latitude + " , " + address_longitude ;
                            }


                            String location = response.body().getComplaintList().get(i).getAddress().getLocation();
                            String city = response.body().getComplaintList().get(i).getAddress().getCity();
                            String state = response.body().getComplaintList().get(i).getAddress().getState();
                            String pincode = response.body().getComplaintList().get(i).getAddress().getPinCode();
                            String constituency = response.body().getComplaintList().get(i).getSubmitter().getConstituency();
                            String cno = response.body().getComplaintList().get(i).getSubmitter().getConstituencyid();
                            String photocount = String.valueOf(response.body().getComplaintList().get(i).getPhoto().size());
                            cname.setText(constituency);
                            cnum.setText(cno);
                            // Builds a multi-line address and adds separators only after non-empty
                            // parts. For example, location "A", city "", state "S" and pincode "1"
                            // give "A,\nS - 1", while a state without a pincode gives just the
                            // state.
                            if (!location.equals("")) {
                                location = location + ",\n";
                            }
                            if (!city.equals("")) {
                                city = city + ",\n";
                            }
                            if (!state.equals("") && !pincode.equals("")) {
                                state = state + " - ";
                            }
                            String address = location + city + state + pincode;
                            mapurl = response.body().getComplaintList().get(i).getMap().getUrl();
                            name.setText(response.body().getComplaintList().get(i).getSubmitter().getName());
                            logggedon.setText(time);
                            er.setText(response.body().getComplaintList().get(i).getSLA().getSLADuration());
                            category.setText(response.body().getComplaintList().get(i).getCategory());
                            addr.setText(address);
                            latlng.setText(address_lat_long);
                            prdictedaddr.setText(predictedaddr);
                            // The count is the size of the photo list; View_images is later
                            // started with only the complaint id.
                            imagecount.setText("View Images ( " + photocount + " )");
                        }
                        CommonUtils.dismissprogress();
                    } else {
                        Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
                        CommonUtils.dismissprogress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                }

            }

            @Override
            public void onFailure(@NonNull Call<ApiComplaintdetails> call, Throwable t) {
                try {
                    Toast.makeText(getApplicationContext(), "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the static map picture from src into the map ImageView and, once the MapView is ready,
     * centres it on latlon and adds a flat marker. The zoom field is read when the map becomes
     * ready, not when this method is called.
     */
    private void getmapimg(String src, final LatLng latlon) {

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlon, zoom));
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latlon).flat(true);
                googleMap.addMarker(markerOptions);
                // Show the map only when the complaint has its own coordinates, not the default ones
                if (latlon.latitude!=22.9704969 && latlon.longitude!=79.2452585){
                    System.out.print(String.valueOf(latlon));
                    mapview.setVisibility(View.VISIBLE);
                }

                // Tapping the marker or the map opens mapurl in the Maps app when it is installed,
                // and otherwise opens the store page for that app.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // getLaunchIntentForPackage returns null when the package is absent or has
                        // no launcher entry; that result is the installation test.
                        boolean isAppInstalled = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.maps") != null;
                        if (isAppInstalled) {
                            Uri gmmIntentUri = Uri.parse(mapurl);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        } else {
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW);
                            // NEW_TASK lets the store link open in its own task.
                            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            myAppLinkToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                            startActivity(myAppLinkToMarket);
                        }
                        // Returning false keeps the default marker behaviour, such as centring the
                        // camera and showing the info window, after the intent starts.
                        return false;
                    }
                });
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        boolean isAppInstalled = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.maps") != null;
                        if (isAppInstalled) {
                            Uri gmmIntentUri = Uri.parse(mapurl);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        } else {
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW);
                            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            myAppLinkToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                            startActivity(myAppLinkToMarket);
                        }

                    }
                });
            }
        });
        try {
            // Disk and memory caching are both off, so the picture is fetched again each time this
            // runs. Any exception from Glide is only printed.
            Glide.with(getApplicationContext()).load(src)
                    .asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(map);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Forwarded to the MapView to pair with the onCreate call made earlier.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }


    /**
     * Handles the four views registered in onCreate. History and action entry both receive the id,
     * summary, source and the status taken from the reply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewimages:
                Intent i = new Intent(getApplicationContext(), View_images.class).putExtra("complaintid", id);
                startActivity(i);
                break;
            case R.id.history:
                Intent history = new Intent(getApplicationContext(), Complaint_History.class).putExtra("complaintid", id).putExtra("summary", complaint).putExtra("source", source).putExtra("status",status);
                startActivity(history);
                break;
            case R.id.actionentry:
                startActivity(new Intent(getApplicationContext(), actionentry.class).putExtra("complaintid", id).putExtra("summary", complaint).putExtra("source", source).putExtra("status",status));
                break;
            // The static map picture opens mapurl directly in the Maps app package.
            case R.id.map:
                Uri gmmIntentUri = Uri.parse(mapurl);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;

        }
    }


}
