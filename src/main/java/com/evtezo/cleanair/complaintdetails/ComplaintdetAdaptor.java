/*
 * Binds each complaint action to a row showing its time converted to the device's time zone, the
 * action text and a colour bar for its status. Rows are read straight from the list given to the
 * constructor, which is kept by reference, so getItemCount and onBindViewHolder both follow that
 * list.
 */
package com.evtezo.cleanair.complaintdetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtezo.cleanair.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@SuppressWarnings("ALL")
public class ComplaintdetAdaptor extends RecyclerView.Adapter<ComplaintdetAdaptor.MyViewHolder> {

// Lists the actions recorded for a complaint

    private final Context context;
    /**
     * Same list object as the caller's. RecyclerView learns of later changes only through notify
     * calls.
     */
    private final List<ApiComplaintdetails.Action> arlRequests;
    /**
     * A separate copy of the rows taken when the adapter is built.
     */
    private ArrayList<ApiComplaintdetails.Action> arraylist;
    private ArrayList<ApiComplaintdetails.Action> temp;

    private String uide;

    public ComplaintdetAdaptor(Context context, List<ApiComplaintdetails.Action> arlRequests,String uide) {
        this.context = context;
        this.arlRequests = arlRequests;
        this.arraylist = new ArrayList<>();
        this.temp = new ArrayList<>();
        this.arraylist.addAll(arlRequests);
        this.uide = uide;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.complaintdetadaptor, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // A new formatter is built for each row because it is switched below from parsing in UTC
        // to formatting in the local zone.
        SimpleDateFormat DT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate = null;
        // Strips "T" and "Z" so "yyyy-MM-ddTHH:mm:ssZ" parses with the pattern above. The value is
        // UTC, so it is read in UTC.
        String time = arlRequests.get(position).getTime();
        time = time.replace("T"," ");
        time = time.replace("Z","");
        DT.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A parse failure is only printed, and startDate then stays null.
        try {
            startDate = DT.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The same formatter is reused for output in the device's time zone, for example
        // "05-Jan-2024 03:15 PM" in 12-hour form with AM/PM.
        DT.setTimeZone(TimeZone.getDefault());
        DT.applyPattern("dd-MMM-yyyy hh:mm aa");
        holder.date.setText(DT.format(startDate));
        // getActionTaken supplies the row text, while getStatus only chooses the colour.
        String statusdet = arlRequests.get(position).getActionTaken();
        holder.status.setText(statusdet);

        // Status is compared case-insensitively with the string resources. Any other status shows
        // the bar without a colour.
        if (arlRequests.get(position).getStatus().equalsIgnoreCase(context.getString(R.string.open))) {
            holder.statuscol.setBackgroundColor(context.getResources().getColor(R.color.open));

        } else if (arlRequests.get(position).getStatus().equalsIgnoreCase(context.getString(R.string.completed))) {
            holder.statuscol.setBackgroundColor(context.getResources().getColor(R.color.resolved));
        } else {
            // Resource 0 clears the background, so a recycled row does not keep the colour from
            // its earlier position.
            holder.statuscol.setBackgroundResource(0);
        }

    }

    @Override
    public int getItemCount() {
        // One row per action in the shared list.
        return arlRequests.size();
    }

    // View Holder Class
    class MyViewHolder extends RecyclerView.ViewHolder {


        View statuscol;
        private TextView date, status;
        private LinearLayout llMain;

        MyViewHolder(View itemView) {
            super(itemView);

            getIds();
        }

        /**
         * Looks up the row views once per holder so that binding does not search the layout again.
         */
        void getIds() {

            date = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.statusdet);
            statuscol = itemView.findViewById(R.id.statuscol);
            llMain = itemView.findViewById(R.id.llmain);

        }
    }
}
