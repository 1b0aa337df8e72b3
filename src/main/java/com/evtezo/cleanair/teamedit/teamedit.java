/*
 * Runs a three-tab screen for adding a member to a team, deleting a member and moving a member
 * between teams. On creation it binds four team spinners to one shared adapter and fetches the
 * team list once. That fetch fills the displayed names and a name-to-number map, which every later
 * request uses to turn a chosen name into a team number. Picking a team in the delete or
 * transfer-from spinner fetches that team's members. Each submit button builds one JSON body
 * tagged add, delete or update and posts it to the same edit endpoint, then shows the server's
 * message.
 */
package com.evtezo.cleanair.teamedit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evtezo.cleanair.Login.ApiLogin;
import com.evtezo.cleanair.NavigationActivity;
import com.evtezo.cleanair.R;
import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.retrofit.NetworkService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class teamedit extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    Button submitadd, submitdelete, submittransfer;
    Spinner addtoteam, select_team_delete, transfer_treamfrom, transfer_teamto, select_member_delete, transfer_memberselect;
    EditText membername;
    TextView addbutton, deletebutton, transferbutton;
    LinearLayout addcontent, deletecontent, transfercontent;
    /**
     * Shared by all four team spinners. ArrayAdapter keeps the list it was given, so clearing or
     * filling team and then notifying this adapter refreshes every team spinner at once.
     */
    ArrayAdapter<String> adapt;
    ArrayList<String> team = new ArrayList<>();
    /**
     * Members of the team picked in the delete section, shown through adaptmem.
     */
    ArrayList<String> members = new ArrayList<>();
    ArrayAdapter<String> adaptmem;
    // The transfer section lists the members of its own "from" team.
    ArrayList<String> transfermembers = new ArrayList<>();
    ArrayAdapter<String> adapttransfermem;
    /**
     * Maps a displayed team name to the team number the server expects. If two teams share a name,
     * the last one put wins, while the team list still shows both entries.
     */
    Map<String, String> team_map = new HashMap<>();
    ApiLogin alllists;
    public static final String MyPREFERENCES = "MyPrefs";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teamedit, container, false);
        NavigationActivity.setToolbar(getString(R.string.team_edit));

        // The adapters must exist before the spinners are bound, and they stay bound to these same
        // list objects for the fragment's life. The lists are only ever cleared and refilled,
        // never replaced.
        adapt = new ArrayAdapter<>(getContext(), R.layout.customspinner, team);
        adaptmem = new ArrayAdapter<>(getContext(), R.layout.customspinner, members);
        adapttransfermem = new ArrayAdapter<>(getContext(), R.layout.customspinner, transfermembers);
        addtoteam = view.findViewById(R.id.addtoteam);
        addtoteam.setAdapter(adapt);
        select_team_delete = view.findViewById(R.id.select_team_delete);
        select_team_delete.setAdapter(adapt);
        transfer_treamfrom = view.findViewById(R.id.transfer_treamfrom);
        transfer_treamfrom.setAdapter(adapt);
        transfer_teamto = view.findViewById(R.id.transfer_teamto);
        transfer_teamto.setAdapter(adapt);
        select_member_delete = view.findViewById(R.id.select_member_delete);
        select_member_delete.setAdapter(adaptmem);
        transfer_memberselect = view.findViewById(R.id.transfer_memberselect);
        transfer_memberselect.setAdapter(adapttransfermem);
        // Only these two spinners load members. The add and transfer-to spinners just supply a
        // team number at submit time. Spinner also reports its first selection once the list
        // fills, so a team load can start member fetches for both sections.
        select_team_delete.setOnItemSelectedListener(this);
        transfer_treamfrom.setOnItemSelectedListener(this);

        membername = view.findViewById(R.id.member_name);


        submitdelete = view.findViewById(R.id.submitdelete);
        submitadd = view.findViewById(R.id.submitadd);
        submittransfer = view.findViewById(R.id.submittransfer);
        submitadd.setOnClickListener(this);
        submittransfer.setOnClickListener(this);
        submitdelete.setOnClickListener(this);

        addbutton = view.findViewById(R.id.addbutton);
        deletebutton = view.findViewById(R.id.deletebutton);
        transferbutton = view.findViewById(R.id.transferbutton);
        addcontent = view.findViewById(R.id.addcontent);
        deletecontent = view.findViewById(R.id.deletecontent);
        transfercontent = view.findViewById(R.id.transfercontent);

        // The add tab is the default. Each tab listener below shows one section, hides the other
        // two and swaps the highlight colours so that exactly one tab looks pressed.
        addcontent.setVisibility(View.VISIBLE);
        deletecontent.setVisibility(View.GONE);
        transfercontent.setVisibility(View.GONE);
        addbutton.setBackgroundResource(R.color.colorPrimaryDark);
        addbutton.setTextColor(getResources().getColor(R.color.white));
        deletebutton.setBackgroundResource(R.color.white);
        deletebutton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        transferbutton.setBackgroundResource(R.color.white);
        transferbutton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));


        addbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addcontent.setVisibility(View.VISIBLE);
                deletecontent.setVisibility(View.GONE);
                transfercontent.setVisibility(View.GONE);
                addbutton.setBackgroundResource(R.color.colorPrimaryDark);
                addbutton.setTextColor(getResources().getColor(R.color.white));
                deletebutton.setBackgroundResource(R.color.white);
                deletebutton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                transferbutton.setBackgroundResource(R.color.white);
                transferbutton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        });

        deletebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletecontent.setVisibility(View.VISIBLE);
                addcontent.setVisibility(View.GONE);
                transfercontent.setVisibility(View.GONE);
                deletebutton.setBackgroundResource(R.color.colorPrimaryDark);
                deletebutton.setTextColor(getResources().getColor(R.color.white));
                addbutton.setBackgroundResource(R.color.white);
                addbutton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                transferbutton.setBackgroundResource(R.color.white);
                transferbutton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        });

        transferbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transfercontent.setVisibility(View.VISIBLE);
                deletecontent.setVisibility(View.GONE);
                addcontent.setVisibility(View.GONE);
                transferbutton.setBackgroundResource(R.color.colorPrimaryDark);
                transferbutton.setTextColor(getResources().getColor(R.color.white));
                addbutton.setBackgroundResource(R.color.white);
                addbutton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                deletebutton.setBackgroundResource(R.color.white);
                deletebutton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        });

        // Started last, after every view and adapter exists, because the callbacks write into the
        // adapters and the listeners react to the new selection.
        getData();
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // Reads the name from the spinner rather than from position i. team_map turns it into
            // a number, and an unknown name gives null, which Gson sends as a JSON null.
            String selected = adapterView.getSelectedItem().toString();
            // Routes the result into the list that backs the spinner that changed. A transfer-from
            // pick fills transfermembers; any other caller fills members.
            if (adapterView == transfer_treamfrom) {
                getmembers(team_map.get(selected), transfermembers, adapttransfermem);
            } else {
                getmembers(team_map.get(selected), members, adaptmem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitadd:
                // Only an empty field is rejected. The text is sent exactly as typed. Delete and
                // transfer send whatever their spinners hold, or an empty name if nothing is
                // selected.
                if (!membername.getText().toString().equals("")) {
                    submit("add");
                } else {
                    Toast.makeText(getContext(), "Please enter member name", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.submitdelete:
                submit("delete");
                break;
            case R.id.submittransfer:
                submit("update");
                break;
        }
    }

    /**
     * Loads the team list. Every outcome clears or refills team and notifies adapt: success with
     * data, a non-success status, a parse error or a network failure.
     */
    private void getData() {
        // Each callback path below calls dismissprogress before anything else, so the indicator is
        // closed whichever branch runs.
        CommonUtils.showprogress(getContext(), "Fetching Team Details please wait");
        Call<Apigetteam> call = NetworkService.getApiService(getContext()).getdata();
        call.enqueue(new Callback<Apigetteam>() {
            @Override
            public void onResponse(@NonNull Call<Apigetteam> call, @NonNull Response<Apigetteam> response) {
                CommonUtils.dismissprogress();
                try {
                    // For a non-2xx reply Retrofit gives a null body, so this throws. The outer
                    // catch then clears the list and shows a generic error.
                    if (response.body().getStatus().equals("success")) {
                        team.clear();
                        try {
                            // Fills the display list and the lookup map in step. For example, an
                            // entry with constituency "A" and number "3" adds "A" to the spinners
                            // and maps "A" to "3".
                            for (int i = 0; i < response.body().getTeamList().size(); i++) {
                                team.add(response.body().getTeamList().get(i).getConstituency());
                                team_map.put(response.body().getTeamList().get(i).getConstituency(),
                                        response.body().getTeamList().get(i).getNumber());
                            }
                            adapt.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        team.clear();
                        adapt.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    team.clear();
                    adapt.notifyDataSetChanged();
                    CommonUtils.showtoast(getContext(), "Error occurred please try again");
                }
            }

            // A network failure leaves the spinners empty rather than showing stale teams.
            @Override
            public void onFailure(@NonNull Call<Apigetteam> call, @NonNull Throwable t) {
                CommonUtils.dismissprogress();
                team.clear();
                adapt.notifyDataSetChanged();
                CommonUtils.showtoast(getContext(), "Error occurred please check your network");
            }
        });
    }


    /**
     * Fetches one team's members into whichever list and adapter the caller passes. This lets the
     * delete and transfer sections share one request path while keeping separate lists.
     */
    private void getmembers(String team_no, final ArrayList<String> memberlist, final ArrayAdapter<String> memberadapter) {
        JsonObject jsonObject = new JsonObject();
        // team_no may be null if the selected name was missing from team_map. It is still sent, as
        // a JSON null.
        jsonObject.addProperty("team_no", team_no);
        CommonUtils.showprogress(getContext(), "Fetching Team member Details please wait");
        Call<JsonObject> call = NetworkService.getApiService(getContext()).getmembers(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                CommonUtils.dismissprogress();
                try {
                    // A missing status key or a null body throws here, and the catch below empties
                    // the list.
                    if (response.body().get("status").getAsString().equals("success")) {
                        memberlist.clear();
                        JsonArray jsonArray = response.body().getAsJsonArray("user_list");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Each element must be a JSON primitive. An object or array element
                            // throws, and the catch leaves the member spinner empty.
                            memberlist.add(jsonArray.get(i).getAsString());

                        }

                        memberadapter.notifyDataSetChanged();

                    } else {
                        // A non-success status empties the list so the spinner does not keep
                        // members of the previously chosen team.
                        memberlist.clear();
                        memberadapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    memberlist.clear();
                    memberadapter.notifyDataSetChanged();
                    CommonUtils.showtoast(getContext(), "Error occurred please try again");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                CommonUtils.dismissprogress();
                memberlist.clear();
                memberadapter.notifyDataSetChanged();
                CommonUtils.showtoast(getContext(), "Error occurred please check your network");
            }
        });
    }


    /**
     * Builds one request body for all three actions: key plus name, team_no and to_team_no. For
     * example, moving member "X" from team "A" (number "3") to "B" (number "5") sends key
     * "update", team_no "3", name "X" and to_team_no "5".
     */
    private void submit(String key) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("key", key);
        // Defaults to empty strings. If a spinner has no selection, getSelectedItem returns null,
        // toString throws, the catch leaves the field empty, and the request is still sent.
        String team_no = "", name = "", to_team_no = "";

        switch (key) {
            case "add":
                try {
                    name = membername.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A name absent from team_map makes team_no null, and addProperty then writes
                    // JSON null rather than an empty string.
                    team_no = team_map.get(addtoteam.getSelectedItem().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                jsonObject.addProperty("name", name);
                jsonObject.addProperty("team_no", team_no);
                // Add and delete always send an empty to_team_no, so the body has the same keys
                // for every action.
                jsonObject.addProperty("to_team_no", "");


                break;
            case "delete":
                try {
                    // The team comes from the delete section's team spinner, and the name comes
                    // from its member spinner, which that team's selection filled.
                    team_no = team_map.get(select_team_delete.getSelectedItem().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    name = select_member_delete.getSelectedItem().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                jsonObject.addProperty("team_no", team_no);
                jsonObject.addProperty("name", name);
                jsonObject.addProperty("to_team_no", "");

                break;
            case "update":
                try {
                    team_no = team_map.get(transfer_treamfrom.getSelectedItem().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    name = transfer_memberselect.getSelectedItem().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The destination team is not checked against the source, so the same team can
                    // be sent for both.
                    to_team_no = team_map.get(transfer_teamto.getSelectedItem().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                jsonObject.addProperty("team_no", team_no);
                jsonObject.addProperty("name", name);
                jsonObject.addProperty("to_team_no", to_team_no);

                break;
        }


        // Submits the body and reports back through a toast. The team and member lists are not
        // reloaded afterwards.
        CommonUtils.showprogress(getContext(), "Submitting Team Updates please wait");
        Call<JsonObject> call = NetworkService.getApiService(getContext()).editteam(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                CommonUtils.dismissprogress();
                try {
                    // The server's message is shown before status is checked, so both success and
                    // failure replies are displayed. A null body or missing message goes to the
                    // generic error instead.
                    CommonUtils.showtoast(getContext(), response.body().get("message").getAsString());
                    if (response.body().get("status").getAsString().equals("success")) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showtoast(getContext(), "Error occurred please try again");
                }
            }

            // On a network failure nothing is retried. Only the progress indicator is closed and a
            // network error toast is shown.
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                CommonUtils.dismissprogress();
                CommonUtils.showtoast(getContext(), "Error occurred please check your network");
            }
        });

    }
}
