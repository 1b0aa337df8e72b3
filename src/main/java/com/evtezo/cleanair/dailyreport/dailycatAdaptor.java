package com.evtezo.cleanair.dailyreport;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtezo.cleanair.R;
import com.evtezo.cleanair.complaints.Complaints_cat;

import java.util.List;

/**
 * Lists violation categories with their counts. Tapping a row opens Complaints_cat for that
 * category.
 */
public class dailycatAdaptor extends RecyclerView.Adapter<dailycatAdaptor.MyViewHolder> {
    private final Context context;
    private final List<catlist.ComplaintsMadeByTeam> arlRequests;

    public dailycatAdaptor(Context context, List<catlist.ComplaintsMadeByTeam> arlRequests) {
        this.context = context;
        // Keeps the caller's list rather than a copy. The owner changes it and must call
        // notifyDataSetChanged for the rows to follow.
        this.arlRequests = arlRequests;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflating our custom recycler item layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dailyreportcustom, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //Binding data with our viewholder non static view which is child of recycler item layout
        Log.e("position_here:::", String.valueOf(position));
        holder.catname.setText(arlRequests.get(position).getName());
        holder.catcount.setText(arlRequests.get(position).getValue());
        // The listener is replaced on each bind. The captured position is the one from bind time,
        // and notifyDataSetChanged rebinds, which keeps it matched to the list.
        holder.llmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Complaints_cat.class);
                // The receiving screen reads the category under the key "complaintcat".
                intent.putExtra("complaintcat", arlRequests.get(position).getName());
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {

        return arlRequests.size();
    }


    //Our viewholder class which tells that a menuitem in recycler view will have three views
    class MyViewHolder extends RecyclerView.ViewHolder {
        //Our non static views in recycler item layout

        private TextView catname;
        private TextView catcount;
        private LinearLayout llmain;


        MyViewHolder(View itemView) {
            super(itemView);
            getIds();
        }

        void getIds() {
            //instantiate views from the recycler view holder class
            catname = itemView.findViewById(R.id.catname);
            catcount = itemView.findViewById(R.id.catcount);
            llmain = itemView.findViewById(R.id.llmain);
        }

    }
}
