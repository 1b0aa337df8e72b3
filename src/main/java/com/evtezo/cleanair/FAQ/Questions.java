/*
 * Fills a category spinner from cached app data, loads the FAQ questions for the selected category
 * from the server, and posts new questions. onCreateView builds the spinner entries, attaches the
 * question list to a RecyclerView and registers a selection listener; getChat runs each time the
 * spinner reports a selection. getChat and sendMessage build the same request from the user
 * profile saved in the MyPrefs preferences. On a "success" reply, each one refreshes the shared
 * list and scrolls to its end. sendMessage is reached only when the text box is non-empty and a
 * real category, not the all-categories entry, is selected.
 */
package com.evtezo.cleanair.FAQ;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evtezo.cleanair.NavigationActivity;
import com.evtezo.cleanair.R;
import com.evtezo.cleanair.Reportissue.alllists;
import com.evtezo.cleanair.Utils.AppConstants;
import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.retrofit.NetworkService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that lists FAQ questions for the category picked in the spinner and posts new
 * questions. questions is shared by reference with ques_adaptor, and each server reply
 * replaces its whole contents.
 */
public class Questions extends Fragment implements View.OnClickListener {

	ArrayList<ChatDatum.CampaignList> questions = new ArrayList<>();
	private RecyclerView questionsrv;
	private ques_adaptor questionsadaptor;
	EditText messageet;
	Spinner categories;
	/**
	 * Name of the preferences file holding the profile fields sent with every request; Replies
	 * reads the same name.
	 */
	public static final String MyPREFERENCES = "MyPrefs" ;
	/**
	 * Backing list of adapt; onCreateView always puts the all-categories label at index 0,
	 * followed by the cached categories.
	 */
	ArrayList<String> Categ = new ArrayList<>();
	ArrayAdapter<String> adapt;

	public Questions() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		NavigationActivity.setToolbar(getString(R.string.faq));

		View view = inflater.inflate(R.layout.fragment_questions, container, false);

		messageet = view.findViewById(R.id.messageet);
		categories = view.findViewById(R.id.categories);

		ImageView send = view.findViewById(R.id.send);
		send.setOnClickListener(this);
		questionsrv = view.findViewById(R.id.voicemaillist);

		// The adapter wraps Categ before Categ is filled, so the notifyDataSetChanged call after
		// the loop is what makes the spinner show the added entries.
		adapt = new ArrayAdapter<>(getContext(), R.layout.customspinner, Categ);
		categories.setAdapter(adapt);

		alllists list = null;
		// Categ is a field that outlives the view, so it is cleared before refilling; otherwise a
		// recreated view would show each category twice.
		Categ.clear();

		Categ.add(getString(R.string.allcate));

		try {
			Gson gson = new Gson();

			// If the cached data is missing or fails to parse, the exception is caught and list
			// stays null, so the spinner shows only the all-categories entry.
			list= gson.fromJson(CommonUtils.getDatastring(getContext(), AppConstants.appdata), alllists.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (list != null) {
			for (int i = 0; i< list.getCategory().size(); i++)
			{

				Categ.add(list.getCategory().get(i));
			}
		}

		adapt.notifyDataSetChanged();
		// setPadding takes pixels, so this is a 15 px left inset whatever the screen density.
		questionsrv.setPadding(15, 0,0,0);
		questionsadaptor = new ques_adaptor(getContext(),getActivity(), questions);
		LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getContext());
		questionsrv.setLayoutManager(gridLayoutManager);
		questionsrv.setAdapter(questionsadaptor);

		categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				try {
					// The selected entry's text is sent as the category; choosing index 0 sends
					// the all-categories label itself, and getChat passes it on unchanged.
					getChat(parent.getSelectedItem().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		return view;

	}

	private void scroll() {

		// The target is the item count, the index just past the last row; for example, with 5
		// questions it is 5 while the last row is 4.
		questionsrv.smoothScrollToPosition(questionsadaptor.getItemCount());

	}

	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.send)
		{

			// Only an exactly empty string is rejected; text made only of spaces passes this
			// check.
			if(!messageet.getText().toString().equals(""))
			{

				// If reading the selection throws, category stays "", which does not equal the
				// all-categories label, so the question is then sent with an empty category.
				String category = "";
				try {
					category = categories.getSelectedItem().toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if(!category.equalsIgnoreCase(getString(R.string.allcate))) {
					// Each platform line separator ("\n" on Android) becomes a space, so "a\nb" is
					// sent as "a b".
					sendMessage(messageet.getText().toString().replaceAll(System.getProperty("line.separator")," "), category);
				}
				else
				{
					Toast.makeText(getContext(),"Please Select Category",Toast.LENGTH_LONG).show();
				}

			}
			else
			{
				Toast.makeText(getContext(),"Please Enter Question",Toast.LENGTH_LONG).show();
			}

		}
	}

	private void sendMessage(String message, String category) {

		// Each field defaults to "" when absent; constituency_number is sent under the key
		// team_id.
		String usetype = getContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("user_type", "");
		String name = getContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("name", "");
		String username = getContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("username", "");
		String constituency = getContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("constituency", "");
		String id = getContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("constituency_number", "");
		String division = getContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("division", "");

		JsonObject req = new JsonObject();

		req.addProperty("name", name);
		req.addProperty("username", username);
		req.addProperty("constituency", constituency);
		req.addProperty("team_id", id);
		req.addProperty("division", division);
		req.addProperty("user_type", usetype);
		req.addProperty("date", CommonUtils.getTimestamp());
		req.addProperty("category", category);
		req.addProperty("question",  message);

		Log.e("req", String.valueOf(req));

		// The dialog is shown before the call is queued, and every callback path dismisses it
		// before doing anything else.
		CommonUtils.showprogress(getContext(),"Posting Question please wait....");
		NetworkService.getApiService(getContext())
				.addQuestion(req).enqueue(new Callback<ChatDatum>() {
			@Override
			public void onResponse(Call<ChatDatum> call, Response<ChatDatum> response) {

				CommonUtils.dismissprogress();

				try {

					// Retrofit gives a null body for a non-2xx reply, so that case throws here and
					// ends in the catch with the same error toast.
					if(response.body().getStatus().equalsIgnoreCase("success"))
					{

						questions.clear();
						questions.addAll(response.body().getCampaignList());
						questionsadaptor.notifyDataSetChanged();
						// The text box is cleared only on success, so a failed post leaves the
						// question there to send again.
						messageet.setText("");
						scroll();
					}
					else
					{
						CommonUtils.showtoast(getContext(), "Error Please try again");
					}

				} catch (Exception e) {
					e.printStackTrace();
					CommonUtils.showtoast(getContext(), "Error Please try again");
				}


			}

			@Override
			public void onFailure(Call<ChatDatum> call, Throwable t) {

				CommonUtils.dismissprogress();
				CommonUtils.showtoast(getContext(), "Error Please try again");

			}
		});

	}

	private void getChat(String category) {

		// A null or empty category falls back to the all-categories label, so the request always
		// carries a non-empty category.
		if (category == null || category.equalsIgnoreCase(""))
		{
			category = getString(R.string.allcate);
		}

		String usetype = getContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("user_type", "");
		String name = getContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("name", "");
		String username = getContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("username", "");
		String constituency = getContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("constituency", "");
        String id = getContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("constituency_number", "");
        String division = getContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE).getString("division", "");

		JsonObject req = new JsonObject();

		req.addProperty("name", name);
		req.addProperty("username", username);
		req.addProperty("constituency", constituency);
		req.addProperty("team_id", id);
		req.addProperty("division", division);
		req.addProperty("user_type", usetype);
		req.addProperty("date", CommonUtils.getTimestamp());
		req.addProperty("category", category);

		Log.e("res", String.valueOf(req));

		CommonUtils.showprogress(getContext(),"Getting FAQ");
		NetworkService.getApiService(getContext())
				.LoadChat(req).enqueue(new Callback<ChatDatum>() {
			@Override
			public void onResponse(Call<ChatDatum> call, Response<ChatDatum> response) {

				CommonUtils.dismissprogress();

				try {

					if(response.body().getStatus().equalsIgnoreCase("success"))
					{

						questions.clear();
						questions.addAll(response.body().getCampaignList());
						questionsadaptor.notifyDataSetChanged();
                        scroll();
					}
					else
					{
						CommonUtils.showtoast(getContext(), "Error Please try again");
					}

				} catch (Exception e) {
					e.printStackTrace();
					CommonUtils.showtoast(getContext(), "Error Please try again");
				}


			}

			@Override
			public void onFailure(Call<ChatDatum> call, Throwable t) {

				CommonUtils.dismissprogress();
				// A transport failure shows a connection message, unlike sendMessage, which shows
				// the generic error toast.
				CommonUtils.showtoast(getContext(), "Please Check your connection");

			}
		});

	}
}
