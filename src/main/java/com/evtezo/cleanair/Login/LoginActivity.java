/*
 * Signs a user in against the backend, or skips straight to the navigation screen when a username
 * is already stored. On create it loads four logos, asks for location, phone-state and storage
 * permissions, and prompts to turn on high-accuracy location; then it either forwards at once or
 * wires the Login button. A click Base64-encodes the typed password and posts it with the username
 * as JSON. On a "success" reply the whole response is saved to a file and key fields go into the
 * "MyPrefs" preferences that the early-forward check reads on the next launch.
 */
package com.evtezo.cleanair.Login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evtezo.cleanair.NavigationActivity;
import com.evtezo.cleanair.R;
import com.evtezo.cleanair.Utils.AppConstants;
import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.retrofit.NetworkService;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    /**
     * Opened in onCreate before the button is wired, and used by the login callback to write the
     * session, so it is set whenever Logincheck runs.
     */
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Read from preferences on create; only stored_username decides whether the login screen is
     * skipped.
     */
    String stored_username,stored_password;
    ProgressDialog progressDialog;
    /**
     * Filled on each Login click; password holds the Base64 text of what was typed, not the raw
     * input.
     */
    String username,password,imei;
    EditText usernameet,passwordet;
    protected static final String TAG = "MainActivity";
    /**
     * Passed to startResolutionForResult and matched again in onActivityResult to recognise the
     * location-settings dialog's answer.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    Button Login;
    /**
     * Built in displayLocationSettingsRequest, which runs on every create, and disconnected in
     * onDestroy.
     */
    GoogleApiClient googleApiClient;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ImageView img1=findViewById(R.id.i1);
        ImageView img2=findViewById(R.id.i2);
        ImageView img3=findViewById(R.id.i3);
        ImageView img4=findViewById(R.id.i4);

        CommonUtils.setimage(getApplicationContext(),R.drawable.logoonee,img1);
        CommonUtils.setimage(getApplicationContext(),R.drawable.logo,img2);
        CommonUtils.setimage(getApplicationContext(),R.drawable.logotwo,img3);
        CommonUtils.setimage(getApplicationContext(),R.drawable.moef,img4);


        // The permission request is asynchronous, so the location-settings check below starts
        // without waiting for the user's answer.
        getpermissions();

        displayLocationSettingsRequest(getApplicationContext());



        // get stored user data from sharedpreferences

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // Both reads default to an empty string, so a first launch yields empty values rather than
        // null.
        stored_username=(getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("username", ""));

        stored_password=(getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("userpass", ""));

        // Any non-empty stored username counts as a session and only the username is looked at;
        // finish removes this screen so Back does not return to it.
        if (stored_username!=null && !stored_username.equalsIgnoreCase("")) {

            Intent i1=new Intent(LoginActivity.this,NavigationActivity.class);
                    startActivity(i1);

            finish();
        }
        else {

            // Views are bound only in this branch, so usernameet, passwordet and Login stay null
            // when the screen is skipped.
            usernameet=findViewById(R.id.input_username);
            passwordet=findViewById(R.id.input_password);

            Login = findViewById(R.id.Login);

            Login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    username=usernameet.getText().toString() ;
                    // Base64.DEFAULT ends non-empty output with a line break, so the value sent
                    // and later hashed carries it.
                    password=getEncoded(passwordet.getText().toString());

                    imei=getImei();

                    // A blank username or password stops here with a toast, and no request is
                    // sent.
                    if (username.equals("") || password.equals("")) {
                        Toast.makeText(LoginActivity.this,"All fields are mandatory",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        try {
                            Logincheck();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }

    /**
     * Turns text into UTF-8 bytes and those into Base64 text, which is an encoding that can be
     * reversed, not a hash. The KITKAT branch is there because StandardCharsets arrived in API 19;
     * both branches produce the same bytes. Example: "abc" becomes "YWJj" followed by a line
     * break.
     */
    private String getEncoded(String data) {
        byte[] data1 = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            data1 = data.getBytes(StandardCharsets.UTF_8);
        }else
        {
            data1 = data.getBytes(Charset.forName("UTF-8"));
        }
        return Base64.encodeToString(data1, Base64.DEFAULT);
    }

    /** A one-way SHA-256 digest, so the stored value shows a login without holding the password. */
    private String getHashed(String data) {
        // If the platform has no SHA-256 provider, an empty string is returned and that is what
        // gets stored as userpass.
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(data.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(hash, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Shows the progress dialog, posts a JSON object with username and password, and handles the
     * reply asynchronously; every path through both callbacks dismisses the dialog.
     */
    private void Logincheck() throws JSONException {
        CommonUtils.showprogress(LoginActivity.this,"Logging in please wait.....");
        JsonObject json=new JsonObject();
        json.addProperty("username",username);
        json.addProperty("password",password);

        json.toString();

        // Retrofit runs the call off the main thread and delivers these callbacks back on it,
        // which is why they can show toasts and start activities directly.
        NetworkService.getApiService(this).login(json).enqueue(new Callback<ApiLogin>() {
            @Override
            public void onResponse(Call<ApiLogin> call, Response<ApiLogin> response) {
                try {

                    // A null body, as Retrofit gives for a non-2xx HTTP status, throws here and
                    // lands in the catch below, which shows the retry toast.
                    String status= response.body().getStatus();
                    if (status.equalsIgnoreCase("success")){
                        JsonElement jsonElement;
                        // The whole response is turned back into a JSON tree and written to
                        // logindata.json in internal storage, where getDatastring can read it back
                        // by the same name.
                        jsonElement = new GsonBuilder().create().toJsonTree(response.body());
                        JsonObject returnData = jsonElement.getAsJsonObject();

                        CommonUtils.saveData(getApplicationContext(),returnData,AppConstants.logindata);

                      SharedPreferences.Editor editor = sharedpreferences.edit();
                        // useremail is reset to empty; username comes from what was typed and the
                        // other fields from the reply.
                        editor.putString("useremail", "");
                        editor.putString("username", username);
                        // The stored hash is taken over the Base64 text, not over the raw
                        // password.
                        editor.putString("userpass", getHashed(password));
                        editor.putString("division",response.body().getDivision());
                      editor.putString("emailid",response.body().getEmailId());
                      editor.putString("name",response.body().getName());
                      editor.putString("phone",response.body().getPhoneNo());
                      editor.putString("constituency",response.body().getUserConstituency());
                        editor.putString("constituency_number",response.body().getNumber());
                      editor.putString("user_type",response.body().getUser_type());



                        // apply writes to disk in the background, but the new values are visible
                        // at once to any later read of MyPrefs in this process.
                        editor.apply();

                        Toast.makeText(getApplicationContext(), "Logged in Successfully", Toast.LENGTH_LONG).show();

                        Intent i= new Intent(LoginActivity.this,NavigationActivity.class);
                        startActivity(i);
                        // The dialog is closed before finish so it does not outlive the window;
                        // the second dismiss after the branch does nothing because dismissprogress
                        // checks isShowing.
                        CommonUtils.dismissprogress();
                        finish();

                    }else if (status.equalsIgnoreCase("failed"))
                    {
                        Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();
                    }
                    CommonUtils.dismissprogress();


                }catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                }
            }

            @Override
            public void onFailure(Call<ApiLogin> call, Throwable t) {
                CommonUtils.dismissprogress();

                Toast.makeText(getApplicationContext(), "Could not connect.", Toast.LENGTH_LONG).show();

            }
        });

    }
    /**
     * If any one of the four permissions is missing, all four are asked for in a single request
     * with code 0; this class does not read the user's answer.
     */
    private void getpermissions() {

        int permissionCheck_fine_loc = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck_loc = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheck_phone = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        int permissionCheck_storage_write = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck_fine_loc != PackageManager.PERMISSION_GRANTED
                || permissionCheck_loc != PackageManager.PERMISSION_GRANTED
                || permissionCheck_phone != PackageManager.PERMISSION_GRANTED
                || permissionCheck_storage_write != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }

    }
    /**
     * Builds a location-services client, then asks whether device settings allow a high-accuracy
     * request every 10 s with updates no faster than every 5 s. setAlwaysShow keeps the Never
     * option out of the resolution dialog. When the settings fall short but can be fixed, the
     * system dialog opens and its outcome returns through onActivityResult with
     * REQUEST_CHECK_SETTINGS.
     */
    private void displayLocationSettingsRequest(Context context) {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();

        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED leads to any action; SUCCESS needs none.
                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize
                        // location requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be
                        // fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling
                            // startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(LoginActivity.this,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    // No dialog can change the settings in this case, so nothing is shown.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK from the location dialog is acted on, and it enables the Login button; a
        // cancel or any other code leaves it as it is.
        switch (requestCode) {
            // Check for the integer request code originally supplied to
            // startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case RESULT_OK:
                        Login.setEnabled(true);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the connect in displayLocationSettingsRequest, which runs in every onCreate,
        // so the client is set by now.
        googleApiClient.disconnect();
    }

    /**
     * Returns fixed text, with no device identifier read.
     */
    public String getImei(){
        return "CleanAir123";
    }
}
