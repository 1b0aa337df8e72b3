/*
 * Shows and records one day's attendance for the team number stored in MyPrefs. onCreateView fixes
 * team and today and calls getnames, which fills members from user_list and checks each row whose
 * name appears in present. Submit sends the names of the checked rows, found by position in
 * members, together with the same team and date and the stored username. It then shows the
 * server's message.
 */
package com.evtezo.cleanair.attendence;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.evtezo.cleanair.NavigationActivity;
import com.evtezo.cleanair.R;
import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.retrofit.NetworkService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Today's attendance of the stored team: its members, each with a check box, checked when already
 * marked present; Submit marks the checked ones present.
 */
public class attendance extends Fragment implements View.OnClickListener {

    /**
     * SharedPreferences file that holds the team number and the username.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    ListView namelist;
    /**
     * Backing list of adapt. Its positions are the ListView's, which lets the check states map
     * back to names.
     */
    ArrayList<String> members = new ArrayList<>();
    ArrayAdapter<String> adapt;
    /**
     * Both are set once per view, so both requests use the same team and yyyy-MM-dd date, even
     * when Submit comes after midnight.
     */
    String team = "", today = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NavigationActivity.setToolbar(getString(R.string.attendance));
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        // Empty string when no team number is stored.
        team = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("constituency_number", "");
        today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ((TextView) view.findViewById(R.id.date)).setText(today);
        namelist = view.findViewById(R.id.namelist);
        // Multiple choice mode makes getCheckedItemPositions keep one flag per row for Submit.
        namelist.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        adapt = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, members);
        namelist.setAdapter(adapt);
        view.findViewById(R.id.submit).setOnClickListener(this);
        // Runs on every view creation, so coming back to the page reloads the list and its checks.
        getnames();
        return view;
    }

    private void getnames() {
        JsonObject req = new JsonObject();
        req.addProperty("team_no", team);
        req.addProperty("date", today);
        CommonUtils.showprogress(getContext(), "Getting team members please wait....");
        NetworkService.getApiService(getContext()).getattendence(req).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                CommonUtils.dismissprogress();
                try {
                    // Cleared first so that a reload replaces the names rather than appending to
                    // them.
                    members.clear();
                    for (JsonElement name : response.body().getAsJsonArray("user_list")) {
                        members.add(name.getAsString());
                    }
                    adapt.notifyDataSetChanged();
                    // A missing present array gives null here. With at least one member the loop
                    // then throws, so the names show unchecked with an error toast.
                    JsonArray present = response.body().getAsJsonArray("present");
                    for (int i = 0; i < members.size(); i++) {
                        // JsonArray.contains compares with equals, and a JsonPrimitive string
                        // equals another one with the same text, so a row is checked only when
                        // present lists that exact name.
                        namelist.setItemChecked(i, present.contains(new JsonPrimitive(members.get(i))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showtoast(getContext(), "Error Please try again");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                CommonUtils.dismissprogress();
                CommonUtils.showtoast(getContext(), "Please Check your connection");
            }
        });
    }

    @Override
    public void onClick(View v) {
        SharedPreferences prefs = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        JsonArray present = new JsonArray();
        // Positions that were never checked read as false from this array.
        SparseBooleanArray checked = namelist.getCheckedItemPositions();
        for (int i = 0; i < members.size(); i++) {
            if (checked.get(i)) {
                // Names rather than positions are sent; unchecked members are simply left out of
                // present.
                present.add(members.get(i));
            }
        }
        JsonObject req = new JsonObject();
        req.addProperty("team_no", team);
        req.addProperty("date", today);
        // Username defaults to an empty string when it is not stored.
        req.addProperty("username", prefs.getString("username", ""));
        req.add("present", present);
        CommonUtils.showprogress(getContext(), "Marking attendance please wait....");
        NetworkService.getApiService(getContext()).postattendance(req).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                CommonUtils.dismissprogress();
                try {
                    // The message is shown whatever the status, and the list and its checks are
                    // not reloaded.
                    CommonUtils.showtoast(getContext(), response.body().get("message").getAsString());
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showtoast(getContext(), "Error Please try again");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                CommonUtils.dismissprogress();
                CommonUtils.showtoast(getContext(), "Error Please try again");
            }
        });
    }
}
