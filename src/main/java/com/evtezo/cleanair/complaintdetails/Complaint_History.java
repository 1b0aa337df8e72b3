/*
 * Lists the action history of one complaint. onCreate reads the complaint id and related extras
 * from the Intent, and populatedata then calls the same details endpoint that ComplaintDetails
 * uses. It gathers the actions of every returned entry into one list and hands that list to
 * ComplaintdetAdaptor in a vertical RecyclerView.
 */
package com.evtezo.cleanair.complaintdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.evtezo.cleanair.R;
import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.retrofit.NetworkService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class Complaint_History extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs";
    private ComplaintdetAdaptor ComplaintdetAdaptor;
    /**
     * Only status has an initializer; getStringExtra below replaces it with null if the extra is
     * missing.
     */
    String stored_user_name,stored_user_id, agency_id,id,complaint,source,status = "";
    private RecyclerView Actionsrv;
    /**
     * Holds the actions of all entries in the order received; the adapter is given this same list
     * object.
     */
    private ArrayList<ApiComplaintdetails.Action> ApiComplaintdetailslist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint__history);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        stored_user_id = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_id", "");
        stored_user_name = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_name", "");
        agency_id = getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("agency_id","");

        // Missing extras come back as null rather than throwing.
        try {
            Intent intent = getIntent();
            id = intent.getStringExtra("complaintid");
            complaint = intent.getStringExtra("summary");
            source = intent.getStringExtra("source");
            status = intent.getStringExtra("status");
        }catch (Exception e){
            e.printStackTrace();
        }

        String img_url = getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("img_url","");

        Actionsrv = findViewById(R.id.detailslist);
        populatedata();
    }

    /**
     * Shows progress, posts {"complaint_id": id} and builds the adapter only after the actions of
     * all entries are merged. Each reply path dismisses the progress dialog.
     */
    private void populatedata() {
        CommonUtils.showprogress(Complaint_History.this,"Getting details please wait...");
        // This local shadows the field of the same name and defaults to "false" instead of an
        // empty string when no user is stored; this is the value passed to the adapter.
        String stored_user_id = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_id", "false");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("complaint_id", id);
        Call<ApiComplaintdetails> req = NetworkService.getApiService(this).getcomplaintsdetails(jsonObject);
        req.enqueue(new Callback<ApiComplaintdetails>() {
            @Override
            public void onResponse(@NonNull Call<ApiComplaintdetails> call, @NonNull Response<ApiComplaintdetails> response) {
                try {

                    if (!response.body().getComplaintList().isEmpty()) {
                        for (int i = 0; i < response.body().getComplaintList().size(); i++) {

                            // addAll throws on an entry with no action list. The catch then shows
                            // "No data found" and no adapter is set, even if earlier entries were
                            // added.
                            ApiComplaintdetailslist.addAll(response.body().getComplaintList().get(i).getAction());
                        }
                        ComplaintdetAdaptor = new ComplaintdetAdaptor(Complaint_History.this, ApiComplaintdetailslist, stored_user_id);
                        Actionsrv.setAdapter(ComplaintdetAdaptor);
                        // The list draws once both the adapter and the layout manager are in
                        // place.
                        Actionsrv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        CommonUtils.dismissprogress();
                    } else {
                        Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
                        CommonUtils.dismissprogress();
                    }
                }catch (Exception e){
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
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
