/*
 * RecyclerView adapter that draws each reply in the chat_list layout, with its comment text,
 * timestamp and author name, and shows the side line. The replies list is held by reference from
 * Replies, so the row count and contents follow whatever that activity puts into the list before
 * it calls notifyDataSetChanged.
 */
package com.evtezo.cleanair.FAQ;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtezo.cleanair.R;

import java.util.ArrayList;

public class Replies_adaptor extends RecyclerView.Adapter<Replies_adaptor.MyViewHolder> {

    private final Context context;
    private final Activity activity;
    private final ArrayList<RepliesDatum.Reply> replies;

    public Replies_adaptor(Context context, Activity activity, ArrayList<RepliesDatum.Reply> replies)
    {
        this.context = context;
        this.activity = activity;
        this.replies = replies;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list, parent, false);


        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Replies_adaptor.MyViewHolder holder, final int position) {

        holder.message.setText(replies.get(position).getComment());
        holder.time.setText(replies.get(position).getTimeStamp());
        holder.name.setText(replies.get(position).getName());
        // Set on every bind because holders are recycled; ques_adaptor hides the same view in the
        // same layout, so the line is what marks a row as a reply.
        holder.sideline.setVisibility(View.VISIBLE);


    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView message;
        private TextView time;
        private TextView name;
        private View sideline;
        private LinearLayout llMain;

        MyViewHolder(View itemView) {
            super(itemView);

            getIds();

        }


        /**
         * Looks up the child views once per holder, so binding a recycled row does not search the
         * view tree again.
         */
        void getIds() {
            message = itemView.findViewById(R.id.message);
            time = itemView.findViewById(R.id.time);
            name = itemView.findViewById(R.id.name);
            sideline = itemView.findViewById(R.id.sideline);
            llMain = itemView.findViewById(R.id.llmain);

        }
    }


}
