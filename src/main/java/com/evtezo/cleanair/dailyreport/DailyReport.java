/*
 * Shows a summary of violations for a date range. On creation it reads the user's name, type and
 * team from the "MyPrefs" preferences, sets the heading, and requests the report for the current
 * moment. getdata saves the range to preferences and posts it with the user to the daily-report
 * endpoint. On success it refills the category list shared with dailycatAdaptor and fills the
 * count fields. The filter menu item opens a popup with two radio groups that clear each other:
 * one picks a relative period that sets timeminus, the other enables from/to fields filled by a
 * date picker. Apply turns the choice into a millisecond range, calls getdata and closes the
 * popup.
 */
package com.evtezo.cleanair.dailyreport;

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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.evtezo.cleanair.NavigationActivity;
import com.evtezo.cleanair.R;
import com.evtezo.cleanair.Utils.AppConstants;
import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.retrofit.NetworkService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyReport extends Fragment implements View.OnClickListener {

    private RecyclerView categoryrv;
    private dailycatAdaptor categoryAdaptor;
    /**
     * The same list instance is handed to dailycatAdaptor, so getdata must clear and refill it in
     * place rather than replace it, or the adapter would keep showing the old list.
     */
    private List<catlist.ComplaintsMadeByTeam> categories = new ArrayList<>();
    public static final String MyPREFERENCES = "MyPrefs";
    android.content.SharedPreferences sharedpreferences;
    TextView heading;
    /**
     * Millisecond offset subtracted from the current time for the day, week and month filters; it
     * stays 0 until a button in the daycat group is checked.
     */
    long timeminus = 0;
    /**
     * These static fields hold the popup's views and picker state and are shared by every instance
     * of this fragment; each filter call overwrites them.
     */
    static Toolbar toolbar;
    MenuItem trends, filter;
    static RadioGroup category;
    static RadioGroup daycat;
    static TextView from, to;
    static Calendar mcurrentdate;
    static int day, month, year;
    public static PopupWindow popup;
    private static DatePickerDialog datePickerDialog;
    String user_type;
    Button viewApply;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called, so the filter item would never appear or respond.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        NavigationActivity.setToolbar(getString(R.string.dailyreport));
        final View root = inflater.inflate(R.layout.fragment_daily_report, container, false);
        sharedpreferences = getContext().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);

        String constituencyname = getContext().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE).getString("constituency", "");
        String constituencynumber = getContext().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE).getString("constituency_number", "");
        heading = root.findViewById(R.id.heading);
        Log.e("user_types:::", getContext().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE).getString("user_type", ""));
        user_type = getContext().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE).getString("user_type", "");
        // Only the exact value "admin" gets the general heading; any other value, including the
        // empty default, gets the team heading built from the stored number and name.
        if (user_type.equals("admin")) {
            heading.setText("Summary of violations observed");
        } else {
            heading.setText("Summary of violations observed by team " + constituencynumber + " - " + constituencyname);
        }
        categoryrv = root.findViewById(R.id.dailyrepcat);
        // The adapter starts with the empty list; rows appear only after getdata's callback fills
        // it and calls notifyDataSetChanged.
        categoryAdaptor = new dailycatAdaptor(getContext(), categories);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        categoryrv.setLayoutManager(mLayoutManager);
        categoryrv.setAdapter(categoryAdaptor);

        // The first load passes the same instant as both ends of the range, so the server receives
        // equal from_date and to_date values.
        getdata(System.currentTimeMillis(), System.currentTimeMillis());


        return root;
    }

    /**
     * Both bounds are epoch milliseconds. They are saved to preferences before the request is
     * sent, so the stored range changes even if the request later fails.
     */
    private void getdata(long fromdate, long todate) {
        CommonUtils.showprogress(getContext(), "Getting Summary please wait...");
        SharedPreferences.Editor edit = sharedpreferences.edit();
        edit.putLong("from_date", fromdate);
        edit.putLong("to_date", todate);
        edit.apply();
        String username = getContext().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE).getString("username", "");
        String user_type = getContext().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE).getString("user_type", "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("staff_user_name", username);
        jsonObject.addProperty("from_date", fromdate);
        jsonObject.addProperty("to_date", todate);
        jsonObject.addProperty("user_type", user_type);
        // enqueue runs the request in the background and calls back on the main thread. The
        // progress dialog shown above is dismissed in every branch of both callbacks.
        NetworkService.getApiService(getContext()).getdaily(jsonObject).enqueue(new Callback<catlist>() {
            @Override
            public void onResponse(Call<catlist> call, Response<catlist> response) {
                try {
                    // A missing body makes response.body() null, which ends in the catch below and
                    // shows the same failure toast as a non-success status.
                    if (response.body().getStatus().equals("success")) {
                        categories.clear();
                        categories.addAll(response.body().getComplaintsMadeByTeam());
                        // getView() is null once the fragment's view is gone. That case also ends
                        // in the catch, which then shows no toast, and the progress dialog is still
                        // dismissed.
                        TextView visited = getView().findViewById(R.id.visited_val);
                        TextView violation = getView().findViewById(R.id.violations_val);
                        TextView challans = getView().findViewById(R.id.challans_val);
                        TextView challans_amt = getView().findViewById(R.id.challans_amt_val);
                        TextView from = getView().findViewById(R.id.from_val);
                        TextView to = getView().findViewById(R.id.to_val);
                        // The response getters are passed straight to setText, so they supply the
                        // text for each count field.
                        visited.setText(response.body().getVisitedcount());
                        violation.setText(response.body().getViolationscount());
                        challans.setText(response.body().getChallancount());
                        challans_amt.setText(response.body().getChallanamount());
                        from.setText(response.body().getFrom_date());
                        to.setText(response.body().getTo_date());
                        // Tells the RecyclerView that the shared list was replaced so it rebinds
                        // every row.
                        categoryAdaptor.notifyDataSetChanged();
                        CommonUtils.dismissprogress();
                    } else {
                        CommonUtils.showtoast(getContext(), "Failed to get Report");
                        CommonUtils.dismissprogress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showtoast(getContext(), "Failed to get Report");
                    CommonUtils.dismissprogress();
                }


            }

            @Override
            public void onFailure(Call<catlist> call, Throwable t) {
                try {
                    CommonUtils.showtoast(getContext(), "Error Please try again");
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void setDateTimeField(final TextView date) {

        // The picker opens on today's date each time, not on the date already shown in the field.
        mcurrentdate = Calendar.getInstance();
        day = mcurrentdate.get(Calendar.DAY_OF_MONTH);
        month = mcurrentdate.get(Calendar.MONTH);
        year = mcurrentdate.get(Calendar.YEAR);

        datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedyear, int selectedmonth, int selectedday) {
                // The month from the picker is zero-based, hence the +1. No zero padding is added,
                // so month index 2 and day 5 give "-3-5"; Apply later parses this text back with a
                // pattern.
                date.setText(selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday);

            }
        }, year, month, day);
        // Caps the picker at the current moment so no future date can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Of the three menu items looked up here, only filter is shown on this screen; trends and
        // filtertrends are hidden.
        trends = menu.findItem(R.id.trends);
        trends.setVisible(false);
        filter = menu.findItem(R.id.filter);
        filter.setVisible(true);
        MenuItem filtertrends = menu.findItem(R.id.filtertrends);
        filtertrends.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the filter item is handled and returns true. filtertrends has no statements and
        // falls into default, so it, action_settings and any other item return false and are left
        // to other handlers.
        switch (item.getItemId()) {
            case R.id.filter:
                try {
                    filter(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;


            case R.id.action_settings:
                break;
            case R.id.filtertrends:


            default:
                break;
        }

        return false;
    }

    public void filter(Activity context) {

        LinearLayout viewGroup =  context.findViewById(R.id.filterpop);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.filterpop, viewGroup);
        // The last argument makes the popup focusable, so it takes input and is closed by a touch
        // outside.
        DailyReport.popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Set content width and height
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(1);
        popup.setWidth(1);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setFocusable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(10.0f);
        }
        // Setting a background drawable is what lets the popup be dismissed by touching outside
        // it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(layout, Gravity.CENTER, 10, 10);

        from = layout.findViewById(R.id.from);
        to =  layout.findViewById(R.id.to);
        viewApply = layout.findViewById(R.id.Apply);
        // The date fields start disabled and are enabled only when the time_interval button is
        // checked.
        from.setEnabled(false);
        to.setEnabled(false);
        category = layout.findViewById(R.id.categoryrb);
        daycat = layout.findViewById(R.id.daycat);

        Button reset = layout.findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset restores the placeholder texts that Apply fails to parse as dates, clears
                // both groups and closes the popup without loading anything.
                from.setText("From");
                to.setText("To");
                category.clearCheck();
                daycat.clearCheck();
                popup.dismiss();

            }
        });
        // Each group gets a listener that clears the other group, so at most one option across
        // both groups stays checked.
        daycat.setOnCheckedChangeListener(listener1);
        category.setOnCheckedChangeListener(listener2);

        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeField(from);
            }
        });
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeField(to);
            }
        });

        viewApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selected dates are read as UTC days. The from bound is 00:00:00 and the to
                // bound 23:59:59, so one picked day spans 86,399,000 ms.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                // getTimeInMillis is the same epoch value in any time zone, so time is simply the
                // current instant.
                Calendar calander = Calendar.getInstance(TimeZone.getDefault());
                long time = calander.getTimeInMillis();
                // The custom range is checked first. If time_interval is set, the daycat group has
                // already been cleared by listener2.
                if (category.getCheckedRadioButtonId() == R.id.time_interval) {
                    Date fromDate;
                    Date toDate;
                    long fromt = 0;
                    long tot = 0;
                    try {
                        // A field still holding the placeholder text fails to parse. Its value
                        // then stays 0, and the catch lets the checks below choose a toast.
                        fromDate = formatter.parse(from.getText().toString() + " 00:00:00");
                        fromt = fromDate.getTime();
                        toDate = formatter.parse(to.getText().toString() + " 23:59:59");
                        tot = toDate.getTime();
                    } catch (Exception en) {
                        en.printStackTrace();
                    }
                    // If from parses but to does not, tot stays 0 and any later from date is
                    // greater, so this range message is shown. If from does not parse, the next
                    // check asks for the from date.
                    if (fromt > tot) {
                        Toast.makeText(getContext(), "please select a correct date range", Toast.LENGTH_LONG).show();
                    } else {
                        if (fromt == 0) {
                            Toast.makeText(getContext(), "please select from date", Toast.LENGTH_LONG).show();
                        } else {
                            if (tot == 0) {
                                Toast.makeText(getContext(), "please select to date", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    getdata(fromt, tot);

                                } catch (Exception e) {
                                    Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();

                                }
                            }

                        }
                    }
                } else if (daycat.getCheckedRadioButtonId() == R.id.day) {

                    try {
                        // timeminus was set by listener1 when this button was checked; for day it
                        // is 86,400,000 ms, giving the last 24 hours up to now.
                        getdata(time - timeminus, time);

                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();

                    }
                }  else if (daycat.getCheckedRadioButtonId() == R.id.week || daycat.getCheckedRadioButtonId() == R.id.month) {


                    try {
                        getdata(time - timeminus, time);

                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.no_datafilter), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();

                    }
                } else {
                    // Shown when neither group has a choice that selects a range, such as nothing
                    // checked or seasonal.
                    Toast.makeText(context, R.string.selectfilter, Toast.LENGTH_SHORT).show();
                }
                // This flag is set and the popup closes whatever the branch, including ones that
                // only showed a toast and loaded nothing.
                AppConstants.okclicked = true;
                popup.dismiss();

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the from view is routed to the picker here; the popup's from and to fields use
        // their own listeners set in filter.
        if (v.getId() == R.id.from) {
            setDateTimeField(from);
        }
    }

    private RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup groups, int checkedId) {
            // clearCheck also fires this listener with -1, so the guard stops a cleared group from
            // clearing the other one.
            if (checkedId != -1) {
                // detach the listener so clearing the other group does not call back here
                daycat.setOnCheckedChangeListener(null);
                /* this will clear the second group*/
                daycat.clearCheck();
                daycat.setOnCheckedChangeListener(listener1);


            }
            switch (checkedId) {
                case R.id.seasonal:

                    // Seasonal only disables the date fields; Apply has no branch for it and shows
                    // the select-filter toast.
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

    private RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // The same -1 guard as in listener2 keeps a cleared group from clearing the other
            // group.
            if (checkedId != -1) {
                // detach the listener so clearing the other group does not call back here
                category.setOnCheckedChangeListener(null);
                /* this will clear the second group*/
                category.clearCheck();
                category.setOnCheckedChangeListener(listener2);


            }

            // Choosing a relative period discards any typed range: the fields go back to disabled
            // placeholders, which Apply would fail to parse.
            from.setEnabled(false);
            to.setEnabled(false);
            from.setText("From");
            to.setText("To");
            // An id with no case, including -1 from a clear, leaves timeminus at its previous
            // value.
            switch (checkedId) {

                case R.id.month:
                    // 30 days is 2,592,000,000 ms, so Apply requests the 30 days before the moment
                    // it is pressed.
                    timeminus = TimeUnit.DAYS.toMillis(30);
                    break;
                case R.id.week:
                    // 7 days is 604,800,000 ms.
                    timeminus = TimeUnit.DAYS.toMillis(7);
                    break;
                case R.id.day:
                    timeminus = TimeUnit.DAYS.toMillis(1);
                    break;

            }
        }
    };
}
