/*
 * Hosts the app's main screen: a drawer menu whose entries swap fragments inside the flContainer
 * frame, and a toolbar whose title fragments set through the static setToolbar. On creation it
 * starts a background fetch of dropdown lists to store for later and asks for location,
 * phone-state and storage permissions. It then reads the stored user type to remove menu groups
 * and choose the start page: report_complaint for "user", Complaints for every other type. That
 * start page also anchors Back handling, which returns other pages to it and finishes the activity
 * from it. Logout clears the shared preferences and returns to login.
 */
package com.evtezo.cleanair;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.evtezo.cleanair.FAQ.Questions;
import com.evtezo.cleanair.Login.LoginActivity;
import com.evtezo.cleanair.Reportissue.alllists;
import com.evtezo.cleanair.Reportissue.report_complaint;
import com.evtezo.cleanair.Utils.AppConstants;
import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.attendence.attendance;
import com.evtezo.cleanair.complaints.Complaints;
import com.evtezo.cleanair.dailyreport.DailyReport;
import com.evtezo.cleanair.retrofit.NetworkService;
import com.evtezo.cleanair.teamedit.teamedit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    View view;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    private Context context;
    /**
     * Static so the static setToolbar can reach them; they hold the views of the most recently
     * created instance.
     */
    static Toolbar toolbar;
    static TextView tittle;
    /**
     * Drives both the menu group removal and the Back targets; filled from preferences in
     * onCreate.
     */
    String stored_user_type = "";

    TextView agencyname;
    TextView dashboard, trends, complaints, actions, AQI;
    TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both calls come before setContentView because neither touches this layout: getdata only
        // enqueues a request and getpermissions only shows a system dialog.
        getdata();
        getpermissions();
        setContentView(R.layout.activity_navigation);
        // Set before the try block because setFragment receives it cast back to
        // NavigationActivity.
        context = NavigationActivity.this;
        view = getWindow().getDecorView().getRootView();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        getSupportActionBar().setTitle("");
        tittle = toolbar.findViewById(R.id.toolbar_title);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // A missing key gives "", which takes the team lead path below.
        stored_user_type = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_type", "");
        // Must follow setContentView, since hideItemteam looks up nav_view in this layout. An
        // exception here is only logged and leaves flContainer empty, in which case Back falls
        // through to the default behaviour.
        try {
            if (stored_user_type.equals("user")) {
                hideItemteam("user");
                CommonUtils.setFragment(new report_complaint(), false, (NavigationActivity) context, R.id.flContainer);
            } else {
                // Any user type other than "user" or "admin" is treated as a team lead
                if (stored_user_type.equals("admin")) {
                    hideItemteam("admin");
                } else {
                    hideItemteam("teamlead");
                }
                CommonUtils.setFragment(new Complaints(), false, (NavigationActivity) context, R.id.flContainer);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setHomeButtonEnabled(false);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        View hView = navigationView.getHeaderView(0);
        agencyname = hView.findViewById(R.id.agencyname_nav);
        ImageView img1 = hView.findViewById(R.id.i1);
        ImageView img2 = hView.findViewById(R.id.i2);
        ImageView img3 = hView.findViewById(R.id.i3);
        ImageView img4 = hView.findViewById(R.id.i4);
        CommonUtils.setimage(getApplicationContext(), R.drawable.logoonee, img1);
        CommonUtils.setimage(getApplicationContext(), R.drawable.logoicon, img2);
        CommonUtils.setimage(getApplicationContext(), R.drawable.logotwo, img3);
        CommonUtils.setimage(getApplicationContext(), R.drawable.moef, img4);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The header shows the stored constituency, or stays blank when the key is absent.
        String val = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("constituency", "");
        agencyname.setText(val);
    }


    /**
     * Fetches the dropdown lists asynchronously, so onResponse runs later, after onCreate has
     * carried on. It turns the body into a Gson JSON tree so CommonUtils.saveData can store it
     * under AppConstants.appdata. Only a body whose status equals "success" is saved; failed
     * requests and other statuses save nothing and show the user nothing.
     */
    private void getdata() {
        NetworkService.getApiService(getApplicationContext()).getdropdowns().enqueue(new Callback<alllists>() {
            @Override
            public void onResponse(Call<alllists> call, Response<alllists> response) {
                try {
                    if (response != null && response.body() != null && !response.body().toString().isEmpty() && response.body().getStatus().equals("success")) {
                        JsonObject j = new GsonBuilder().create().toJsonTree(response.body()).getAsJsonObject();
                        CommonUtils.saveData(NavigationActivity.this.getApplicationContext(), j, AppConstants.appdata);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<alllists> call, Throwable t) {

            }
        });
    }

    /**
     * If any one of the four permissions is missing, all four are requested together under request
     * code 1; this class does not handle the result, so a denial is not acted on here.
     */
    private void getpermissions() {

        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Removes menu groups by role: "admin" loses the add group, "teamlead" loses both add and
     * teamedit, "user" loses teamedit. Any other string removes nothing, though onCreate only
     * passes these three.
     */
    private void hideItemteam(String additem) {
        NavigationView navigationView = findViewById(R.id.nav_view);

        switch (additem) {

            case "admin":
                navigationView.getMenu().removeGroup(R.id.add);
                break;
            case "teamlead":
                navigationView.getMenu().removeGroup(R.id.add);
                navigationView.getMenu().removeGroup(R.id.teamedit);
                break;

            case "user":
                navigationView.getMenu().removeGroup(R.id.teamedit);
                break;
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Returning false for filter leaves the click unconsumed, so a fragment's own
        // onOptionsItemSelected can handle it.
        switch (id) {
            case R.id.action_settings:
                return true;
            case R.id.filter:
                return false;
        }

        return false;
    }

    /**
     * Each page entry replaces the fragment only when the shown page is of a different type, so
     * picking the page already shown does not recreate it.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        int id = item.getItemId();
        Fragment currentPage = getSupportFragmentManager().findFragmentById(R.id.flContainer);

        if (id == R.id.addcomplaint) {

            if (!(currentPage instanceof report_complaint)) {
                CommonUtils.setFragment(new report_complaint(), false, (NavigationActivity) context, R.id.flContainer);
            } else {
                drawer.closeDrawer(GravityCompat.START);
            }
        } else if (id == R.id.dailyreport) {
            if (!(currentPage instanceof DailyReport)) {
                CommonUtils.setFragment(new DailyReport(), false, (NavigationActivity) context, R.id.flContainer);
            } else {
                drawer.closeDrawer(GravityCompat.START);
            }
        } else if (id == R.id.trackcomplaint) {
            if (!(currentPage instanceof Complaints)) {

                CommonUtils.setFragment(new Complaints(), false, (NavigationActivity) context, R.id.flContainer);
            } else {
                drawer.closeDrawer(GravityCompat.START);
            }
        } else if (id == R.id.Faq) {
            if (!(currentPage instanceof Questions)) {

                CommonUtils.setFragment(new Questions(), false, (NavigationActivity) context, R.id.flContainer);
            } else {
                drawer.closeDrawer(GravityCompat.START);
            }
        } else if (id == R.id.attendance) {
            if (!(currentPage instanceof attendance)) {

                CommonUtils.setFragment(new attendance(), false, (NavigationActivity) context, R.id.flContainer);
            } else {
                drawer.closeDrawer(GravityCompat.START);
            }
        } else if (id == R.id.teameditid) {
            if (!(currentPage instanceof teamedit)) {

                CommonUtils.setFragment(new teamedit(), false, (NavigationActivity) context, R.id.flContainer);
            } else {
                drawer.closeDrawer(GravityCompat.START);
            }

        } else if (id == R.id.Logout) {
            // Clearing the whole MyPrefs file also removes useremail and userpass, so the splash
            // screen routes the next launch to login; finish keeps Back from returning here.
            AppConstants.firsttime = true;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.clear();
            editor.commit();

            Intent intent = new Intent(NavigationActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();

        }

        // Runs for every item, so the drawer also closes after a fragment swap; returning true
        // marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back closes an open drawer first. Otherwise the role's start page acts as home: from
     * report_complaint for users, or Complaints for everyone else, it finishes the activity, and
     * from the other listed pages it returns to that start page. A page not listed for the role,
     * such as teamedit for a user, makes Back do nothing.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (getSupportFragmentManager().findFragmentById(R.id.flContainer) != null) {
                Fragment currentfragment = getSupportFragmentManager().findFragmentById(R.id.flContainer);
                try {
                    if (stored_user_type.equals("user")) {
                        if (currentfragment instanceof report_complaint) {
                            finish();
                        } else if (currentfragment instanceof Complaints) {
                            CommonUtils.setFragment(new report_complaint(), false, (NavigationActivity) context, R.id.flContainer);

                        } else if (currentfragment instanceof DailyReport) {
                            CommonUtils.setFragment(new report_complaint(), false, (NavigationActivity) context, R.id.flContainer);

                        } else if (currentfragment instanceof Questions) {
                            CommonUtils.setFragment(new report_complaint(), false, (NavigationActivity) context, R.id.flContainer);

                        } else if (currentfragment instanceof attendance) {
                            CommonUtils.setFragment(new report_complaint(), false, (NavigationActivity) context, R.id.flContainer);

                        }
                    } else {
                        if (currentfragment instanceof Complaints) {
                            finish();

                        } else if (currentfragment instanceof DailyReport) {
                            CommonUtils.setFragment(new Complaints(), false, (NavigationActivity) context, R.id.flContainer);

                        } else if (currentfragment instanceof Questions) {
                            CommonUtils.setFragment(new Complaints(), false, (NavigationActivity) context, R.id.flContainer);

                        } else if (currentfragment instanceof attendance) {
                            CommonUtils.setFragment(new Complaints(), false, (NavigationActivity) context, R.id.flContainer);

                        } else if (currentfragment instanceof teamedit) {
                            CommonUtils.setFragment(new Complaints(), false, (NavigationActivity) context, R.id.flContainer);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else {
                // Reached only when flContainer holds no fragment.
                super.onBackPressed();
            }
        }
    }


    /**
     * Callable only after an instance has run onCreate, since tittle is null until then.
     */
    public static void setToolbar(String title) {
        tittle.setText(title);
    }


}
