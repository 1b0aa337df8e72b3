/*
 * Shows one question, passed in as Intent extras by ques_adaptor, together with its replies, and
 * posts new replies to it. onCreate reads the extras, fills the header views, attaches the reply
 * list to a RecyclerView and then calls getChat once to load the replies. getChat and sendMessage
 * send the profile fields from MyPrefs plus the question's category and id. On a "success" reply
 * they replace the reply list and scroll to its end. The home button and the back key both close
 * the screen.
 */
package com.evtezo.cleanair.FAQ;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.evtezo.cleanair.R;
import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.retrofit.NetworkService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Replies extends AppCompatActivity implements View.OnClickListener {

	/**
	 * onCreate overwrites each of these with getStringExtra, which yields null for a missing
	 * extra; category and uid then go into every request.
	 */
	String namelev="",datelev="",msglev="",uid="",category="";
	TextView name,subject, message;
	EditText messageet;
	ArrayList<RepliesDatum.Reply> replies = new ArrayList<>();
	private RecyclerView repliesrv;
	public static final String MyPREFERENCES = "MyPrefs" ;
	private Replies_adaptor repliesadaptor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replies);

		ImageView home = findViewById(R.id.home);
		home.setOnClickListener(this);

		ImageView send = findViewById(R.id.send);
		send.setOnClickListener(this);

		Intent in = getIntent();
		namelev = in.getStringExtra("name");
		datelev = in.getStringExtra("date");
		msglev = in.getStringExtra("message");
		uid = in.getStringExtra("id");
		category = in.getStringExtra("category");

		name = findViewById(R.id.namelevl);
		subject = findViewById(R.id.timelevl);
		message = findViewById(R.id.messagelevl);
		messageet = findViewById(R.id.messageet);

		TextView heading = findViewById(R.id.heading);


		try {
			// The heading shows the category of the question that was tapped.
			heading.setText(category);
		} catch (Exception e) {
			e.printStackTrace();
		}

		name.setText(namelev);
		subject.setText(datelev);
		message.setText(msglev);

		repliesrv = findViewById(R.id.voicemaillist);


		repliesrv.setPadding(15, 0,0,0);
		// The adapter shares replies by reference, so changing that list and then calling
		// notifyDataSetChanged is what refreshes the view.
		repliesadaptor = new Replies_adaptor(Replies.this, Replies.this, replies);
		LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getApplicationContext());
		repliesrv.setLayoutManager(gridLayoutManager);
		repliesrv.setAdapter(repliesadaptor);

		// Runs only after the adapter is attached, so the loaded replies have a view to appear in.
		getChat();

	}

	private void scroll() {

		// The target is the reply count, the index just past the last row; for example, with 3
		// replies it is 3.
		repliesrv.smoothScrollToPosition(repliesadaptor.getItemCount());

	}

	@Override
	public void onClick(View v) {

		switch (v.getId())
		{
			case R.id.home:

				finish();

				break;

			case R.id.send:

				// Only an exactly empty string is rejected; whitespace-only text is posted.
				if(!messageet.getText().toString().equals(""))
				{

					// Line separators become spaces, so a reply typed over several lines is sent
					// as a single line.
					sendMessage(messageet.getText().toString().replaceAll(System.getProperty("line.separator")," "));

				}
				else
				{
					Toast.makeText(getApplicationContext(),"Please Enter a Reply",Toast.LENGTH_LONG).show();
				}

				break;

		}

	}

	private void sendMessage(String message) {

		// Each field defaults to "" when absent; constituency_number is sent as team_id, the same
		// mapping the Questions fragment uses.
		String usetype = getApplicationContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("user_type", "");
		String name = getApplicationContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("name", "");
		String username = getApplicationContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("username", "");
		String constituency = getApplicationContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("constituency", "");
		String id = getApplicationContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("constituency_number", "");
		String division = getApplicationContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("division", "");

		JsonObject req = new JsonObject();

		req.addProperty("name", name);
		req.addProperty("username", username);
		req.addProperty("constituency", constituency);
		req.addProperty("team_id", id);
		req.addProperty("division", division);
		req.addProperty("user_type", usetype);
		req.addProperty("date", CommonUtils.getTimestamp());
		req.addProperty("category", category);
		// question_id and category tie the reply to the question shown in the header; the reply
		// text itself goes under "reply".
		req.addProperty("question_id",  uid);
		req.addProperty("reply",  message);

		CommonUtils.showprogress(this,"Posting reply");
		NetworkService.getApiService(getApplicationContext())
				.addComment(req).enqueue(new Callback<RepliesDatum>() {
			@Override
			public void onResponse(Call<RepliesDatum> call, Response<RepliesDatum> response) {

				// Dismissed first so the dialog closes whether the body parses or throws below.
				CommonUtils.dismissprogress();

				try {

					// A null body from a non-2xx reply throws here and is caught, giving the same
					// toast as a non-success status.
					if(response.body().getStatus().equalsIgnoreCase("success"))
					{
						// The server's list replaces the current replies instead of the new reply
						// being appended locally.
						replies.clear();
						replies.addAll(response.body().getReplies());

						repliesadaptor.notifyDataSetChanged();
						// Cleared only on success, so a failed post keeps the typed reply.
						messageet.setText("");
						scroll();
					}
					else
					{
						Toast.makeText(getApplicationContext(),"Error Please try again", Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),"Error Please try again", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}


			}

			@Override
			public void onFailure(Call<RepliesDatum> call, Throwable t) {

				CommonUtils.dismissprogress();
				Toast.makeText(getApplicationContext(),"Please Check your connection", Toast.LENGTH_LONG).show();

			}
		});

	}

	private void getChat() {

		String usetype = getApplicationContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("user_type", "");
		String name = getApplicationContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("name", "");
		String username = getApplicationContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("username", "");
		String constituency = getApplicationContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("constituency", "");
		String id = getApplicationContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("constituency_number", "");
		String division = getApplicationContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("division", "");

		JsonObject req = new JsonObject();

		req.addProperty("name", name);
		req.addProperty("username", username);
		req.addProperty("constituency", constituency);
		req.addProperty("team_id", id);
		req.addProperty("division", division);
		req.addProperty("user_type", usetype);
		req.addProperty("date", CommonUtils.getTimestamp());
		req.addProperty("category", category);
		req.addProperty("question_id",  uid);

		CommonUtils.showprogress(this,"Getting Replies");
		NetworkService.getApiService(getApplicationContext())
				.LoadReplies(req).enqueue(new Callback<RepliesDatum>() {
			@Override
			public void onResponse(Call<RepliesDatum> call, Response<RepliesDatum> response) {

				CommonUtils.dismissprogress();

				try {

					if(response.body().getStatus().equalsIgnoreCase("success"))
					{
						replies.clear();
						replies.addAll(response.body().getReplies());

						repliesadaptor.notifyDataSetChanged();
						scroll();
					}
					else
					{
						Toast.makeText(getApplicationContext(),"Error Please try again", Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),"Error Please try again", Toast.LENGTH_LONG).show();
				}


			}

			@Override
			public void onFailure(Call<RepliesDatum> call, Throwable t) {

				CommonUtils.dismissprogress();
				// String.valueOf turns a null message into the text "null" instead of passing null
				// to Log.
				Log.e("cause", String.valueOf(t.getMessage()));
				Toast.makeText(getApplicationContext(),"Please Check your connection", Toast.LENGTH_LONG).show();

			}
		});

	}

	/**
	 * Uses the default back handling, so back closes the screen the same way the home button does.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

}
