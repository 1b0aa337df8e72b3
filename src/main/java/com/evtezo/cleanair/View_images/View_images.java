/*
 * Shows the images of one complaint in a three-column grid. onCreate reads the complaint id from
 * the launching intent, attaches an Imagesadapt over the images list, then calls getimages.
 * getimages posts the id as a JSON body through the Retrofit service and shows a progress dialog
 * until a callback returns. A success status refills the list and redraws the grid, while any
 * other status, an exception while reading the response or a network failure shows a toast.
 */
package com.evtezo.cleanair.View_images;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.evtezo.cleanair.R;
import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.retrofit.NetworkService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class View_images extends AppCompatActivity implements View.OnClickListener{
    private List<imageslist.imagelist> images = new ArrayList<>();
    RecyclerView gridView;
    private Imagesadapt imagesadapt;
    /**
     * Replaced in onCreate. If the intent has no "complaintid" extra, getStringExtra returns null,
     * and that null is what gets posted.
     */
    String complaint_id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_images);
        findViewById(R.id.back).setOnClickListener(this);
        complaint_id=getIntent().getStringExtra("complaintid");
        gridView = findViewById(R.id.list);
        // The span count of 3 puts three images in each grid row.
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter shares the images list itself, so the response handler refills it in place
        // with clear() and addAll(); assigning a new list here would leave the adapter showing the
        // old one.
        imagesadapt = new Imagesadapt(getApplicationContext(), images);
        gridView.setAdapter(imagesadapt);
        getimages();
    }


    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("test.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    private void getimages() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("complaint_id", complaint_id);
        // Both callbacks dismiss this dialog, so it closes on success, on an error status and on a
        // network failure.
        CommonUtils.showprogress(this,"Getting Image details please wait....");
        Call<imageslist> getDisList = NetworkService.getApiService(getApplicationContext()).getimages(
                jsonObject);
        // enqueue returns at once. On Android, Retrofit runs these callbacks on the main thread,
        // which is why they can touch the list, the adapter and toasts directly.
        getDisList.enqueue(new Callback<imageslist>() {
            @Override
            public void onResponse(Call<imageslist> call, Response<imageslist> response) {
                CommonUtils.dismissprogress();
                try {
                    // For a non-2xx HTTP response, body() is null. The NullPointerException that
                    // follows lands in the catch below and shows the same error toast. The status
                    // is matched ignoring case.
                    if(response.body().getStatus().equalsIgnoreCase("success")){
                        // Clearing before addAll keeps a repeated load from showing duplicate
                        // images.
                        images.clear();
                        images.addAll(response.body().getImageslist());
                        imagesadapt.notifyDataSetChanged();
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"Error Please try again",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Error Please try again",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<imageslist> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Please Check your connection", Toast.LENGTH_LONG).show();
                CommonUtils.dismissprogress();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Back finishes the activity and returns to whatever launched it.
            case R.id.back:finish();
            break;
            default:break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
