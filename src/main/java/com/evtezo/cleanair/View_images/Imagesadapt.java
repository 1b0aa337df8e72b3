/*
 * Feeds a list of image entries into a RecyclerView. Each row loads its entry's URL into an
 * ImageView through CommonUtils.setimagefirst, and a tap on the row starts fullimage with that
 * entry's URL and name. The constructor keeps the caller's list reference, so the caller changes
 * that list's contents and calls notifyDataSetChanged to refresh the rows.
 */
package com.evtezo.cleanair.View_images;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtezo.cleanair.R;
import com.evtezo.cleanair.Utils.CommonUtils;

import java.util.List;

public class Imagesadapt extends RecyclerView.Adapter<Imagesadapt.MyViewHolder> {
    private String uide;
    private final Context context;
    private final List<imageslist.imagelist> arlRequests;

/**
 * Holds the two views of one inflated row, looked up once here so that each rebinding reuses them.
 */
class MyViewHolder extends RecyclerView.ViewHolder {
    private ImageView image;
    private LinearLayout llMain;

    MyViewHolder(View view) {
        super(view);
        getIds();
    }

    void getIds() {
        image = itemView.findViewById(R.id.images);
        llMain = itemView.findViewById(R.id.llmain);
    }

}

public Imagesadapt(Context context, List<imageslist.imagelist> arlRequests) {
    this.context = context;
    this.arlRequests = arlRequests;
}

@Override
public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Passing parent with attachToRoot false gives the row the grid's layout params, while
    // RecyclerView attaches the row itself.
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.imagesadapt, parent, false);
    return new MyViewHolder(view);
}

@Override
public void onBindViewHolder(MyViewHolder holder, final int position) {
    CommonUtils.setimagefirst(context,arlRequests.get(position).getUrl(),holder.image);

    // Tapping an image opens it full screen
    holder.llMain.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, fullimage.class);
            // These extra keys must match the ones fullimage reads.
            intent.putExtra("imageurl",arlRequests.get(position).getUrl());
            intent.putExtra("imagename",arlRequests.get(position).getName());
            // View_images passes an application context, and starting an activity from a
            // non-activity context needs this flag or startActivity throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    });

}



@Override
public int getItemCount() {
    return arlRequests.size();
}
}
