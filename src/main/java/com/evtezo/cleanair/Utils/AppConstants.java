/*
 * Holds app-wide values in static fields: a connection timeout in milliseconds, the file names
 * that saveData and getDatastring use, flags set by popups, and lists and maps shared between
 * screens.
 */
package com.evtezo.cleanair.Utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConstants {
    public static final long ConnectionTimout = 60000;

    public static String appdata = "appdata.json";

    public static String logindata = "logindata.json";
    /**
     * Set true by the view and Apply buttons in the CommonUtils popups and false by cancel.
     */
    public static Boolean okclicked=false;
    public static Boolean firsttime=true;
    public static Bitmap logos;

    public static ArrayList<String> statelist=new ArrayList<>();
    public static ArrayList<String> yearlist=new ArrayList<>();
    public static Map<String,List<String>> statemap= new HashMap<>();
    public static Map<String,List<String>> citymap= new HashMap<>();
    public static Map<String,String> stationmap= new HashMap<>();
    public static Map<String,List<String>> paramap= new HashMap<>();

}
