/*
 * Shows a list of complaints fetched from a server, with counts of open and completed ones, and
 * lets the user narrow the list by status and by date. When the view is created, a "user" account
 * fetches at once with its stored constituency. Any other account first gets a spinner of
 * constituencies read from the stored login data, and each selection saves "constituencysel" and
 * fetches again. Each response is reversed, copied into the shared complaints list, counted, and
 * bound to a new adapter. Two buttons toggle a status kept in statusselected, and the filter popup
 * applies a day/week/month window or a From/To interval, combined with that status, to the same
 * adapter.
 */
package com.evtezo.cleanair.complaints;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evtezo.cleanair.Login.ApiLogin;
import com.evtezo.cleanair.NavigationActivity;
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
 * The fragment itself handles clicks on the two status buttons. The popup's radio-group listeners
 * are separate fields further down.
 */
public class Complaints extends Fragment implements View.OnClickListener {
    View rootView;
    Spinner teamspin;
    LinearLayout spin;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    private Context context;
    private ComplaintsAdaptor ComplaintsAdaptor;
    LinearLayout openbt, closedbt;
    /**
     * Hold the open and completed counts as text. onClick reads this text, and a count of "0"
     * blocks filtering by that status.
     */
    public static TextView open, closed;
    private RecyclerView Complaintsrv;
    /**
     * An empty string means no status filter. Otherwise it holds the localized open or completed
     * string, which setAdapters applies again and Apply combines with the date range.
     */
    private String statusselected = "";
    /**
     * Shared between fetches: it is cleared and refilled on each successful response and handed to
     * every new adapter.
     */
    private List<ComplaintList> complaints = new ArrayList<>();
    /**
     * Each flag marks whether its button is the active status filter. Setting one clears the
     * other, so a second press on the same button turns the filter off.
     */
    private boolean doublepressactive = false, doublepressinactive = false;
    List<String> seasons =new ArrayList<>();
    public static PopupWindow popup;
    MenuItem filter,trends;
    /**
     * Static references to the latest popup's views. The radio listeners and Reset/Apply handlers
     * reach the views through them, and each call to filter() rebinds them.
     */
    static RadioGroup category,daycat;
    static Spinner season;
    static TextView from, to;
    Button viewApply;
    static int year;
    static int month;
    static int day;
    static Calendar mcurrentdate;
    /**
     * Length in milliseconds of the preset window that ends now, set by the day/week/month radio
     * group. It stays 0 until one of those is picked.
     */
    long timeminus=0;
    private static DatePickerDialog datePickerDialog;
    /**
     * Backing list for the constituency spinner, filled from the login data for non-user accounts.
     */
    List<String> teamlst=new ArrayList<>();
    ArrayAdapter teamspinadapt;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so the filter item would neither show nor open the popup.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate layout
        rootView = inflater.inflate(R.layout.fragment_complaints, container, false);
        // MyPrefs holds username, user_type, constituency and the spinner's selection
        // "constituencysel", which the request reads.
        sharedpreferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        teamspin = rootView.findViewById(R.id.teamlist);
        spin =  rootView.findViewById(R.id.spin);

        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        openbt = rootView.findViewById(R.id.openbt);
        closedbt = rootView.findViewById(R.id.closedbt);
        openbt.setOnClickListener(this);
        closedbt.setOnClickListener(this);
        open = rootView.findViewById(R.id.opencomplaints);
        closed = rootView.findViewById(R.id.closedcomplaints);
        Complaintsrv = rootView.findViewById(R.id.actionslist);

        NavigationActivity.setToolbar(getString(R.string.track));
        // The match ignores case. A missing user_type reads as "" and takes the spinner branch.
        String usertype = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_type", "");//No I18N
        if (usertype.equalsIgnoreCase("user")) {
            // A "user" has one stored constituency, so the spinner is hidden and the request runs
            // immediately.
            spin.setVisibility(View.GONE);
            //call sameer api for track page
            try {
                // Exceptions thrown while building the request are only printed, which leaves the
                // list empty.
                getsameerapi();
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            try {
                // The login data is a stored JSON string parsed into ApiLogin, and its
                // constituency entries become the spinner items.
                ApiLogin login = new Gson().fromJson(CommonUtils.getDatastring(getContext(), AppConstants.logindata), ApiLogin.class);//No I18N
                // The adapter wraps teamlst before the list is filled. The notifyDataSetChanged
                // call below makes the spinner show the added names.
                teamspinadapt = new ArrayAdapter(getContext(), R.layout.spinner_item, teamlst);//No I18N
                teamspinadapt.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                //setting the adapter to spinner--module level
                teamspin.setAdapter(teamspinadapt);
                teamlst.clear();
                // If the constituency list is absent, size() throws, the error is caught here, and
                // the spinner stays empty.
                try {
                    for (int i = 0; i < login.getConstituency().size(); i++) {
                        teamlst.add(login.getConstituency().get(i).getConstituency());
                    }
                    teamspinadapt.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A Spinner usually reports its initial selection as well, so this listener also
                // makes the first fetch for non-user accounts.
                teamspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        try {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            // The choice is saved before the fetch because the request reads
                            // "constituencysel" back from preferences rather than taking it as an
                            // argument.
                            editor.putString("constituencysel", parent.getSelectedItem().toString());//No I18N
                            editor.apply();
                            getsameerapi();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    //setting the adapter
    private void setAdapters() {
        // A new adapter is created on each successful response. The button and popup filters act
        // on whichever instance is current, and a status still selected on the buttons is applied
        // to it again.
        ComplaintsAdaptor = new ComplaintsAdaptor(context, complaints);
        ComplaintsAdaptor.filterstatus(statusselected);
        // Every new adapter also gets a fresh vertical layout manager.
        LinearLayoutManager mVertical
                = new LinearLayoutManager(context);
        Complaintsrv.setLayoutManager(mVertical);
        Complaintsrv.setAdapter(ComplaintsAdaptor);
    }

    //api call for track compalints
    private void getsameerapi() throws Exception {
        // Both callbacks dismiss this progress dialog: onResponse does it first, onFailure after
        // its toast.
        CommonUtils.showprogress(context, "Getting Violations details....");
        String user = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("username", "");//No I18N
        String user_type = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_type", "");//No I18N
        String regs = "";
        //adding the data to the api
        if (user_type.equalsIgnoreCase("user")) {
            //api call will have the set values to  uer
            regs = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("constituency", "");//No I18N
        } else {
            //api call will have the set values to superuser--set to all
            regs = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("constituencysel", "All");//No I18N
        }
        //complaints request call
        JsonObject object = new JsonObject();
        // Dates and category are sent empty. Date and status narrowing happen on the device,
        // through the adapter's filter methods.
        object.addProperty("staff_user_name", user);//No I18N
        object.addProperty("user_type", user_type);//No I18N
        object.addProperty("constituency", regs);//No I18N
        object.addProperty("from_date", "");//No I18N
        object.addProperty("to_date", "");//No I18N
        object.addProperty("category", "");//No I18N
        // enqueue runs the call asynchronously. Retrofit on Android delivers the callbacks on the
        // main thread, so they can touch the views.
        Call<ApiComplaints> complaintsCall = NetworkService.getApiService(context).getcomplaints(object);//No I18N
         complaintsCall.enqueue(new Callback<ApiComplaints>() {
            @Override
            public void onResponse(Call<ApiComplaints> call, Response<ApiComplaints> response) {
                // Dismissed before any parsing so the dialog closes even if reading the body
                // throws below.
                CommonUtils.dismissprogress();
                if (response != null) {
                    try {
                        if (response.body() != null) {

                            if (!response.body().toString().isEmpty()) {
                                if (response.body() != null) {
                                    if (response.body() != null) {
                                        int openc = 0, closec = 0;
                                        complaints.clear();
                                        seasons.clear();
                                        //sorting values---reversing values
                                        Collections.reverse(response.body().getComplaintList());
                                        complaints.addAll(response.body().getComplaintList());
                                        // Statuses are matched, ignoring case, against the
                                        // localized open and completed strings. Others count
                                        // toward neither, so with statuses Open, Completed and
                                        // Pending the totals show 1 and 1 for 3 items.
                                        for (int k = 0; k < response.body().getComplaintList().size(); k++) {
                                            if (response.body().getComplaintList().get(k).getStatus().equalsIgnoreCase(getString(R.string.open))) {
                                                openc = openc + 1;
                                            } else if (response.body().getComplaintList().get(k).getStatus().equalsIgnoreCase(getString(R.string.completed))) {
                                                closec = closec + 1;
                                            }
                                        }
                                        //setting open and closec complaints and setting to adaptor
                                        open.setText(String.valueOf(openc));//No I18N
                                        closed.setText(String.valueOf(closec));//No I18N
                                        // A new adapter is created before notifyDataSetChanged, so
                                        // the notify goes to the adapter just bound.
                                        setAdapters();
                                        ComplaintsAdaptor.notifyDataSetChanged();
                                    } else {
                                        try {
                                            //empty adaptors and no values if response is wrong
                                            Toast.makeText(context, "No complaints found", Toast.LENGTH_LONG).show();//No I18N
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            } else {
                                try {
                                    //empty adaptors and no values if response is wrong
                                    Toast.makeText(context, "No complaints found", Toast.LENGTH_LONG).show();//No I18N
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
                    //empty adaptors and no values if response is wrong
                    Toast.makeText(context, "Error Please try again", Toast.LENGTH_LONG).show();//No I18N
                    CommonUtils.dismissprogress();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

/**
 * The menu items come from the hosting activity's menu, which this method does not inflate. This
 * screen only toggles their visibility, keeping filter and hiding the two trend items.
 */
@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    trends = menu.findItem(R.id.trends);
    trends.setVisible(false);
    filter = menu.findItem(R.id.filter);
    filter.setVisible(true);
    MenuItem filtertrends = menu.findItem(R.id.filtertrends);
    filtertrends.setVisible(false);
    super.onCreateOptionsMenu(menu, inflater);

}

/**
 * Builds a new filter popup each time, rebinds the static view fields, and wires Reset, the two
 * radio groups, the From/To pickers and Apply. Apply turns the choice into a millisecond range for
 * the adapter.
 */
public void filter(final Activity context) {
    //create a popup for date selection--has once selections
    LinearLayout viewGroup = context.findViewById(R.id.filterpop);
    LayoutInflater layoutInflater
            = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View popupView = layoutInflater.inflate(R.layout.filterpop, viewGroup);

    // create the popup window
    int width = LinearLayout.LayoutParams.WRAP_CONTENT;
    int height = LinearLayout.LayoutParams.WRAP_CONTENT;
    boolean focusable = true; // lets taps outside the popup also dismiss it
    popup = new PopupWindow(popupView, width, height, focusable);
    popup.setWindowLayoutMode(width, height);
    popup.setHeight(1);
    popup.setWidth(1);
    popup.setFocusable(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        popup.setElevation(10);
    }
    popup.setBackgroundDrawable(new BitmapDrawable());
    // show the popup window
    // which view you pass in doesn't matter, it is only used for the window token
    popup.showAtLocation(popupView, Gravity.CENTER, 10, 10);

    from = popupView.findViewById(R.id.from);
    to = popupView.findViewById(R.id.to);
    season = popupView.findViewById(R.id.season);
    viewApply = popupView.findViewById(R.id.Apply);
    // From/To and the season spinner start disabled. Only checking time_interval, in listener2,
    // enables From and To.
    from.setEnabled(false);
    to.setEnabled(false);
    season.setEnabled(false);
    category = popupView.findViewById(R.id.categoryrb);
    daycat = popupView.findViewById(R.id.daycat);
    Button Reset = popupView.findViewById(R.id.reset);
    // Reset restores the labels, clears both radio groups and asks the adapter to drop its
    // filters. Before the first successful response the adapter is still null, and the toast
    // reports that. statusselected and the button highlights are left unchanged.
    Reset.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            from.setText("From");
            to.setText("To");
            season.setEnabled(false);
            category.clearCheck();
            daycat.clearCheck();
            try {
                ComplaintsAdaptor.resetfilter();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
            }
            popup.dismiss();
        }
    });
    //radio -group current date add to id
    daycat.setOnCheckedChangeListener(listener1);
    //radio group time interval and seasonal --on change action listener
    category.setOnCheckedChangeListener(listener2);
    //on click listener for from and to
    from.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //calling set time
            setDateTimeField(from);
        }
    });
    to.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //calling set time
            setDateTimeField(to);
        }
    });
//action listener for day category and time interval
    viewApply.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //get selected time
            String dateFormat = "yyyy-MM-dd HH:mm:ss";//No I18N
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            //current date set to the date selector
            long currenttime = System.currentTimeMillis();
            if (category.getCheckedRadioButtonId() == R.id.time_interval) {
                long fromtime = 0, endtime = 0;
                try {
                    // A label still reading "From" or "To" fails to parse, and its time stays 0.
                    // If only From parses, endtime is 0, so the range check below fires before the
                    // missing-date checks.
                    fromtime = formatter.parse(from.getText().toString() + " 00:00:00").getTime();//No I18N
                    // The end is set to 23:59:59 so the whole To day falls inside the range.
                    endtime = formatter.parse(to.getText().toString() + " 23:59:59").getTime();//No I18N
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //checking the date selection constraints
                if (fromtime > endtime) {
                    Toast.makeText(getContext(), "please select a correct date range", Toast.LENGTH_LONG).show();//No I18N
                } else if (fromtime == 0) {
                    Toast.makeText(getContext(), "please select from date", Toast.LENGTH_LONG).show();//No I18N
                } else if (endtime == 0) {
                    Toast.makeText(getContext(), "please select to date", Toast.LENGTH_LONG).show();//No I18N
                } else
                {
                    //if interval--status null
                    if (statusselected.equals("")) {
                        try {
                            ComplaintsAdaptor.filterdate(fromtime, endtime);
                        } catch (Exception e) {
                            Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ComplaintsAdaptor.filterdatestatus(fromtime, endtime, statusselected);
                        } catch (Exception e) {
                            Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
            }
            else if (daycat.getCheckedRadioButtonId()==R.id.day) {
                if (statusselected.equals("")) {
                    try {
                        ComplaintsAdaptor.filterdate(currenttime-timeminus, currenttime);
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ComplaintsAdaptor.filterdatestatus(currenttime-timeminus,currenttime, statusselected);
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

            }
            else if (daycat.getCheckedRadioButtonId()==R.id.week) {
                if (statusselected.equals("")) {
                    try {
                        ComplaintsAdaptor.filterdate(currenttime-timeminus, currenttime);
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ComplaintsAdaptor.filterdatestatus(currenttime-timeminus,currenttime, statusselected);
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }           else if (daycat.getCheckedRadioButtonId()==R.id.month) {
                if (statusselected.equals("")) {
                    try {
                        ComplaintsAdaptor.filterdate(currenttime-timeminus, currenttime);
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ComplaintsAdaptor.filterdatestatus(currenttime-timeminus,currenttime, statusselected);
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

            } else {
                Toast.makeText(context, R.string.selectfilter, Toast.LENGTH_SHORT).show();
            }
            // The flag is set and the popup closed on every path, including after a validation
            // toast.
            AppConstants.okclicked = true;
            popup.dismiss();
        }
    });
}

    /**
     * Handles the day/week/month group. Checking one of these clears the interval/seasonal group
     * so that only one kind of filter is selected at a time.
     */
    private RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // clearCheck reports checkedId -1. For that case the other group is left alone.
            // Listener2 is detached while clearing its group, so its own clearing logic does not
            // fire and uncheck this group again.
            if (checkedId != -1) {
                category.setOnCheckedChangeListener(null);
                category.clearCheck();
                category.setOnCheckedChangeListener(listener2);
            }
            // Preset windows ignore From/To, so those fields are disabled and given back their
            // placeholder text.
            from.setEnabled(false);
            to.setEnabled(false);
            from.setText("From");
            to.setText("To");
            switch (checkedId) {
                case R.id.day:
                    // One day is 86,400,000 ms, and the 30-day month is 2,592,000,000 ms.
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
    /**
     * Mirror of listener1 for the interval/seasonal group. Checking either option clears the
     * day/week/month group with listener1 detached.
     */
    private RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId != -1) {
                daycat.setOnCheckedChangeListener(null);
                daycat.clearCheck();
                daycat.setOnCheckedChangeListener(listener1);
            }
            // Only time_interval enables the From/To pickers. Seasonal disables them and leaves
            // the season spinner disabled.
            switch (checkedId) {
                case R.id.seasonal:
                    from.setEnabled(false);
                    to.setEnabled(false);
                    break;
                case R.id.time_interval:
                    from.setEnabled(true);
                    to.setEnabled(true);
                    break;

            }
        }
    };
//date selected for complaints window
private void setDateTimeField(final TextView textview) {
    mcurrentdate = Calendar.getInstance();
    day = mcurrentdate.get(Calendar.DAY_OF_MONTH);
    month = mcurrentdate.get(Calendar.MONTH);
    year = mcurrentdate.get(Calendar.YEAR);
    datePickerDialog = new DatePickerDialog(context,
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Display Selected date in textbox
                    textview.setText(year + "-" + (month + 1) + "-" + (dayOfMonth));
                }
            }, year, month, day);
    //no dates after today can be picked
    datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
    datePickerDialog.show();
}

    /**
     * Only the filter item is handled here, returning true. Every other id returns false, leaving
     * that item to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //called on the popup window
        switch (id) {
            case R.id.trends:
                break;
            case R.id.action_settings:
                break;
            case R.id.filter:
                try {
                    filter(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.filtertrends:
                break;

        }

        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.closedbt:

                    // A count of "0" only shows a toast and leaves the filter, flags and highlight
                    // unchanged.
                    if (closed.getText().toString().equals("0")) {
                        Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    } else {
                        // View.setForeground needs API 23 (M). Older devices run the same toggle
                        // logic without the highlight.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!doublepressinactive) {
                            openbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            closedbt.setForeground(getResources().getDrawable(R.drawable.shapesorthighlight));
                            doublepressinactive = true;
                            doublepressactive = false;
                            try {
                                // The adapter is null before the first successful response, and
                                // the toast covers that case. statusselected is still updated
                                // afterward, so setAdapters applies it once data arrives.
                                ComplaintsAdaptor.filterstatus(getString(R.string.completed));
                            } catch (Exception e) {
                                Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            statusselected = getString(R.string.completed);
                        } else {
                            // Second press on Completed: the highlight and flag are cleared, and
                            // the empty status shows all items again.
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
                    }
                        else
                        {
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
                    }
                    break;
                case R.id.openbt:
                    // Same toggle for Open, gated on the open count and mirroring the Completed
                    // branch with the flags swapped.
                    if (open.getText().toString().equals("0")) {
                        Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    } else {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
                        }
                        else
                        {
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
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
