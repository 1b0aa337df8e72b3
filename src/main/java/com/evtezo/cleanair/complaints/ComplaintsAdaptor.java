/*
 * Feeds a RecyclerView with complaint rows and narrows the shown list by status, by logged-on date
 * range, or by both. The list given to the constructor is kept by reference, and every row is
 * bound from it. Each filter clears and refills that list in place, then notifies the view. A full
 * copy taken at construction lets resetfilter and each date filter start again from all
 * complaints, and the items matched by the last date filter are kept so a following status filter
 * works within that range. The date filters and reset also write open and completed counts into
 * text views held statically by Complaints.
 */
package com.evtezo.cleanair.complaints;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtezo.cleanair.R;
import com.evtezo.cleanair.complaintdetails.ComplaintDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * single adaptor is used for filters also.
 */

public class ComplaintsAdaptor extends RecyclerView.Adapter<ComplaintsAdaptor.MyViewHolder> {

    private final Context context;
    /**
     * The caller's list itself, not a copy: clear and add here change it for the caller too, and
     * getItemCount and binding read it.
     */
    private final List<ComplaintList> arlRequests;
    /**
     * arraylist is the working source for status filtering and is reset to all complaints by the
     * date filters and reset. savelist holds the full set from construction and is only read
     * afterward. temp, when non-empty, is taken as the source instead of arraylist.
     */
    private ArrayList<ComplaintList> arraylist, temp, savelist;
    /**
     * Complaints that fell inside the last non-zero date range. It is empty after a reset, an
     * all-zero range or a range with no match, and in those cases filterstatus leaves arraylist
     * alone.
     */
    private ArrayList<ComplaintList> filterlist = new ArrayList<>();

    public ComplaintsAdaptor(Context context, List<ComplaintList> arlRequests) {
        this.context = context;
        this.arlRequests = arlRequests;
        arraylist = new ArrayList<>();
        temp = new ArrayList<>();
        savelist = new ArrayList<>();
        // Both copies are taken before any filter runs, because later filters clear the list they
        // were copied from.
        arraylist.addAll(arlRequests);
        savelist.addAll(arlRequests);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sameercomplaintsadaptor, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.action.setText(arlRequests.get(position).getActionTaken());
        holder.complaint.setText(arlRequests.get(position).getDescription());
        holder.consti.setText(arlRequests.get(position).getConstituency());
        holder.cat.setText(arlRequests.get(position).getCategory());
        // The T separator becomes a space and any Z is removed, so text of the form
        // yyyy-MM-ddTHH:mm:ssZ appears as yyyy-MM-dd HH:mm:ss.
        holder.takenon.setText(arlRequests.get(position).getActionTakenOn().replace("T", " ").replace("Z", ""));
        holder.cmpnid.setText(arlRequests.get(position).getComplaintId());
        // A status other than open or completed gets the button's default accent tint.
        if (arlRequests.get(position).getStatus().equalsIgnoreCase(context.getString(R.string.open))) {
            holder.status.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.open)));
        } else if (arlRequests.get(position).getStatus().equalsIgnoreCase(context.getString(R.string.completed))) {
            holder.status.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.resolved)));
        } else {
            holder.status.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent)));
        }
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read from the list when the click happens, at the bound position, and
                // open the details screen for that complaint.
                Intent in = new Intent(context, ComplaintDetails.class);
                in.putExtra("complaintid", arlRequests.get(position).getComplaintId());
                in.putExtra("summary", arlRequests.get(position).getDescription());
                in.putExtra("source", arlRequests.get(position).getSource());
                context.startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the row count follows each filter once notifyDataSetChanged
        // runs.
        return arlRequests.size();
    }


    /**
     * Filter the complaints based on status.
     *
     * @param value status of a complaint,either open or completed.
     */

    public void filterstatus(String value) {

        try {

            String charText = value.toLowerCase(Locale.getDefault());
            Log.e("chartext", charText);
            try {
                // When a date range is active, the status filter starts from its matches. For
                // example, Open after a range holding 5 complaints shows only the open ones among
                // those 5.
                if (filterlist.size() != 0) {
                    arraylist.clear();
                    arraylist.addAll(filterlist);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<ComplaintList> lstarraylist = new ArrayList<>();
            if (temp.size() == 0) {
                lstarraylist.addAll(arraylist);
            } else {
                lstarraylist.addAll(temp);
            }
            arlRequests.clear();
            // An empty status shows the whole source unfiltered.
            if (charText.length() == 0) {
                if (temp.size() == 0) {
                    arlRequests.addAll(arraylist);
                } else {
                    arlRequests.addAll(temp);
                }
            } else {
                for (ComplaintList wp : lstarraylist) {
                    // The match is exact apart from case, so a status such as completed does not
                    // match open.
                    if (wp.getStatus().toLowerCase().equalsIgnoreCase(charText)) {
                        arlRequests.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reset the filters and show all complaints.
     */
    public void resetfilter() {
        // The list is refilled from the full copy, and the counts below are computed from it.
        arlRequests.clear();
        // The date range is dropped too, so a later status filter covers every complaint.
        arraylist.clear();
        arraylist.addAll(savelist);
        filterlist.clear();
        try {
            arlRequests.addAll(savelist);

            //setting value of open and closed complaints.
            int open = 0;
            int closed = 0;

            for (ComplaintList wp : arlRequests) {
                if (wp.getStatus().equalsIgnoreCase(context.getString(R.string.open))) {
                    open = open + 1;
                } else if (wp.getStatus().equalsIgnoreCase(context.getString(R.string.completed))) {
                    closed = closed + 1;
                }
            }

            // With no complaints at all, the counts are left as they were.
            if (arlRequests.size() != 0) {
                try {
                    // Failures writing the counts are printed and ignored, so the list still
                    // refreshes.
                    Complaints.open.setText(String.valueOf(open));
                    Complaints.closed.setText(String.valueOf(closed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filter the complaints based on date.
     *
     * @param fromtimestamp timestamp of the initial date to be filtered.
     * @param totimestamp   timestamp of the final date to be filtered.
     */
    public void filterdate(long fromtimestamp, long totimestamp) {
        // Each date filter restarts from all complaints, so successive ranges do not narrow one
        // another. filterlist is rebuilt below from this range's matches only.
        arraylist.clear();
        arraylist.addAll(savelist);
        filterlist.clear();

        ArrayList<ComplaintList> lstarraylist = new ArrayList<>();
        if (temp.size() == 0) {
            lstarraylist.addAll(arraylist);
        } else {
            lstarraylist.addAll(temp);
        }
        arlRequests.clear();

        //setting value of open and closed complaints.
        int open = 0;
        int closed = 0;

        // Both bounds 0 means no date range: everything is shown and filterlist stays empty.
        if (fromtimestamp == 0 && totimestamp == 0) {

            if (temp.size() == 0) {
                arlRequests.addAll(arraylist);
            } else {
                arlRequests.addAll(temp);
            }

        } else {

            for (ComplaintList wp : lstarraylist) {
                // The logged-on text is split at T, rejoined with a space and read as UTC. parse
                // reads only from the start of the text, so anything after the seconds, such as Z,
                // is ignored. A value that fails to parse keeps timestamp 0.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String[] itemdate = wp.getLoggedOn().split("T");
                String x = itemdate[0] + " " + itemdate[1];
                long timestamp = 0;
                try {
                    Date mDate = sdf.parse(x);
                    timestamp = mDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Both bounds are inclusive and in milliseconds since the epoch, so a complaint
                // logged exactly at totimestamp is kept.
                if (timestamp >= fromtimestamp && timestamp <= totimestamp) {
                    arlRequests.add(wp);
                    // Matches also go to filterlist, so a later filterstatus stays within this
                    // range.
                    filterlist.add(wp);

                    if (wp.getStatus().equalsIgnoreCase(context.getString(R.string.open))) {
                        open = open + 1;
                    } else if (wp.getStatus().equalsIgnoreCase(context.getString(R.string.completed))) {
                        closed = closed + 1;
                    }
                }
            }

        }

        // On an empty result the counts are not refreshed; the emptied list is shown with the toast.
        if (arlRequests.size() != 0) {
            try {
                // With both timestamps 0 nothing was counted, so the counts are left unchanged.
                if (fromtimestamp != 0 || totimestamp != 0) {
                    Complaints.open.setText(String.valueOf(open));
                    Complaints.closed.setText(String.valueOf(closed));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
            Toast.makeText(context, "No data available for selected filter", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Filter the complaints based on date and status.
     */
    public void filterdatestatus(long fromtimestamp, long totimestamp, String status) {

        // The status is lowercased here before being passed on to filterstatus, whose comparison
        // ignores case.
        String charText = status.toLowerCase(Locale.getDefault());
        arraylist.clear();
        arraylist.addAll(savelist);
        filterlist.clear();

        ArrayList<ComplaintList> lstarraylist = new ArrayList<>();
        if (temp.size() == 0) {
            lstarraylist.addAll(arraylist);
        } else {
            lstarraylist.addAll(temp);
        }
        arlRequests.clear();

        //setting value of open and closed complaints.
        int open = 0;
        int closed = 0;

        // As in filterdate, both bounds 0 skips date matching and keeps every complaint.
        if (fromtimestamp == 0 && totimestamp == 0) {

            if (temp.size() == 0) {
                arlRequests.addAll(arraylist);
            } else {
                arlRequests.addAll(temp);
            }

        } else {

            for (ComplaintList wp : lstarraylist) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String[] itemdate = wp.getLoggedOn().split("T");
                String x = itemdate[0] + " " + itemdate[1];
                long timestamp = 0;
                try {
                    Date mDate = sdf.parse(x);
                    timestamp = mDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The bounds are inclusive, and only matches enter filterlist, which filterstatus
                // then narrows.
                if (timestamp >= fromtimestamp && timestamp <= totimestamp) {
                    arlRequests.add(wp);
                    filterlist.add(wp);

                    if (wp.getStatus().equalsIgnoreCase(context.getString(R.string.open))) {
                        open = open + 1;
                    } else if (wp.getStatus().equalsIgnoreCase(context.getString(R.string.completed))) {
                        closed = closed + 1;
                    }
                }
            }

        }

        // The counts shown are for the date range before the status is applied. When the range
        // matches nothing, the status is not applied and the empty list is shown with the toast.
        if (arlRequests.size() != 0) {
            try {
                if (fromtimestamp != 0 || totimestamp != 0) {
                    Complaints.open.setText(String.valueOf(open));
                    Complaints.closed.setText(String.valueOf(closed));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // filterstatus narrows arraylist to filterlist, applies the status and notifies the
            // view itself. With both bounds 0, filterlist is empty, so the status is applied to
            // all complaints.
            filterstatus(charText);
        } else {
            notifyDataSetChanged();
            Toast.makeText(context, "No data available for selected filter", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Holds one row's views, looked up once when the holder is created, so binding only sets text
     * and tint.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView action, complaint, consti, cat, takenon, cmpnid;
        private FloatingActionButton status;
        private LinearLayout llMain;

        MyViewHolder(View view) {
            super(view);
            getIds();
        }

        /**
         * initialize all views
         */
        void getIds() {
            // Each id must exist in the row layout inflated by onCreateViewHolder, since binding
            // calls these views directly.
            action = itemView.findViewById(R.id.action);
            complaint = itemView.findViewById(R.id.complaint);
            takenon = itemView.findViewById(R.id.takenon);
            consti = itemView.findViewById(R.id.consti);
            cat = itemView.findViewById(R.id.cat);
            status = itemView.findViewById(R.id.status);
            llMain = itemView.findViewById(R.id.llmain);
            cmpnid = itemView.findViewById(R.id.campaignid);
        }
    }
}
