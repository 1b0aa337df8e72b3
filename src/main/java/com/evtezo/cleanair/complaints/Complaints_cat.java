/*
 * Shows the complaints of one category, named by the complaintcat intent extra, and lets the user
 * narrow them by status and by date. Each onResume posts the stored user, user type, constituency
 * and date bounds plus that category to the complaints endpoint. The response list is reversed,
 * kept whole for Total or cut to matching categories, counted into the open and closed totals, and
 * handed to a freshly built ComplaintsAdaptor. The open and closed buttons toggle a status filter
 * held in statusselected, which setAdapters applies again after every refresh. The filter popup
 * keeps its widgets in static fields shared with two radio-group listeners, and its Apply button
 * turns the chosen period or date range into millisecond bounds for the adapter's date filters.
 */
package com.evtezo.cleanair.complaints;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.evtezo.cleanair.R;
import com.evtezo.cleanair.Utils.AppConstants;
import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.retrofit.NetworkService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the open, closed and filter views itself, so all three are
 * routed through onClick below.
 */
public class Complaints_cat extends AppCompatActivity implements View.OnClickListener {


    private RecyclerView Complaintsrv;
    /**
     * Stays null until the first successful response reaches setAdapters; adapter calls before
     * that throw and are caught by the try blocks around them.
     */
    private ComplaintsAdaptor ComplaintsAdaptor;
    /**
     * Static so the reset and Apply handlers can dismiss it; each call to filter replaces it with
     * a new window.
     */
    public static PopupWindow popup;
    /**
     * Holds the current day, month and year from setDateTimeField, used as the date picker's
     * starting selection; month is zero-based as Calendar returns it.
     */
    static int day;
    static int month;
    static int year;
    LinearLayout openbt;
    LinearLayout closedbt;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Empty means no status filter; otherwise it holds the open or completed string, and
     * setAdapters and Apply both pass it on to the adapter.
     */
    private String statusselected = "";
    TextView heading;
    ImageView filterbt;
    private Context context;
    private List<ComplaintList> complaints = new ArrayList<>();
    /**
     * True while the open filter is selected; cleared when the open button is pressed again or the
     * closed button is chosen.
     */
    private boolean doublepressactive = false;
    /**
     * True while the closed filter is selected, kept opposite to doublepressactive whenever a
     * status is chosen.
     */
    private boolean doublepressinactive = false;
    private static DatePickerDialog datePickerDialog;
    /**
     * Widgets of the popup opened most recently, reassigned by every filter call; the radio-group
     * listeners reach them through the class name.
     */
    static TextView from;
    static TextView to;
    static Spinner season;
    static RadioGroup category;
    static RadioGroup daycat;
    Button viewApply;
    List<String> seasons = new ArrayList<>();
    MenuItem filter;
    MenuItem trends;
    /**
     * Show the open and completed totals; onClick reads their text back and treats exactly "0" as
     * no data for that status.
     */
    public static TextView open;
    public static TextView closed;
    /**
     * Length in milliseconds of the period picked in the popup, set by listener1; it stays 0 until
     * a day, week or month option is checked.
     */
    long timeminus = 0;
    /**
     * Category from the intent; "Total" (any case) keeps every complaint, any other value keeps
     * only complaints whose category matches it ignoring case.
     */
    String complaintcat = "";
    /**
     * Filled from preferences on each fetch and sent as the request's date bounds; Apply declares
     * locals of the same names and does not touch these.
     */
    Long fromdate = 0L, todate = 0L;

    /**
     * Runs after onCreate and on every return to the screen, so the list and the counts are
     * fetched again each time; status filter and highlights carry over.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            getsameerapi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_complaints_cat);
        context = Complaints_cat.this;
        ImageView bck = findViewById(R.id.back);
        bck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Kept for the activity, though getsameerapi fetches the same preferences again for each
        // key it reads.
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        try {
            // getStringExtra returns null when the extra is absent; the try only guards the
            // lookup.
            complaintcat = getIntent().getStringExtra("complaintcat");
        } catch (Exception e) {
            e.printStackTrace();
        }
        openbt = findViewById(R.id.openbt);
        closedbt = findViewById(R.id.closedbt);
        heading = findViewById(R.id.tittle);
        filterbt = findViewById(R.id.filter);
        openbt.setOnClickListener(this);
        closedbt.setOnClickListener(this);
        filterbt.setOnClickListener(this);
        open = findViewById(R.id.opencomplaints);
        closed = findViewById(R.id.closedcomplaints);
        Complaintsrv = findViewById(R.id.actionslist);
        // The category text doubles as the screen title.
        heading.setText(complaintcat);

    }


    /**
     * Builds a new adapter over the shared complaints list and applies the selected status before
     * attaching it, so a status chosen earlier survives a refresh.
     */
    private void setAdapters() {
        ComplaintsAdaptor = new ComplaintsAdaptor(context, complaints);
        ComplaintsAdaptor.filterstatus(statusselected);
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(context);
        Complaintsrv.setLayoutManager(mLayoutManager2);
        Complaintsrv.setAdapter(ComplaintsAdaptor);
    }

    /**
     * Sends one request per call; the progress dialog shown here is dismissed in both the success
     * and the failure callback.
     */
    private void getsameerapi() throws Exception {
        CommonUtils.showprogress(context, "Getting Violations details....");
        String user = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("username", "");
        String type = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_type", "");
        // Both bounds default to 0 when never stored and are sent as they are.
        fromdate = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getLong("from_date", 0L);
        todate = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getLong("to_date", 0L);
        String cons = "";
        // Users of type user (any case) send their own constituency, defaulting to empty; every
        // other type sends the selected one, defaulting to All.
        if (type.equalsIgnoreCase("user")) {
            cons = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("constituency", "");
        } else {
            cons = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("constituencysel", "All");
        }

        JsonObject object = new JsonObject();
        object.addProperty("staff_user_name", user);
        object.addProperty("user_type", type);
        object.addProperty("constituency", cons);
        object.addProperty("from_date", fromdate);
        object.addProperty("to_date", todate);
        object.addProperty("category", complaintcat);


        // enqueue runs the call asynchronously; its callbacks arrive later, after this method has
        // returned.
        Call<ApiComplaints> call = NetworkService.getApiService(context).getcomplaints(object);
        call.enqueue(new Callback<ApiComplaints>() {
            @Override
            public void onResponse(Call<ApiComplaints> call, Response<ApiComplaints> response) {

                CommonUtils.dismissprogress();
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            // Only a body whose toString is empty leads to the toast in the
                            // matching else branch below.
                            if (!response.body().toString().isEmpty()) {
                                if (response.body() != null) {
                                    if (response.body() != null) {
                                        // The list is cleared here, not on send, so the old rows
                                        // stay visible until new data arrives.
                                        complaints.clear();
                                        seasons.clear();
                                        // Reverses the body's own list in place before copying, so
                                        // complaints holds the entries in the opposite order to
                                        // the server's.
                                        Collections.reverse(response.body().getComplaintList());

                                        if (complaintcat.equalsIgnoreCase("Total")) {
                                            int opened = 0;
                                            // This local shadows the static closed TextView, which
                                            // is why the count is written through
                                            // Complaints_cat.closed further down.
                                            int closed = 0;
                                            for (int i = 0; i < response.body().getComplaintList().size(); i++) {

                                                complaints.add(response.body().getComplaintList().get(i));
                                                // Statuses matching neither the open nor the
                                                // completed string, ignoring case, are listed but
                                                // counted in neither total. With statuses open,
                                                // completed and pending, both totals read 1.
                                                if (response.body().getComplaintList().get(i).getStatus().equalsIgnoreCase(getString(R.string.open))) {
                                                    opened++;
                                                } else if (response.body().getComplaintList().get(i).getStatus().equalsIgnoreCase(getString(R.string.completed))) {
                                                    closed++;
                                                }

                                            }
                                            open.setText(String.valueOf(opened));
                                            Complaints_cat.closed.setText(String.valueOf(closed));
                                            // A new adapter is built on every response, so date
                                            // filters applied to the previous adapter do not carry
                                            // over; the selected status is applied again.
                                            setAdapters();
                                            ComplaintsAdaptor.notifyDataSetChanged();

                                        } else {

                                            int opened = 0;
                                            int closed = 0;
                                            for (int i = 0; i < response.body().getComplaintList().size(); i++) {
                                                // Compares the intent category with each complaint's
                                                // category ignoring case; non-matching rows are
                                                // neither listed nor counted.
                                                if (complaintcat.equalsIgnoreCase(response.body().getComplaintList().get(i).getCategory())) {

                                                    complaints.add(response.body().getComplaintList().get(i));
                                                    if (response.body().getComplaintList().get(i).getStatus().equalsIgnoreCase(getString(R.string.open))) {
                                                        opened++;
                                                    } else if (response.body().getComplaintList().get(i).getStatus().equalsIgnoreCase(getString(R.string.completed))) {
                                                        closed++;
                                                    }

                                                }

                                            }
                                            open.setText(String.valueOf(opened));
                                            Complaints_cat.closed.setText(String.valueOf(closed));
                                            setAdapters();
                                            ComplaintsAdaptor.notifyDataSetChanged();
                                        }
                                    } else {

                                        try {
                                            Toast.makeText(context, "No complaints found", Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            } else {

                                try {
                                    Toast.makeText(context, "No complaints found", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ApiComplaints> call, Throwable t) {
                try {
                    Toast.makeText(context, "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    // The period group and the category group are mutually exclusive: checking one clears the other
    private RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener() {
        // Fires on the period group, and also with -1 when that group is cleared, for example by
        // reset.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                // Removing listener2 while clearing stops it from firing and clearing this group
                // back, which would undo the choice just made.
                Complaints_cat.category.setOnCheckedChangeListener(null);
                Complaints_cat.category.clearCheck();
                Complaints_cat.category.setOnCheckedChangeListener(listener2);
            }


            // Any period choice, or a clear, disables the custom range and restores its
            // placeholder texts.
            Complaints_cat.from.setEnabled(false);
            Complaints_cat.to.setEnabled(false);
            Complaints_cat.from.setText("From");
            Complaints_cat.to.setText("To");

            // One day is 86,400,000 ms, a week 604,800,000 ms and a 30-day month 2,592,000,000 ms;
            // a -1 id matches no case and leaves timeminus unchanged.
            switch (checkedId) {
                case R.id.day:
                    timeminus = TimeUnit.DAYS.toMillis(1);
                    break;
                case R.id.week:
                    timeminus = TimeUnit.DAYS.toMillis(7);
                    break;
                case R.id.month:
                    timeminus = TimeUnit.DAYS.toMillis(30);
                    break;
            }

        }
    };

    private RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Mirrors listener1: the period group is cleared with listener1 detached, then
            // listener1 is restored.
            if (checkedId != -1) {
                Complaints_cat.daycat.setOnCheckedChangeListener(null);
                Complaints_cat.daycat.clearCheck();
                Complaints_cat.daycat.setOnCheckedChangeListener(listener1);
            }


            switch (checkedId) {
                // Seasonal only disables the range fields; Apply has no branch for it, so applying
                // with it checked shows the select-filter toast.
                case R.id.seasonal:
                    Complaints_cat.from.setEnabled(false);
                    Complaints_cat.to.setEnabled(false);
                    break;
                case R.id.time_interval:
                    // Only the time interval option lets the user open the date pickers on from
                    // and to.
                    Complaints_cat.from.setEnabled(true);
                    Complaints_cat.to.setEnabled(true);
                    break;
            }

        }
    };

    /**
     * Builds and shows a new popup on each call, rebinding every static widget field and listener;
     * the parameter hides the context field inside this method.
     */
    public void filter(Activity context) {

        LinearLayout viewGroup = context.findViewById(R.id.filterpop);
        LayoutInflater layoutInflater
                = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.filterpop, viewGroup);
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // WRAP_CONTENT here replaces the absolute size given to the window manager, so the 1 by 1
        // size set next does not limit the popup.
        popup.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(1);
        popup.setWidth(1);
        popup.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(10.0f);
        }
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(layout, Gravity.CENTER, 10, 10);
        from = layout.findViewById(R.id.from);
        to = layout.findViewById(R.id.to);
        season = layout.findViewById(R.id.season);
        viewApply = layout.findViewById(R.id.Apply);
        // All three start disabled; only the time interval option enables from and to, and nothing
        // in this class enables season.
        from.setEnabled(false);
        to.setEnabled(false);
        season.setEnabled(false);
        category = layout.findViewById(R.id.categoryrb);
        daycat = layout.findViewById(R.id.daycat);
        Button resett = layout.findViewById(R.id.reset);

        // Clears both groups, which fires the listeners with -1, resets the adapter's filters and
        // closes the popup.
        resett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Complaints_cat.from.setText("From");
                Complaints_cat.to.setText("To");
                Complaints_cat.season.setEnabled(false);
                Complaints_cat.category.clearCheck();
                Complaints_cat.daycat.clearCheck();
                try {
                    // Throws while no adapter exists yet; the catch turns that into the no-data
                    // toast.
                    ComplaintsAdaptor.resetfilter();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                }
                popup.dismiss();

            }
        });

        // Each group's listener clears the other group, so at most one option across both stays
        // checked.
        daycat.setOnCheckedChangeListener(listener1);

        category.setOnCheckedChangeListener(listener2);

        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked date is written straight into the tapped view as text that Apply
                // parses back.
                setDateTimeField(from);
            }
        });
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTimeField(to);
            }
        });

        viewApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Parsing accepts the unpadded month and day written by setDateTimeField, since
                // numeric fields read as many digits as are present.
                SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Day bounds are taken in UTC, so a picked day runs from UTC midnight, not local
                // midnight.
                dfm.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The window ends now. With a week's timeminus, for example, it starts 7 days
                // before now.
                long currentime = System.currentTimeMillis();

                // The category group is tested first; when time interval is checked the period
                // group was already cleared by listener2.
                if (category.getCheckedRadioButtonId() == R.id.time_interval) {
                    long fromdate = 0;
                    long todate = 0;
                    try {
                        // Picking the same day for both ends gives todate exactly 86,399,000 ms
                        // after fromdate, covering the whole day inclusive.
                        fromdate = dfm.parse(from.getText().toString() + " 00:00:00").getTime();
                        todate = dfm.parse(to.getText().toString() + " 23:59:59").getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Checks run in this order, so a failed to date with a valid from date hits
                    // the range message first.
                    if (fromdate > todate) {
                        Toast.makeText(getApplicationContext(), "please select a correct date range", Toast.LENGTH_LONG).show();
                    } else if (fromdate == 0) {
                        Toast.makeText(getApplicationContext(), "please select from date", Toast.LENGTH_LONG).show();
                    } else if (todate == 0) {
                        Toast.makeText(getApplicationContext(), "please select to date", Toast.LENGTH_LONG).show();
                    } else if (statusselected.equals("")) {
                        try {
                            ComplaintsAdaptor.filterdate(fromdate, todate);
                        } catch (Exception e) {
                            Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ComplaintsAdaptor.filterdatestatus(fromdate, todate, statusselected);
                        } catch (Exception e) {
                            Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                } else if (daycat.getCheckedRadioButtonId() == R.id.day) {
                    if (statusselected.equals("")) {
                        try {
                            ComplaintsAdaptor.filterdate(currentime - timeminus, currentime);
                        } catch (Exception e) {
                            Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ComplaintsAdaptor.filterdatestatus(currentime - timeminus, currentime, statusselected);
                        } catch (Exception e) {
                            Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                } else if (daycat.getCheckedRadioButtonId() == R.id.week) {
                    if (statusselected.equals("")) {
                        try {
                            ComplaintsAdaptor.filterdate(currentime - timeminus, currentime);
                        } catch (Exception e) {
                            Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ComplaintsAdaptor.filterdatestatus(currentime - timeminus, currentime, statusselected);
                        } catch (Exception e) {
                            Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                } else if (daycat.getCheckedRadioButtonId() == R.id.month) {
                    if (statusselected.equals("")) {
                        try {
                            ComplaintsAdaptor.filterdate(currentime - timeminus, currentime);
                        } catch (Exception e) {
                            Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ComplaintsAdaptor.filterdatestatus(currentime - timeminus, currentime, statusselected);
                        } catch (Exception e) {
                            Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Reached when nothing is checked or seasonal is checked.
                    Toast.makeText(context, R.string.selectfilter, Toast.LENGTH_SHORT).show();
                }
                // Set and followed by dismissal after every Apply press, whichever branch ran,
                // including the ones that only showed a warning toast.
                AppConstants.okclicked = true;
                popup.dismiss();
            }
        });


    }

    /**
     * Static and replaced on every setDateTimeField call; nothing else in this class reads it.
     */
    static Calendar mcurrentdate;

    /**
     * Opens a date picker starting at today and writes the chosen date into the given view.
     */
    private void setDateTimeField(TextView textview) {
        mcurrentdate = Calendar.getInstance();
        day = mcurrentdate.get(Calendar.DAY_OF_MONTH);
        month = mcurrentdate.get(Calendar.MONTH);
        year = mcurrentdate.get(Calendar.YEAR);
        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // monthOfYear is zero-based, so 2 becomes 3; no zero padding is added to month or
                // day.
                String Datee = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                textview.setText(Datee);


            }
        }, year, month, day);
        // Caps the picker at the current moment, so future dates cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * The outer catch absorbs anything the branches throw, including calls on an adapter that is
     * still null.
     */
    @Override
    public void onClick(View view) {
        try {


            switch (view.getId()) {
                case R.id.openbt:
                    // A total reading exactly "0" blocks the toggle and leaves the flags and
                    // filter as they were.
                    if (open.getText().toString().equals("0")) {
                        Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // First press selects open and drops any closed selection; a second press
                        // clears the status filter.
                        if (!doublepressactive) {
                            openbt.setForeground(getResources().getDrawable(R.drawable.shapesorthighlight));
                            closedbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            doublepressactive = true;
                            doublepressinactive = false;
                            try {
                                ComplaintsAdaptor.filterstatus(getString(R.string.open));
                            } catch (Exception e) {
                                Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            statusselected = getString(R.string.open);
                        } else {
                            openbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            doublepressactive = false;
                            try {
                                ComplaintsAdaptor.filterstatus("");
                            } catch (Exception e) {
                                Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            statusselected = "";
                        }
                    } else {
                        if (!doublepressactive) {
                            doublepressactive = true;
                            doublepressinactive = false;
                            try {
                                ComplaintsAdaptor.filterstatus(getString(R.string.open));
                            } catch (Exception e) {
                                Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            statusselected = getString(R.string.open);
                        } else {
                            doublepressactive = false;
                            try {
                                ComplaintsAdaptor.filterstatus("");
                            } catch (Exception e) {
                                Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            statusselected = "";
                        }
                    }
                    break;
                case R.id.closedbt:
                    // Mirrors the open case with the completed status and the closed flag.
                    if (closed.getText().toString().equals("0")) {
                        Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!doublepressinactive) {
                            openbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            closedbt.setForeground(getResources().getDrawable(R.drawable.shapesorthighlight));
                            doublepressinactive = true;
                            doublepressactive = false;
                            try {
                                ComplaintsAdaptor.filterstatus(getString(R.string.completed));
                            } catch (Exception e) {
                                Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            statusselected = getString(R.string.completed);
                        } else {
                            // Selecting closed already cleared the open highlight, so only this
                            // one is reset.
                            closedbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            doublepressinactive = false;
                            try {
                                ComplaintsAdaptor.filterstatus("");
                            } catch (Exception e) {
                                Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            statusselected = "";
                        }
                    } else {
                        if (!doublepressinactive) {
                            doublepressinactive = true;
                            doublepressactive = false;
                            try {
                                ComplaintsAdaptor.filterstatus(getString(R.string.completed));
                            } catch (Exception e) {
                                Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            statusselected = getString(R.string.completed);
                        } else {
                            doublepressinactive = false;
                            try {
                                ComplaintsAdaptor.filterstatus("");
                            } catch (Exception e) {
                                Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            statusselected = "";
                        }
                    }
                    break;
                // The popup needs the activity to inflate its layout, so this one is passed in.
                case R.id.filter:
                    filter(Complaints_cat.this);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
