/*
 * Shows the actions already recorded on one complaint and lets the user add a new action, with an
 * optional status change and photo. onCreate wires the views, fills the action spinner from the
 * stored login data and calls populatedata, which fetches the complaint's action history into the
 * list and keeps its current status. Picking a photo goes through galary and onActivityResult,
 * which shrinks the photo with compressImage and keeps the result in FilePath. The update button
 * checks the chosen action type, then updateactions posts the form as JSON. On success goback
 * either opens the main screen or clears the form and reloads the history.
 */
package com.evtezo.cleanair.actions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evtezo.cleanair.Login.ApiLogin;
import com.evtezo.cleanair.NavigationActivity;
import com.evtezo.cleanair.R;
import com.evtezo.cleanair.Utils.AppConstants;
import com.evtezo.cleanair.Utils.CommonUtils;
import com.evtezo.cleanair.complaintdetails.ApiComplaintdetails;
import com.evtezo.cleanair.complaintdetails.ComplaintdetAdaptor;
import com.evtezo.cleanair.retrofit.NetworkService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class actionentry extends AppCompatActivity {
    /**
     * Name of the shared preferences file; onCreate reads the user name from it and goback reads
     * the user type.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    Spinner spinner1;
    TextView label;
    Context context;
    private RecyclerView Actionsrv;
    LinearLayout fileupload;
    EditText amount, chalan, other, nameto;
    ImageView preview;
    ArrayAdapter adapter1;
    LinearLayout ll;
    /**
     * Backing list for the action spinner. Index 0 is always the "Add Action" placeholder, so
     * setting the selection back to 0 means no action is chosen.
     */
    ArrayList<String> entryitem1 = new ArrayList<>();
    String id = "";
    /**
     * Compressed image for this entry. onActivityResult sets it, the Challan check tests it,
     * updateactions sends it and refreshactivity deletes its file.
     */
    File FilePath;
    String stored_user_id = "";
    String fromact = "";

    int actioncopunt = 1;
    /**
     * Status sent with each update: the value loaded by populatedata, replaced by the checked
     * radio button's text when one is checked.
     */
    String statusrd = "";
    private ComplaintdetAdaptor ComplaintdetAdaptor;
    private ArrayList<ApiComplaintdetails.Action> ApiComplaintdetailslist = new ArrayList<>();
    Button update;
    private RadioButton selectedstatus, closedrb;

    private RadioGroup statussel;
    /**
     * True while a status radio button is checked; goback reads it to decide whether to leave the
     * screen.
     */
    Boolean chech = false;
    Boolean actiontaken = false;

    /**
     * Folder "Cleanair" under the public Pictures directory, where compressed images are written.
     */
    File sameerpathfile = new File(Environment.getExternalStoragePublicDirectory
            (Environment.DIRECTORY_PICTURES), "Cleanair");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actionentry);
        context = getApplicationContext();
        final Intent intent = getIntent();
        ImageView bk = findViewById(R.id.back);
        preview = findViewById(R.id.fileupload_completed);
        bk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionentry.this.onBackPressed();
            }
        });
        // Complaint id from the caller; both requests send it as complaint_id.
        id = intent.getStringExtra("complaintid");
        try {
            // getStringExtra returns null rather than throwing when the extra is absent, so
            // fromact can be null. goback then lands in its catch branch when it compares fromact
            // for a "user" account.
            fromact = intent.getStringExtra("from");
        } catch (Exception ex) {
            ex.printStackTrace();
            fromact = "";
        }
        SharedPreferences shared = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Defaults to "false" when no user name is stored; the value goes to the list adapter and
        // is sent as user_name.
        stored_user_id = (shared.getString("username", "false"));

        Actionsrv = findViewById(R.id.detailslist);
        ComplaintdetAdaptor = new ComplaintdetAdaptor(this, ApiComplaintdetailslist, stored_user_id);
        Actionsrv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        Actionsrv.setAdapter(ComplaintdetAdaptor);

        spinner1 = findViewById(R.id.spinner1);
        label = findViewById(R.id.label);

        update = findViewById(R.id.update);
        fileupload = findViewById(R.id.uploadsection);

        chalan = findViewById(R.id.chalannumber);
        amount = findViewById(R.id.amount);
        other = findViewById(R.id.specify);
        nameto = findViewById(R.id.name);
        ll = findViewById(R.id.chalan);

        statussel = findViewById(R.id.statusupdate);
        closedrb = findViewById(R.id.completedrb);

        statussel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // The group reports -1 when none of its buttons is checked.
                if (radioGroup.getCheckedRadioButtonId() == -1) {
                    chech = false;
                } else {
                    chech = true;
                }
            }
        });

        fileupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galary();
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Challan needs a number, an amount, a recipient name and a picked image whose
                // file still exists. Others needs a description. Every other item, the placeholder
                // included, goes straight to updateactions. For example, an image already deleted
                // by refreshactivity fails the exists() check until a new one is picked.
                if (spinner1.getSelectedItem().toString().contains("Challan")) {
                    if (chalan.getText().toString().equals("") ||
                            amount.getText().toString().equals("") ||
                            FilePath == null ||
                            !FilePath.exists() ||
                            nameto.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please add Challan Details along with an image", Toast.LENGTH_LONG).show();
                    } else {
                        updateactions();
                    }
                } else if (spinner1.getSelectedItem().toString().contains("Others")) {
                    if (other.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter description", Toast.LENGTH_LONG).show();
                    } else {
                        updateactions();
                    }
                } else {
                    updateactions();
                }

            }
        });
        adapter1 = new ArrayAdapter<String>(this,
                R.layout.spinner_item, entryitem1);
        adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner1.setAdapter(adapter1);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Set once a real action is picked; nothing here sets it back to false.
                if (!adapterView.getSelectedItem().toString().equalsIgnoreCase("Add Action")) {
                    actiontaken = true;
                }

                // Matching is by substring, so any action whose text contains "Challan" or
                // "Others" shows the challan fields or the description box.
                if (adapterView.getSelectedItem().toString().contains("Challan")) {
                    ll.setVisibility(View.VISIBLE);
                    other.setVisibility(View.GONE);
                } else if (adapterView.getSelectedItem().toString().contains("Others")) {
                    ll.setVisibility(View.GONE);
                    other.setVisibility(View.VISIBLE);
                } else {
                    ll.setVisibility(View.GONE);
                    other.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ApiLogin apilogin = null;
        try {
            // If the stored login data is missing or can't be parsed, apilogin stays null. The
            // getAction call below then throws inside its own try, and the spinner holds only the
            // placeholder.
            apilogin = new Gson().fromJson(CommonUtils.getDatastring(getApplicationContext(), AppConstants.logindata), ApiLogin.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        entryitem1.clear();
        entryitem1.add("Add Action");
        try {
            entryitem1.addAll(apilogin.getAction());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Needed because entryitem1 changed after the adapter was built on it.
        adapter1.notifyDataSetChanged();

        // Each branch of populatedata's callbacks dismisses this progress dialog.
        CommonUtils.showprogress(this, "Getting Actions performed....");
        populatedata();


    }

    // Scales the picked image down to at most 612x816, fixes its EXIF rotation and saves it as a new JPEG.
    public String compressImage(String imageUri) {
        String filePath = imageUri;
        Bitmap scaledBitmap = null;
        FileOutputStream out = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only reads the size into outWidth and outHeight; bmp stays null here.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

        // Fits the image inside 612x816 and keeps its aspect ratio. A 4000x3000 photo has imgRatio
        // 1.333, above maxRatio 0.75, so its width becomes 612 and its height
        // (int)(0.153*3000)=459. A 3000x4000 photo matches 0.75 exactly and becomes 612x816. A
        // 500x600 image keeps its size.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int)(imgRatio * actualWidth);
                actualHeight = (int)maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int)(imgRatio * actualHeight);
                actualWidth = (int)maxWidth;
            } else {
                actualHeight = (int)maxHeight;
                actualWidth = (int)maxWidth;
            }
        }

        // Subsamples while decoding so the full-size photo is never loaded; for the 4000x3000
        // example this gives 7.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the real decode, outWidth and outHeight hold the subsampled bitmap's size. These
        // ratios map whatever size was decoded onto the exact target size.
        float ratioX = actualWidth / (float)options.outWidth;
        float ratioY = actualHeight / (float)options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        // The bitmap is drawn centred on the canvas and the matrix scales it about that same
        // centre, so it fills the canvas edge to edge.
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // EXIF orientations 6, 3 and 8 are turned into clockwise rotations of 90, 180 and 270
            // degrees. Any other value, including the undefined default, leaves the image unrotated. A 90
            // or 270 degree turn swaps the output to 459x612 or 816x612.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // For any other orientation the matrix is the identity and this just copies the
            // bitmap. On any EXIF error the scaled bitmap is kept unrotated.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Always writes a new JPEG at quality 80; the source image is left as it is.
        String path = getOutputMediaFile().getAbsolutePath();
        try {
            out = new FileOutputStream(path);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns the new path even when writing the file failed.
        return path;
    }
    private File getOutputMediaFile() {
        if (!sameerpathfile.exists()) {
            if (!sameerpathfile.mkdirs()) {
                Toast.makeText(context, "Failed to create File Please Try Again", Toast.LENGTH_LONG).show();
            }
        }
        // Names are unique only to the second. Two saves in the same second get the same name, and
        // the later one overwrites the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(sameerpathfile.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    /**
     * Takes the smaller of the rounded height and width ratios, then raises it until the decoded
     * pixel count is at most twice the requested one. For 4000x3000 into 612x459, both ratios
     * round to 7. 12,000,000/49 ≈ 244,898 is under the cap of 561,816, so 7 is kept. Images within
     * the requested size keep 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float)height / (float)reqHeight);
            final int widthRatio = Math.round((float)width / (float)reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }


    private void galary() {
        // The picker opens only when both storage permissions are granted. Otherwise they are
        // requested with request code 3, and this tap opens nothing.
        if ((ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            // Asks the media scanner to scan the listed paths before the picker opens; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(context, new String[]{String.valueOf(Environment.
                            getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)), "Cleanair"}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            Intent pickPhoto;
            pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickPhoto.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            pickPhoto.setType("image/jpg");
            // Request code 1 is the case that onActivityResult handles.
            startActivityForResult(pickPhoto, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.
                    READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case 1:
                // A cancelled pick leaves FilePath and the preview unchanged.
                if (resultCode == RESULT_OK) {

                    try {
                        Uri selectedImage = imageReturnedIntent.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Turns the content URI into a file path through the DATA column. Any
                        // failure here, such as a null cursor, is caught below and leaves FilePath
                        // unchanged.
                        Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                        String picturePath;
                        try {
                            // The empty string never contains "Cleanair", so this test always
                            // passes and every picked image is compressed into a new file.
                            if (!"".contains("Cleanair")) {
                                picturePath = compressImage(cursor.getString(columnIndex));
                            } else {
                                picturePath = cursor.getString(columnIndex);
                            }
                        } finally {
                            // The finally block closes the cursor even when compression throws.
                            cursor.close();
                        }
                        CommonUtils.setimagefirst(getApplicationContext(), picturePath, preview);
                        FilePath = new File(picturePath);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    /**
     * Posts complaint_id and copies the actions of every returned complaint into the adapter list,
     * replacing what was there before. statusrd ends with the status of the last complaint in the
     * response. A null body or an empty list shows "No data found" and leaves the list as it was.
     */
    private void populatedata() {
        JsonObject jsonObjecvalidate = new JsonObject();
        jsonObjecvalidate.addProperty("complaint_id", id);

        Call<ApiComplaintdetails> call = NetworkService.getApiService(this).getcomplaintsdetails(jsonObjecvalidate);
        call.enqueue(new Callback<ApiComplaintdetails>() {
            @Override
            public void onResponse(Call<ApiComplaintdetails> call, Response<ApiComplaintdetails> response) {
                try {
                    if (!response.body().getComplaintList().isEmpty()) {
                        ApiComplaintdetailslist.clear();
                        for (int j = 0; j < response.body().getComplaintList().size(); j++) {
                            statusrd = response.body().getComplaintList().get(j).getStatus();
                            ApiComplaintdetailslist.addAll(response.body().getComplaintList().get(j).getAction());
                        }
                        ComplaintdetAdaptor.notifyDataSetChanged();
                        // Scrolls after the adapter is notified, so the new rows already exist.
                        scroll();
                        CommonUtils.dismissprogress();
                    } else {
                        Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
                        CommonUtils.dismissprogress();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                }
            }

            @Override
            public void onFailure(Call<ApiComplaintdetails> call, Throwable t) {
                try {
                    Toast.makeText(getApplicationContext(), "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Collects the form into one JSON object and posts it. The action is sent empty when the
     * placeholder is selected. The text fields are sent as typed even when they are hidden for the
     * chosen action.
     */
    private void updateactions() {
        String desc = "";
        String cno = "";
        String cam = "";
        String isto = "";
        String entrynem = "";

        JsonObject jsonObjecvalidate = new JsonObject();
        try {
            selectedstatus = findViewById(statussel.getCheckedRadioButtonId());
            // statusrd changes only when a button is checked; otherwise the status loaded by
            // populatedata is sent again.
            if (statussel.getCheckedRadioButtonId() != -1) {
                statusrd = String.valueOf(selectedstatus.getText());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            desc = other.getText().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            cno = chalan.getText().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            cam = amount.getText().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            isto = nameto.getText().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            entrynem = spinner1.getSelectedItem().toString().equalsIgnoreCase("Add Action") ? "" : spinner1.getSelectedItem().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            jsonObjecvalidate.addProperty("complaint_id", id);
            jsonObjecvalidate.addProperty("status", statusrd);
            jsonObjecvalidate.addProperty("description", desc);
            jsonObjecvalidate.addProperty("action", entrynem);
            jsonObjecvalidate.addProperty("user_name", stored_user_id);
            jsonObjecvalidate.addProperty("challan_no", cno);
            jsonObjecvalidate.addProperty("challan_amount", cam);
            jsonObjecvalidate.addProperty("issued_to", isto);
            // If building the file entry throws, the properties added above stay and the request
            // goes out without a "file" entry.
            jsonObjecvalidate.add("file", CommonUtils.imagefile(FilePath));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        CommonUtils.showprogress(this, "Updating Action ...");
        Call<JsonObject> call = NetworkService.getApiService(getApplicationContext()).addentry(jsonObjecvalidate);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // A null body or a missing status or message field lands in the catch and
                    // shows "Complaint update Failed".
                    if (response.body().get("status").getAsString().equals("success")) {
                        CommonUtils.setimagefirstmip(getApplicationContext(), R.mipmap.ic_file_upload_black_24dp, preview);
                        Toast.makeText(getApplicationContext(), response.body().get("message").getAsString(), Toast.LENGTH_LONG).show();
                        // goback dismisses the progress dialog, either directly or through the
                        // reload's callbacks.
                        goback();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().get("message").getAsString(), Toast.LENGTH_LONG).show();
                        CommonUtils.dismissprogress();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Complaint update Failed", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                try {
                    Toast.makeText(getApplicationContext(), "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens NavigationActivity only when the stored user type is "user", the caller passed
     * "report" and a status was checked. Otherwise, or on any exception such as a null fromact, it
     * resets the form and reloads the history. The reload's callbacks then dismiss the progress
     * dialog that updateactions showed.
     */
    private void goback() {
        try {
            SharedPreferences shareduser = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            String user_type = shareduser.getString("user_type", "false");
            if (user_type.equalsIgnoreCase("user") && fromact.equalsIgnoreCase("report") && chech == true) {
                CommonUtils.dismissprogress();
                Intent m = new Intent(getApplicationContext(), NavigationActivity.class);
                startActivity(m);
            } else {
                refreshactivity();
                populatedata();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CommonUtils.dismissprogress();
            refreshactivity();
            populatedata();
        }

    }

    private void scroll() {
        // The target is the item count, one past the last index, which brings the end of the list
        // into view.
        Actionsrv.smoothScrollToPosition(ComplaintdetAdaptor.getItemCount());
    }

    /**
     * Clears the form for the next entry and deletes the compressed image just sent. FilePath
     * still points at that deleted file, so a Challan entry needs a new pick.
     */
    private void refreshactivity() {
        actioncopunt++;
        other.setText("");
        chalan.setText("");
        amount.setText("");
        nameto.setText("");
        spinner1.setSelection(0);
        try {
            FilePath.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // selectedstatus is set only after updateactions has run; before that it is null and
            // the catch takes the call.
            selectedstatus.setChecked(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
