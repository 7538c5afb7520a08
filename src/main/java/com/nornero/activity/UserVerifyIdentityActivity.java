/*
 * Lets the stored user supply four identity proof photos and send them to the server. Each proof
 * view opens the cropper after setting a slot number; onActivityResult compresses the crop, shows
 * a thumbnail and keeps a base64 JPEG in the matching imgUpload field. Submit posts the four
 * strings with Volley: to the add endpoint when the user's identity status is neither "1" nor "2",
 * otherwise to the edit endpoint. A status of "1" or "2" also makes onCreate fetch and show the
 * saved images. Each successful response is written back into the stored Realm user, and every
 * request runs behind a progress dialog with the submit button disabled.
 */
package com.nornero.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nornero.R;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so the single switch in onClick handles back, the four proof
 * views and submit.
 */
public class UserVerifyIdentityActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "identityAcivity";

    private ImageView img_back;
    private ImageView ivIdBackProof, ivIdFrontProof, ivAddBackProof, ivAddFrontProof;

    private ProgressDialog mProgressDialog;
    /**
     * Holds the application context, used for Toasts, Glide checks and the Intent in goToScreen.
     */
    private Context context;
    /**
     * Shared by the three response handlers. It is true when a stored user was found and a
     * transaction was opened before the setters, and false when a new object was built. It is read
     * after the setters to choose between commit and copy.
     */
    private boolean updateFlag = false;
    private Realm realm;
    // Proof slot that the next cropped image goes to: 1, 2, 11 or 22
    private int SELECT_IMAGE = 0;

    /**
     * Read once in onCreate from the stored user and sent as user_id in every request.
     */
    private String user_id;
    private UserClass userClass;

    private LinearLayout llSubmit;

    /**
     * Base64 JPEG per slot: 1 ivAddFrontProof, 2 ivIdFrontProof, 11 ivAddBackProof, 22
     * ivIdBackProof. "" means no image was picked for that slot in this screen. All four are
     * posted on submit, including the empty ones.
     */
    private String imgUpload1 = "";
    private String imgUpload2 = "";
    private String imgUpload11 = "";
    private String imgUpload22 = "";
    private static String key_name = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_verify_identity);

        // Binds the views and listeners first, because the Glide calls and showProgressDialog
        // below use them.
        init();

        context = getApplicationContext();
        realm = RealmController.with(this).getRealm();
        RealmController.with(this).refresh();

        // getUser's result is dereferenced right away, so this screen needs a stored user to exist
        // before it opens.
        userClass = RealmController.with(this).getUser();
        user_id = userClass.getUser_id();

        // Must be created before bindIdentity below, which shows it.
        mProgressDialog = new ProgressDialog(this);


        // A status of "1" or "2" is treated as images already on the server. They are fetched and
        // shown here, and submit later goes to editIdentity.
        if (userClass.getIs_identity_verified().equals("1") || userClass.getIs_identity_verified().equals("2")) {
            bindIdentity();
        }
    }

    private void init() {
        img_back = findViewById(R.id.img_back);
        ivIdBackProof = findViewById(R.id.ivIdBackProof);
        ivIdFrontProof = findViewById(R.id.ivIdFrontProof);
        ivAddBackProof = findViewById(R.id.ivAddBackProof);
        ivAddFrontProof = findViewById(R.id.ivAddFrontProof);

        llSubmit = findViewById(R.id.llSubmit);

        llSubmit.setOnClickListener(this);
        img_back.setOnClickListener(this);
        ivIdBackProof.setOnClickListener(this);
        ivIdFrontProof.setOnClickListener(this);
        ivAddBackProof.setOnClickListener(this);
        ivAddFrontProof.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.ivIdBackProof:
                // The slot number is read later, when the crop result returns to onActivityResult,
                // to decide which view and imgUpload field receive the image.
                SELECT_IMAGE = 22;
                uploadImage();
                break;

            case R.id.ivIdFrontProof:
                SELECT_IMAGE = 2;
                uploadImage();
                break;

            case R.id.ivAddBackProof:
                SELECT_IMAGE = 11;
                uploadImage();
                break;

            case R.id.ivAddFrontProof:
                SELECT_IMAGE = 1;
                uploadImage();
                break;

            case R.id.llSubmit:
                // Decided by the userClass field read in onCreate. The handlers below update a
                // separate local copy.
                if (userClass.getIs_identity_verified().equals("1") || userClass.getIs_identity_verified().equals("2")) {
                    Log.e(TAG, "onClick edit: " + userClass.getIs_identity_verified());
                    // The edit path does not check which slots were filled, so slots not picked
                    // again are sent as "".
                    editIdentity();
                } else {
                    Log.e(TAG, "onClick add: " + userClass.getIs_identity_verified());
                    // The four branches together require one of slots 1/11 and one of slots 2/22.
                    // For example, 1 and 22 filled passes the second branch, while 1 and 11 alone
                    // fall through to the toast.
                    if (!imgUpload1.equals("") && !imgUpload2.equals("")) {
                        uploadIdentity();
                    } else if (!imgUpload1.equals("") && !imgUpload22.equals("")) {
                        uploadIdentity();
                    } else if (!imgUpload11.equals("") && !imgUpload2.equals("")) {
                        uploadIdentity();
                    } else if (!imgUpload11.equals("") && !imgUpload22.equals("")) {
                        uploadIdentity();
                    } else {
                        Toast.makeText(context, "Please upload your all identity images!", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Finishes this screen after starting the target, so back does not return here.
     */
    private void goToScreen(Class clas) {
        Intent intent = new Intent(context, clas);
        startActivity(intent);
        finish();
    }


    /**
     * Posts user_id to the identity-data endpoint. On status 1 it copies the profile and identity
     * fields into the stored user and loads the four saved images into their views. Any other
     * status only hides the dialog.
     */
    private void bindIdentity() {
        showProgressDialog("Please wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.getIdentityData, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                // Hidden before parsing, so a parse error still re-enables submit.
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // optInt gives 0 when "status" is missing or not numeric, which counts as
                    // failure here.
                    int status = obj.optInt("status");

                    if (status == 1) {
                        // getJSONObject throws JSONException when "result" is missing, which is
                        // caught below.
                        JSONObject jsonObject = obj.getJSONObject("result");

                        // This local variable shadows the userClass field. The field keeps the
                        // object read in onCreate.
                        UserClass userClass = RealmController.with(UserVerifyIdentityActivity.this).getUser();
                        if (userClass != null) {
                            updateFlag = true;
                            // The transaction is opened before the setters, so writes to the
                            // stored user happen inside it. It is committed once all fields are
                            // set.
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if");
                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else");
                            // A new object is filled outside any transaction and then copied in
                            // with its own transaction below.
                            userClass = new UserClass();
                        }
                        // optString returns "" for an absent key, so a field missing from the
                        // response overwrites the stored value with "".
                        userClass.setUser_id(jsonObject.optString("user_id"));
                        userClass.setUsername(jsonObject.optString("username"));
                        userClass.setName(jsonObject.optString("name"));
                        userClass.setMobile_no(jsonObject.optString("mobile"));
                        userClass.setEmail_id(jsonObject.optString("email"));
                        userClass.setIs_mobile_verified(jsonObject.optString("numberstatus"));
                        userClass.setIs_email_id_verified(jsonObject.optString("emailstatus"));
                        userClass.setIs_location_verified(jsonObject.optString("is_location_verified"));
                        userClass.setIs_identity_verified(jsonObject.optString("identitystatus"));
                        userClass.setIdentity_img1(jsonObject.optString("identityimg1"));
                        userClass.setIdentity_img2(jsonObject.optString("identityimg2"));
                        userClass.setIdentity_img11(jsonObject.optString("identityimg11"));
                        userClass.setIdentity_img22(jsonObject.optString("identityimg22"));
                        userClass.setIdentity_desc(jsonObject.optString("identitydesc"));

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");
                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");
                        }


                        // The URL is ImageBaseURL followed by the stored file name. If
                        // "identityimg1" is absent, optString gives "", the bare base URL is
                        // loaded, and when that load fails the error drawable is shown.
                        if (AppController.isValidContextForGlide(context)) {
                            String str = jsonObject.optString("identityimg1");
                            StringBuilder finalurl = new StringBuilder(Constant.ImageBaseURL);
                            finalurl.append(str);
                            RequestOptions options = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .fallback(R.drawable.not_found_sqaure_pic)
                                    .error(R.drawable.not_found_sqaure_pic);

                            Glide.with(UserVerifyIdentityActivity.this)
                                    .load(finalurl.toString())
                                    .apply(options)
                                    .into(ivAddFrontProof);

                            // Padding is cleared so the loaded image fills the view, matching what
                            // onActivityResult does for a picked image.
                            ivAddFrontProof.setPadding(0, 0, 0, 0);
                            Log.e(TAG, "onResponse: " + finalurl.toString());
                        }

                        if (AppController.isValidContextForGlide(context)) {
                            // Slot 11 goes to ivAddBackProof.
                            String str = jsonObject.optString("identityimg11");
                            StringBuilder finalurl = new StringBuilder(Constant.ImageBaseURL);
                            finalurl.append(str);
                            RequestOptions options = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .fallback(R.drawable.not_found_sqaure_pic)
                                    .error(R.drawable.not_found_sqaure_pic);

                            Glide.with(getApplicationContext())
                                    .load(finalurl.toString())
                                    .apply(options)
                                    .into(ivAddBackProof);

                            ivAddBackProof.setPadding(0, 0, 0, 0);
                            Log.e(TAG, "onResponse: " + finalurl.toString());
                        }

                        if (AppController.isValidContextForGlide(context)) {
                            // Slot 2 goes to ivIdFrontProof.
                            String str = jsonObject.optString("identityimg2");
                            StringBuilder finalurl = new StringBuilder(Constant.ImageBaseURL);
                            finalurl.append(str);
                            RequestOptions options = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .fallback(R.drawable.not_found_sqaure_pic)
                                    .error(R.drawable.not_found_sqaure_pic);

                            Glide.with(getApplicationContext())
                                    .load(finalurl.toString())
                                    .apply(options)
                                    .into(ivIdFrontProof);

                            ivIdFrontProof.setPadding(0, 0, 0, 0);
                            Log.e(TAG, "onResponse: " + finalurl.toString());
                        }

                        if (AppController.isValidContextForGlide(context)) {
                            // Slot 22 goes to ivIdBackProof.
                            String str = jsonObject.optString("identityimg22");
                            StringBuilder finalurl = new StringBuilder(Constant.ImageBaseURL);
                            finalurl.append(str);
                            RequestOptions options = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .fallback(R.drawable.not_found_sqaure_pic)
                                    .error(R.drawable.not_found_sqaure_pic);

                            Glide.with(getApplicationContext())
                                    .load(finalurl.toString())
                                    .apply(options)
                                    .into(ivIdBackProof);

                            ivIdBackProof.setPadding(0, 0, 0, 0);
                            Log.e(TAG, "onResponse: " + finalurl.toString());
                        }

                        ivAddFrontProof.setVisibility(View.VISIBLE);
                        ivAddBackProof.setVisibility(View.VISIBLE);
                        ivIdFrontProof.setVisibility(View.VISIBLE);
                        ivIdBackProof.setVisibility(View.VISIBLE);

                    }


                } catch (JSONException e) {
                    // Parse errors here are only printed. No toast is shown, and the dialog was
                    // already hidden.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: hides the dialog and asks the user to retry. The stored
                // user is left unchanged.
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", user_id);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // HTTP Basic authorization from Constant.credentials. NO_WRAP keeps line breaks
                // out of the header value. The other two requests build the same header.
                String creds = String.format("Basic %s", Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP));
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", creds);
                return headers;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses Volley's default timeout, retry count and backoff.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Posts user_id and the four base64 images to the add endpoint. On status 1 it saves the
     * returned profile fields and closes the screen. The server message is toasted for any
     * parseable response, whether or not it succeeded.
     */
    private void uploadIdentity() {
        showProgressDialog("Please wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.uploadIdentity, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.optInt("status");
                    String message = obj.optString("message");

                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    if (status == 1) {
                        JSONObject jsonObject = obj.getJSONObject("result");

                        UserClass userClass = RealmController.with(UserVerifyIdentityActivity.this).getUser();
                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if");
                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else");
                            userClass = new UserClass();
                        }
                        // getString throws JSONException on a missing key, unlike the optString
                        // calls in bindIdentity. The catch below handles that mid-transaction
                        // case.
                        userClass.setUser_id(jsonObject.getString("user_id"));
                        userClass.setUsername(jsonObject.getString("username"));
                        userClass.setName(jsonObject.getString("name"));
                        userClass.setMobile_no(jsonObject.getString("mobile"));
                        userClass.setEmail_id(jsonObject.getString("email"));
                        userClass.setIs_mobile_verified(jsonObject.getString("numberstatus"));
                        userClass.setIs_email_id_verified(jsonObject.getString("emailstatus"));
                        // Storing the returned status means the next visit takes the load-and-edit
                        // path when the status is "1" or "2".
                        userClass.setIs_identity_verified(jsonObject.getString("identitystatus"));

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");
                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");
                        }

                        // Closes this screen and returns to the previous one.
                        UserVerifyIdentityActivity.this.finish();

                    }


                } catch (JSONException e) {
                    // A missing key after beginTransaction above would leave the transaction open.
                    // Cancelling it discards the partial setter changes.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", user_id);
                map.put("identity_image1", imgUpload1);
                map.put("identity_image2", imgUpload2);
                map.put("identity_image11", imgUpload11);
                map.put("identity_image22", imgUpload22);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String creds = String.format("Basic %s", Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP));
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", creds);
                return headers;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy above starts from a 0 ms initial timeout, not the default used in
        // bindIdentity, and keeps the default retry count and backoff multiplier.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Sends the same parameters as uploadIdentity but to the edit endpoint, under an
     * "Authenticating..." message. On status 1 it saves the returned profile fields, then opens
     * HomeScreen instead of just finishing.
     */
    private void editIdentity() {
        showProgressDialog("Authenticating...");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.editIdentity, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.optInt("status");
                    String message = obj.optString("message");

                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    if (status == 1) {
                        // A missing "result" throws JSONException and ends in the retry toast
                        // below.
                        JSONObject jsonObject = obj.getJSONObject("result");

                        UserClass userClass = RealmController.with(UserVerifyIdentityActivity.this).getUser();
                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if");
                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else");
                            userClass = new UserClass();
                        }
                        // optString is used here, so absent keys store "" instead of failing.
                        userClass.setUser_id(jsonObject.optString("user_id"));
                        userClass.setUsername(jsonObject.optString("username"));
                        userClass.setName(jsonObject.optString("name"));
                        userClass.setMobile_no(jsonObject.optString("mobile"));
                        userClass.setEmail_id(jsonObject.optString("email"));
                        userClass.setIs_mobile_verified(jsonObject.optString("numberstatus"));
                        userClass.setIs_email_id_verified(jsonObject.optString("emailstatus"));
                        userClass.setIs_identity_verified(jsonObject.optString("identitystatus"));

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");
                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");
                        }

                        // Sets the shared static Constant.fragment to 4 before opening HomeScreen.
                        // goToScreen then finishes this screen.
                        Constant.fragment = 4;
                        goToScreen(HomeScreen.class);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();

                // Logs the user id and each image string before they are posted.
                Log.e(TAG, "getParams: " + user_id);
                Log.e(TAG, "getParams: " + imgUpload1);
                Log.e(TAG, "getParams: " + imgUpload2);
                Log.e(TAG, "getParams: " + imgUpload11);
                Log.e(TAG, "getParams: " + imgUpload22);

                map.put("user_id", user_id);
                map.put("identity_image1", imgUpload1);
                map.put("identity_image2", imgUpload2);
                map.put("identity_image11", imgUpload11);
                map.put("identity_image22", imgUpload22);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String creds = String.format("Basic %s", Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP));
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", creds);
                return headers;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Launches the crop screen with no source image, using a rectangular crop with guidelines on.
     * Its result arrives in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void uploadImage() {
        CropImage.activity(null)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to super.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Random r = new Random();
                // nextInt(899999) yields 0 to 899998, so i is always six digits, from 100000 up to
                // 999999.
                int i = r.nextInt(899999) + 100000;

                // The File is built from the URI string only to take its last path segment as a
                // name.
                File imgFile = new File(result.getUri().toString());
                String s = imgFile.getName();
                // Example: i = 523401 and cropped file name "x.jpg" give
                // "mobile-upload-523401-<epoch millis>-x.jpg".
                key_name = "mobile-upload-" + i + "-" + new Date().getTime() + "-" + s;

                Log.e(TAG, "key_name: " + key_name);

                File compressedImageFile;

                try {
                    // getPath drops the URI scheme so the File points at the real cropped file.
                    // Compressor fits the image within 400x400 at JPEG quality 40 and writes it to
                    // a new file.
                    compressedImageFile = new Compressor(this).setQuality(40).setMaxWidth(400).setMaxHeight(400).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(new File(result.getUri().getPath()));
                    Log.e(TAG, "onActivityResult: Compression Succeed");
                } catch (IOException e) {
                    // If compression fails, the uncompressed cropped file is used instead, so the
                    // slot still gets an image.
                    compressedImageFile = new File(result.getUri().getPath());
                    Log.e(TAG, "onActivityResult: Compression Failed");
                    e.printStackTrace();
                }

                // The whole decoded bitmap, at most 400x400 when compression succeeded, is encoded
                // for upload. Only the preview is shrunk.
                Bitmap bitmap = BitmapFactory.decodeFile(compressedImageFile.getPath());

                // Each slot gets a 100x100 unfiltered thumbnail and its base64 string. A slot
                // value outside 1, 2, 11 and 22 stores nothing.
                if (SELECT_IMAGE == 1) {
                    ivAddFrontProof.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 100, 100, false));
                    ivAddFrontProof.setVisibility(View.VISIBLE);
                    ivAddFrontProof.setPadding(0, 0, 0, 0);
                    imgUpload1 = getStringImage(bitmap);
                } else if (SELECT_IMAGE == 2) {
                    ivIdFrontProof.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 100, 100, false));
                    ivIdFrontProof.setVisibility(View.VISIBLE);
                    ivIdFrontProof.setPadding(0, 0, 0, 0);
                    imgUpload2 = getStringImage(bitmap);
                } else if (SELECT_IMAGE == 11) {
                    ivAddBackProof.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 100, 100, false));
                    ivAddBackProof.setVisibility(View.VISIBLE);
                    ivAddBackProof.setPadding(0, 0, 0, 0);
                    imgUpload11 = getStringImage(bitmap);
                } else if (SELECT_IMAGE == 22) {
                    ivIdBackProof.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 100, 100, false));
                    ivIdBackProof.setVisibility(View.VISIBLE);
                    ivIdBackProof.setPadding(0, 0, 0, 0);
                    imgUpload22 = getStringImage(bitmap);
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.e(TAG, "onActivityResult: ", result.getError());
                Toast.makeText(getApplicationContext(), "Cropping failed, Please try again", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Re-encodes the bitmap as JPEG at quality 40 in memory and returns it as Base64.DEFAULT text,
     * which adds a line break every 76 characters. For example, a 30,000-byte JPEG becomes 40,000
     * base64 characters plus those breaks.
     */
    public String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Disabling submit stops a second tap from starting another request while one is in flight.
     * Every response and error handler calls hideProgressDialog to undo this.
     */
    private void showProgressDialog(String msg) {
        llSubmit.setEnabled(false);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    /**
     * Re-enables submit even when the dialog is not showing, and dismisses the dialog only if it
     * is visible.
     */
    private void hideProgressDialog() {
        llSubmit.setEnabled(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


}
