/*
 * RecyclerView adapter for the Questions fragment's list, drawing each question in the chat_list
 * layout with its text, timestamp and author name and with the side line hidden. Tapping a row
 * opens Replies for that question, passing its fields as Intent extras. The questions list is held
 * by reference, so the fragment's clear-and-refill followed by notifyDataSetChanged is what
 * updates the rows.
 */
package com.evtezo.cleanair.FAQ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtezo.cleanair.R;

import java.util.ArrayList;

public class ques_adaptor extends RecyclerView.Adapter<ques_adaptor.MyViewHolder> {

    private final Context context;
    private final Activity activity;
    private final ArrayList<ChatDatum.CampaignList> questions;

    public ques_adaptor(Context context, Activity activity, ArrayList<ChatDatum.CampaignList> questions)
    {
        this.context = context;
        this.activity = activity;
        this.questions = questions;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list, parent, false);


        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.message.setText(questions.get(position).getCampaignFaq());
        holder.time.setText(questions.get(position).getTimeStamp());
        holder.name.setText(questions.get(position).getName());
        // Hidden on every bind because the shared chat_list layout is also used by
        // Replies_adaptor, where the line is shown.
        holder.sideline.setVisibility(View.GONE);

        // A new listener replaces the old one on each bind, so a recycled row opens the question
        // it now shows.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The extra keys match what Replies.onCreate reads; "id" carries the question id
                // that Replies sends back as question_id.
                context.startActivity(new Intent(context,Replies.class)
                        .putExtra("name",questions.get(position).getName())
                        .putExtra("message",questions.get(position).getCampaignFaq())
                        .putExtra("date",questions.get(position).getTimeStamp())
                        .putExtra("id",questions.get(position).getCampaignFaqId())
                        .putExtra("category",questions.get(position).getCategory()));

            }
        });

    }

    @Override
    public int getItemCount() {
        return questions.size();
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
         * Looks up the child views once per holder, so later binds reuse the same references.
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
