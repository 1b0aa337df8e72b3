/*
 * Shows one image full screen with its name. Both values come from the intent extras that
 * Imagesadapt sets. ImageMatrixTouchHandler lets the user pinch to zoom the image.
 */
package com.evtezo.cleanair.View_images;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.evtezo.cleanair.R;
import com.evtezo.cleanair.Utils.CommonUtils;

public class fullimage extends AppCompatActivity {
    ImageView image;String url="";TextView nametv;String name="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullimage);
        Intent intent=getIntent();
        url=intent.getStringExtra("imageurl");
        name=intent.getStringExtra("imagename");
        image=findViewById(R.id.image);
        nametv=findViewById(R.id.name);
        image.setOnTouchListener(new ImageMatrixTouchHandler(getApplicationContext()));
        // If the "imagename" extra is missing, name is null and the TextView shows empty text.
        nametv.setText(name);
        CommonUtils.setimagefirst(getApplicationContext(),url,image);
    }
}
