/*
 * Gathers static helpers used across screens: progress and popup dialogs, a GPS prompt, a Play
 * Store version check, fragment swaps, Glide image loading, JSON text files in internal storage, a
 * connectivity test, a timestamp and an image-to-Base64 packer. The dialog and popup helpers keep
 * their latest instance in static fields, so each new popup or progress dialog replaces the
 * reference held before, and dismissprogress acts on whichever was shown last. saveData and
 * getDatastring pair up to write and read a text file by name under getFilesDir.
 */
package com.evtezo.cleanair.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evtezo.cleanair.NavigationActivity;
import com.evtezo.cleanair.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CommonUtils {
    /**
     * Latest dialog from showprogress; null until the first show, a case dismissprogress absorbs
     * in its catch.
     */
    public static ProgressDialog progressDialog;
    private static AlertDialog alert;
    /**
     * Private and never assigned in this class, so it stays false and alertGPS shows its dialog on
     * every call.
     */
    private static boolean gps_enabled;
    public static WindowManager windowManager;
    public static PopupWindow popup;
    public static Bitmap bm;
    /**
     * Inflates the popupuser layout into a focusable popup centred vertically and fills in the
     * header and description. Only Later gets a listener: it finishes the activity, opens
     * NavigationActivity and dismisses the popup, while the Create Account button is only
     * labelled.
     */
    public static void showPopupwithneg(final Activity context, String header, String description) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        LinearLayout viewGroup = context.findViewById(R.id.popupuser);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popupuser, viewGroup);

        popup = new PopupWindow(context);


        popup.setContentView(layout);
        // setWindowLayoutMode makes the window full width and as tall as its content, so the
        // 1-pixel sizes set next are not the size shown.
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(1);
        popup.setWidth(1);
        popup.setFocusable(true);
        // A background drawable is set so that a focusable popup closes on an outside touch or
        // Back on older platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(layout, Gravity.CENTER_VERTICAL, 10, 10);

        TextView popupText = layout.findViewById(R.id.pophead);
        popupText.setText(header);

        TextView popupdesc = layout.findViewById(R.id.popdesc);
        popupdesc.setText(description);

        Button view = layout.findViewById(R.id.view);
        Button close = layout.findViewById(R.id.close);

        view.setText("Create Account");
        close.setText("Later");

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
                context.startActivity(new Intent(context,NavigationActivity.class));
                popup.dismiss();
            }
        });
    }

    /**
     * Each call stores the new dialog in progressDialog, replacing the one held before.
     */
    public static void showprogress(Context context) {
        progressDialog = ProgressDialog.show(context, "", "Please Wait...");
    }
    public static void showprogress(Context context, String msg) {
        progressDialog = ProgressDialog.show(context, "", msg);
    }


    /**
     * Closes the current dialog only if it is showing; a null field or a window already gone
     * throws inside the try and is only printed, so callers may invoke it more than once.
     */
    public static void dismissprogress() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A long toast, or none when the page that asked is gone and its context is null. */
    public static void showtoast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * AlertDialog needs an activity context to show a window. Yes opens the system location-source
     * settings screen and No only cancels; the dialog cannot be dismissed any other way.
     */
    public static void alertGPS(final Context applicationContext) {
        if (!gps_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    applicationContext);
            dialog.setMessage(applicationContext.getResources().getString(
                    R.string.Please_turn_on_GPS));

            dialog.setCancelable(false)
                    .setTitle(R.string.Turn_on_GPS)
                    .setPositiveButton(R.string.Yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int id) {
                                    applicationContext
                                            .startActivity(new Intent(
                                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            })
                    .setNegativeButton(R.string.No,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int id) {
                                    dialog.cancel();
                                }
                            });
            alert = dialog.create();
            alert.show();
        }
    }

    /* method to display popup */
    public static void showPopup(final Activity context, View view, String header, String description) {

        LinearLayout viewGroup = context.findViewById(R.id.popup);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popupbox, viewGroup);

        popup = new PopupWindow(context);


        popup.setContentView(layout);
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(1);
        popup.setWidth(1);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(layout, Gravity.CENTER_VERTICAL, 10, 10);

        TextView popupText = layout.findViewById(R.id.pophead);
        popupText.setText(header);

        TextView popupdesc = layout.findViewById(R.id.popdesc);
        popupdesc.setText(description);

        Button cancel = layout.findViewById(R.id.cancel);
        Button view1 = layout.findViewById(R.id.view);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.okclicked=false;
                popup.dismiss();
            }
        });
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AppConstants.okclicked=true;
                popup.dismiss();
            }
        });
    }





    /**
     * Check for New Update in Playstore.
     */
    public static class CheckUpdate extends AsyncTask<String, Void, String> {
        Context context;
        String Playstoreurl = "";

        public CheckUpdate(Context context) {
            this.context = context;
            // This app's own store page in English; the UPDATE button opens the same address.
            Playstoreurl = "https://play.google.com/store/apps/details?id="
                    + context.getPackageName() + "&hl=en";
        }

        @Override
        protected String doInBackground(String... params) {
            String latestVersionName = "";
            try {
                Document doc = Jsoup
                        .connect(Playstoreurl)
                        .timeout(30000)
                        .userAgent(
                                "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get();
                Elements versionElement = doc.select("div[itemprop=softwareVersion]");
                Element firstVersionElement = versionElement.first();
                if (firstVersionElement != null) {
                    latestVersionName = firstVersionElement.ownText();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return latestVersionName;
        }


        @Override
        protected void onPostExecute(final String latestVersionName) {
            String installedVersionName = "";
            try {
                installedVersionName = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {
                if (!latestVersionName.equals(installedVersionName)
                        && !latestVersionName.equals("")) {
                    Drawable icon = context.getPackageManager()
                            .getApplicationIcon(
                                    context.getApplicationInfo());
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                            context)
                            .setIcon(icon)
                            .setTitle(
                                    "New Version detected - "
                                            + latestVersionName)
                            .setMessage(
                                    "Please update to latest version of "
                                            + context.getString(R.string.app_name))
                            .setPositiveButton("UPDATE",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            Intent intent = new Intent(
                                                    Intent.ACTION_VIEW, Uri
                                                    .parse(Playstoreurl));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    });
                    dialogBuilder.setCancelable(false).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
    /**
     * Replaces the fragment in container layoutbox. With addtostack true the whole back stack is
     * cleared first and the replace is not recorded, so the fragment becomes the new root; with
     * false the replace goes on the back stack and Back restores the previous fragment.
     */
    public static void setFragment(Fragment fragment, boolean addtostack, FragmentActivity act, int layoutbox) {
        // replace a fragment
        FragmentManager fragmentManager = act.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (addtostack) {
            // The pop is queued like the transaction below, and queued operations run in call
            // order, so the stack is empty before the replace takes effect.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.replace(layoutbox, fragment);

        } else {
            fragmentTransaction.replace(layoutbox, fragment);
            fragmentTransaction.addToBackStack(null);

        }
        fragmentTransaction.commit();
    }

    /**
     * Shows the filterpop layout as a focusable, centred popup on a white background. Apply sets
     * AppConstants.okclicked to true and dismisses; closing it any other way leaves the flag as it
     * was.
     */
    public static void filter(Activity context, View view) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.filterpop, view.findViewById(R.id.filterpop));
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        ColorDrawable color =new ColorDrawable(context.getResources().getColor(R.color.white));
        popup.setBackgroundDrawable(color);
        popup.showAtLocation(layout, Gravity.CENTER, 0,0);


        Button button = layout.findViewById(R.id.Apply);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.okclicked=true;

                popup.dismiss();
            }
        });
    }

    /**
     * uri is a package name: the app is launched if it has a launch intent, otherwise its Play
     * Store page opens. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start either one.
     */
    public static void openpairapp(Context context, String uri) {
        PackageManager manager = context.getPackageManager();
        Intent openapp = manager.getLaunchIntentForPackage(uri);
        if (openapp != null) {
            openapp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openapp);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + uri));
            context.startActivity(i);
        }


    }

    /**
     * Loads from a URL with Glide, bypassing both the disk and memory caches so every call fetches
     * the image again.
     */
    public static void setimagefirst(Context context, String url, ImageView img) {
        try {
                    Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as setimagefirst, but for a resource id.
     */
    public static void setimagefirstmip(Context context, int url, ImageView img) {
        try {
            Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Resource-id load with a 500 ms cross-fade, again with no disk or memory caching.
     */
    public static void setimage(Context context, int url, ImageView img) {
        try {
                Glide.with(context).load(url)
                        .crossFade(500)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)

                    .into(img);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the object's JSON text to file_name under getFilesDir, replacing any earlier content,
     * and returns true only if both write and close succeed. A null jsonObject writes the text
     * "null".
     */
    public static Boolean saveData(Context context, JsonObject jsonObject, String file_name) {

        Boolean bl = false;
        File path = context.getFilesDir();
        File file = new File(path, file_name);
        try {
            Writer output = null;
            // FileWriter uses the platform default charset, the same one getDatastring decodes
            // with.
            output = new BufferedWriter(new FileWriter(file));
            output.write(String.valueOf(jsonObject));
            output.close();
            bl = true;
        } catch (Exception e) {

            e.printStackTrace();

        }

        return bl;
    }
    /**
     * Maps the whole file read-only and decodes it with the default charset. Returns null if the
     * file is missing or cannot be read, because the catch leaves bl unset.
     */
    public static String getDatastring(Context context, String file_name) {

        String bl = null;
        FileInputStream stream= null;
        try {

            File path = context.getFilesDir();
            File file = new File(path, file_name);

            stream = new FileInputStream(file);
            try {
                FileChannel fc = stream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                bl = Charset.defaultCharset().decode(bb).toString();

            }
            finally {
                stream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return bl;
    }

    /**
     * True while the active network is connected or connecting; false when there is no active
     * network.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Locale.US keeps the month abbreviation and the AM/PM marker in English, and hh is the
     * 12-hour clock, so 15:05 is written as 03:05 PM after the month, day and year.
     */
    public static String getTimestamp() {
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat form = new SimpleDateFormat(
                "MMM-dd-yyyy hh:mm a", Locale.US);
        String datetime = form.format(instance.getTime());
        return datetime.replace(".","");
    }

    /**
     * An image as the backend takes it with a complaint or an action: an array that always holds
     * exactly one entry, the file's data in Base64 and its name.
     */
    public static JsonArray imagefile(File FilePath) {
        String encodedimage = "";
        String filename = "";
        try {
            // The whole image is read into memory. If no image was picked, the exception is caught
            // and the upload carries an empty data string and file name.
            FileInputStream imageInFile = new FileInputStream(FilePath);
            // The buffer is sized from the file length cast to int and filled by the single read
            // below.
            byte imageData[] = new byte[(int) FilePath.length()];
            imageInFile.read(imageData);
            // Base64.DEFAULT inserts line breaks every 76 characters.
            encodedimage = Base64.encodeToString(imageData, Base64.DEFAULT);
            imageInFile.close();
            filename = FilePath.getName();

        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonArray images = new JsonArray();
        JsonObject image = new JsonObject();
        image.addProperty("data", encodedimage);
        image.addProperty("file_name", filename);
        images.add(image);
        return images;
    }
}
