/*
 * Declares the Retrofit endpoints the app calls: each method maps to a path relative to the base
 * address and returns a Call, and no request is sent until the caller executes or enqueues it.
 * Most POST methods take a Gson JsonObject as the request body. Responses are typed either as a
 * model class or as a raw JsonObject that the caller reads key by key, as the team screen does
 * with status, message and user_list.
 */
package com.evtezo.cleanair.retrofit;

import com.google.gson.JsonObject;
import com.evtezo.cleanair.FAQ.ChatDatum;
import com.evtezo.cleanair.FAQ.RepliesDatum;
import com.evtezo.cleanair.Login.ApiLogin;
import com.evtezo.cleanair.Reportissue.alllists;
import com.evtezo.cleanair.Reportissue.locationapi;
import com.evtezo.cleanair.View_images.imageslist;
import com.evtezo.cleanair.complaintdetails.ApiComplaintdetails;
import com.evtezo.cleanair.complaints.ApiComplaints;
import com.evtezo.cleanair.dailyreport.catlist;
import com.evtezo.cleanair.teamedit.Apigetteam;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {
    //members
    @GET("team_list_dropdown")
    Call<Apigetteam> getdata();
    /**
     * The body carries team_no, and the reply is a raw JsonObject whose user_list array is read as
     * plain strings.
     */
    @POST("team_member_list")
    Call<JsonObject> getmembers(@Body JsonObject jsonObject);
    /**
     * One endpoint serves add, delete and transfer. The body's key field (add, delete or update)
     * tells the server which one is meant.
     */
    @POST("update_member")
    Call<JsonObject> editteam(@Body JsonObject jsonObject);


    //login
    @POST("CampaignLogin")
    Call<ApiLogin> login(@Body JsonObject jsonObject);


    @POST("Attendance_namelist")
    Call<JsonObject> getattendence(@Body JsonObject jsonObject);

    @POST("Mark_attendance")
    Call<JsonObject> postattendance(@Body JsonObject jsonObject);


    @GET("complaint_dropdown")
    Call<alllists> getdropdowns();

    @POST("complaints_list")
    Call<ApiComplaints> getcomplaints(@Body JsonObject jsonObject);

    /**
     * This endpoint has no fixed path. The string passed in is resolved against the base URL, so
     * an absolute address replaces the base entirely.
     */
    @GET
    Call<locationapi> getlocationmaps(@Url String url);


    // post complaints
    @POST("post_complaint")
    Call<JsonObject> addcomplaint( @Body JsonObject jsonObject);


    // complaint details
    @POST("complaint_details")
    Call<ApiComplaintdetails> getcomplaintsdetails(@Body JsonObject jsonObject);


    // daily report
    @POST("action_entry")
    Call<JsonObject> addentry( @Body JsonObject jsonObject);

    @POST("daily_report")
    Call<catlist> getdaily( @Body JsonObject jsonObject);


    // get images
    @POST("get_images")
    Call<imageslist> getimages( @Body JsonObject jsonObject);


    //chat
    @POST("post_campaignfaq")
    Call<ChatDatum> addQuestion (@Body JsonObject jsonObject);

    @POST("all_campaign_faq")
    Call<ChatDatum> LoadChat (@Body JsonObject jsonObject);

    @POST("post_reply")
    Call<RepliesDatum> addComment (@Body JsonObject jsonObject);

    @POST("question_details")
    Call<RepliesDatum> LoadReplies (@Body JsonObject jsonObject);

}
