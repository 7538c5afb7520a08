/*
 * An Android screen that lets a logged-in user create a service listing from a title, services
 * chosen in a full-screen dialog, up to four cropped photos, a price range and tags. onCreate
 * sends a user with no stored account to login, binds the views, starts the tag download and asks
 * for storage permission. Tapping a photo slot records that slot in SELECT_IMAGE and opens the
 * cropper; onActivityResult turns the crop into compressed full-size and thumbnail JPEGs kept as
 * Base64 strings. The add button runs validate, which also rebuilds the comma-separated tag
 * string, and then creatService posts every field as form data. The selected services and tags are
 * read from static fields in Constant that this class never writes, so that selection outlives the
 * activity.
 */
package com.nornero.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.nornero.R;
import com.nornero.adapter.TagsAdapter;
import com.nornero.fragment.FragmentViewServices;
import com.nornero.model.ServiceCreate;
import com.nornero.model.Tags;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.PermissionUtils;
import com.nornero.utils.Session;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click handler, as the dialog's confirm and discard listener, and as the
 * receiver of both the platform permission result and the PermissionUtils callbacks.
 */
public class AddUserService extends AppCompatActivity implements View.OnClickListener, FullScreenDialogFragment.OnConfirmListener, FullScreenDialogFragment.OnDiscardListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionResultCallback {
    private static final String TAG = "AddUserService:";
    /**
     * Upload key rebuilt on each successful crop. Because it is static, every instance of this
     * activity shares it.
     */
    private static String key_name = "";
    /**
     * The dialog is shown under this tag so that onCreate can find it again after the activity is
     * recreated.
     */
    private final String dialogTag = "dialog";
    LinearLayout SerivceLayout;
    EditText et_max_price, et_min, et_service_title;
    ImageView ivImage1, ivImage2, ivImage3, ivImage4;
    RecyclerView recyleview_tags;
    ScrollView scrollView_add_product;
    TextView tv_service, tv_img_error;
    LinearLayout linearSelectModel, lin_add_product;
    ServiceCreate services;
    /**
     * Filled by bindUserService with one entry per service in the cached array; it is appended to
     * and never cleared, so each bind adds a full set.
     */
    List<ServiceCreate> serviceArrayList = new ArrayList<>();
    /**
     * Backing list of the tag adapter. It stays empty until the getAllTags response appends to it
     * and notifies the adapter.
     */
    List<Tags> Tags = new ArrayList<>();
    private FullScreenDialogFragment dialogFragment;
    /**
     * Photo slot, 1 to 4, that the next crop result is written into; it is set by onClick just
     * before the cropper opens.
     */
    private int SELECT_IMAGE = 1;
    /**
     * The str_img and thumb strings hold Base64 JPEG data for each slot; slots never filled are
     * sent as empty strings, and only str_img1 is required by validate.
     */
    private String str_img1 = "", str_img2 = "", str_img3 = "", str_img4 = "", thumb1_url = "", thumb2_url = "", thumb3_url = "", thumb4_url = "", title, selectedTags = "", service;
    private String min, maxprice;
    private Context context;
    private String user_id;
    private Realm realm;
    private UserClass userClass;
    private ProgressDialog pDialog;
    private Session session;
    /**
     * Request code matched in onRequestPermissionsResult; it must equal the code passed to every
     * check_permission call.
     */
    private int STORAGE_REQUEST_CODE = 1;
    /**
     * Set true by either permission path; selectImage opens the cropper only when it is true.
     */
    private boolean isPermissionGranted;
    private PermissionUtils permissionUtils;
    /**
     * Holds only READ_EXTERNAL_STORAGE, added once in onCreate of each new instance.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    private TagsAdapter tagsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_service);
        context = this;

        session = new Session(context);
        // Refreshes the Realm view so the user lookup below sees current data.
        RealmController.with(this).refresh();
        // Initializing global variables
        init();

        // Created before the login check because creatService relies on it existing.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Get User details if logged in
        realm = RealmController.with(AddUserService.this).getRealm();
        userClass = RealmController.with(this).getUser();

        // No stored user: the session is marked logged out and this screen's name is recorded via
        // setStartScreen before moving to login. finish does not stop onCreate, so the permission
        // request below still runs and user_id stays null.
        if (userClass == null) {
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            session.isLoggedIn(false);
            session.setStartScreen("AddUserService");
            goToScreen(UserLogin.class);
            finish();
        } else {
            user_id = userClass.getUser_id();
        }

        // After recreation the fragment manager restores the dialog, and this activity is
        // registered again as its listener so confirm and discard reach the new instance.
        if (savedInstanceState != null) {
            dialogFragment = (FullScreenDialogFragment) getSupportFragmentManager().findFragmentByTag(dialogTag);
            if (dialogFragment != null) {
                dialogFragment.setOnConfirmListener(this);
                dialogFragment.setOnDiscardListener(this);
            }
        }

        // The result of this request arrives through PermissionGranted or
        // onRequestPermissionsResult, and either one can set isPermissionGranted.
        permissionUtils = new PermissionUtils(AddUserService.this);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionUtils.check_permission(permissions, "Need Storage permission for getting your photos", STORAGE_REQUEST_CODE);

    }

    /**
     * Must run after setContentView, because every lookup here needs the inflated layout. It ends
     * with bindData, which starts the tag request.
     */
    private void init() {

        ivImage1 =  (ImageView) findViewById(R.id.ivImage1);
        ivImage2 =  (ImageView) findViewById(R.id.ivImage2);
        ivImage3 =  (ImageView) findViewById(R.id.ivImage3);
        ivImage4 =  (ImageView) findViewById(R.id.ivImage4);

        ivImage1.setOnClickListener(this);
        ivImage2.setOnClickListener(this);
        ivImage3.setOnClickListener(this);
        ivImage4.setOnClickListener(this);

        et_service_title = (EditText) findViewById(R.id.et_service_title);
        et_max_price = (EditText) findViewById(R.id.et_max_price);
        et_min = (EditText) findViewById(R.id.et_min);
        linearSelectModel = (LinearLayout) findViewById(R.id.linearSelectModel);
        lin_add_product = (LinearLayout) findViewById(R.id.lin_add_product);
        SerivceLayout = (LinearLayout) findViewById(R.id.SerivceLayout);
        tv_service = (TextView) findViewById(R.id.tv_service);
        recyleview_tags = (RecyclerView) findViewById(R.id.recyleview_tags);
        scrollView_add_product = (ScrollView) findViewById(R.id.scrollView_add_product);
        tv_img_error = (TextView) findViewById(R.id.tv_img_error);

        SerivceLayout.setOnClickListener(this);
        linearSelectModel.setOnClickListener(this);
        lin_add_product.setOnClickListener(this);
        tv_service.setOnClickListener(this);

        bindData();
    }

    /**
     * Copies the field texts into members, refreshes selectedTags, and then checks the fields in a
     * fixed order, stopping at the first failure so only one error is shown per tap. For example,
     * with an empty title and an empty max price only the title error appears. The image error
     * text is hidden only when every check passes.
     */
    private boolean validate() {
        boolean valid = true;

        title = et_service_title.getText().toString();
        maxprice = et_max_price.getText().toString();
        min = et_min.getText().toString();
        service = tv_service.getText().toString();

        // Runs before the checks so that the tag test below sees the current selection rather than
        // a string left from an earlier tap.
        SendAllData();
        if (title.equals("") || title.isEmpty()) {
            valid = false;
            et_service_title.setError("Invalid Title");
        } else if (service.equals("") || service.isEmpty()) {
            valid = false;
            tv_service.setError("plese select atlest one Service");
        } else if (str_img1.isEmpty()) {
            valid = false;
            // Scrolls back toward the photo row and reveals the image error, since a photo has no
            // EditText to carry setError.
            scrollView_add_product.smoothScrollTo(0, ivImage1.getScrollY());
            tv_img_error.setVisibility(View.VISIBLE);
        } else if (maxprice.equals("") || maxprice.isEmpty()) {
            valid = false;
            et_max_price.setError("Invalid Maxprice");
        } else if (min.equals("") || min.isEmpty()) {
            valid = false;
            et_min.setError("Invalid Minprice");
        } else if (selectedTags.equals("")) {
            valid = false;
            Toast.makeText(context, "Select atleast tag", Toast.LENGTH_SHORT).show();
        } else {
            tv_img_error.setVisibility(View.GONE);
        }

        return valid;

    }

    /**
     * Joins Constant.selectedTAgs with commas and no spaces, so ["3","7","9"] becomes "3,7,9" and
     * a single entry "5" stays "5". An empty list only shows a toast and leaves the string empty,
     * so validate rejects it later if all the earlier checks pass.
     */
    private void SendAllData() {
        // Rebuild the comma-separated tag list from scratch on every validation
        selectedTags = "";

        if(Constant.selectedTAgs.size()==0)
        {
            Toast.makeText(context, "Select atleast tag", Toast.LENGTH_SHORT).show();
        }
        else
        if (Constant.selectedTAgs.size() == 1) {
            selectedTags = selectedTags + Constant.selectedTAgs.get(0);
        } else {
            selectedTags = selectedTags + Constant.selectedTAgs.get(0);
            for (int i = 1; i < Constant.selectedTAgs.size(); i++) {
                selectedTags = selectedTags + "," + Constant.selectedTAgs.get(i);
            }
        }
    }

    /**
     * Attaches the tag adapter to the shared Tags list in a horizontal, non-reversed layout and
     * then fetches the tags. The list fills asynchronously, so the row appears empty until that
     * response arrives.
     */
    private void bindData() {
        tagsAdapter = new TagsAdapter(Tags, context, new TagsAdapter.AdapterListener() {
            @Override
            public void onItemSelected(com.nornero.model.Tags tags, int position) {
                com.nornero.model.Tags tags1 = Tags.get(position);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyleview_tags.setLayoutManager(layoutManager);
        recyleview_tags.setItemViewCacheSize(20);
        recyleview_tags.setDrawingCacheEnabled(true);
        recyleview_tags.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recyleview_tags.setAdapter(tagsAdapter);
        recyleview_tags.setHasFixedSize(true);
        getAllTags();

    }

    /**
     * Does nothing until at least one service has been chosen in Constant.selectedStrings. It uses
     * the cached service array when one exists; otherwise it fetches it, and the response calls
     * this method again, which then takes the bind path.
     */
    private void bindValues() {

        if (!Constant.selectedStrings.isEmpty()) {
            if (Constant.jsonArrayService != null) {
                bindUserService();
            } else {
                getMyUserService();
            }
        }
    }

    /**
     * Posts the user's id and, on status 1, caches both the full service list and the user's own
     * services in Constant before rebinding. Any other status, a parse failure or a network error
     * leaves the cache unset, so nothing is bound.
     */
    private void getMyUserService() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.getMyServices, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jsonObject_main = new JSONObject(response);
                    if (jsonObject_main.optInt("status") == 1) {
                        // Both arrays live under the "result" object; if either is missing,
                        // getJSONArray throws and the catch only logs it.
                        JSONObject result_array = jsonObject_main.getJSONObject("result");
                        Constant.jsonArrayService = result_array.getJSONArray("service_list_array");
                        Constant.jsonArrayMyServices = result_array.getJSONArray("my_services");
                        bindValues();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);

                Log.e("getParams", user_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String userCredentials = Constant.credentials;
                String base64EncodedCredentials = "Basic " + android.util.Base64.encodeToString(userCredentials.getBytes(), android.util.Base64.NO_WRAP);

                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", base64EncodedCredentials);

                return headers;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Despite its name, no permission is checked here: it validates the form and submits only when
     * validate returns true.
     */
    private void check_permission() {
        boolean valid = validate();
        if (valid) {
            creatService();
        }

    }

    /**
     * Rebuilds the service label from the cached array, appending "name, " for each service whose
     * id is in Constant.selectedStrings. The trailing separator is then removed: "Plumbing,
     * Wiring, " trims to "Plumbing, Wiring," and the substring drops the comma, giving "Plumbing,
     * Wiring".
     */
    private void bindUserService() {
        tv_service.setText("");
        Log.e(TAG, "bindBrands: " + Constant.jsonArrayService);
        JSONArray services_array = Constant.jsonArrayService;
        for (int i = 0; i < services_array.length(); i++) {
            JSONObject result_object = services_array.optJSONObject(i);
            ServiceCreate brands = new ServiceCreate();
            brands.setService_id(result_object.optString("service_id"));
            brands.setService_name(result_object.optString("service_name"));
            if (Constant.selectedStrings.contains(result_object.optString("service_id"))) {
                tv_service.append(result_object.optString("service_name") + ", ");
            }
            brands.setSelected(true);
            serviceArrayList.add(brands);
            Log.e(TAG, "bindBrands: " + Constant.selectedStrings);
        }

        String userServices = tv_service.getText().toString().trim();
        // The guard keeps substring from being called on an empty label when no cached id matched.
        if (!userServices.isEmpty()) {
            userServices = userServices.substring(0, userServices.length() - 1);
        }
        tv_service.setText(userServices);

        Log.e(TAG, "bindModels: " + userServices);
    }

    @Override
    public void onClick(View v) {
        // Each photo view sets its slot number before opening the cropper, so the crop result
        // lands in the right slot. Three different views open the same service dialog.
        switch (v.getId()) {

            case R.id.ivImage1:
               SELECT_IMAGE=1;
               selectImage();
                break;

            case R.id.ivImage2:
                SELECT_IMAGE=2;
                selectImage();
                break;

            case R.id.ivImage3:
                SELECT_IMAGE=3;
                selectImage();
                break;

            case R.id.ivImage4:
                SELECT_IMAGE=4;
                selectImage();
                break;

            case R.id.tv_service:
                openCategoryFragment();
                break;

            case R.id.SerivceLayout:
                openCategoryFragment();
                break;

            case R.id.linearSelectModel:
                openCategoryFragment();
                break;

            case R.id.lin_add_product:
                // The add-service button; it submits only if validation passes.
                check_permission();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the service dialog is attached, Back is handed to the dialog instead of closing
        // the screen.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.onBackPressed();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    private void openCategoryFragment() {
        // Builds a fresh dialog on every open, showing FragmentViewServices with an empty bundle
        // and an empty confirm label. It is shown under dialogTag so it can be found after
        // recreation.
        dialogFragment = new FullScreenDialogFragment.Builder(context)
                .setTitle("Select Services")
                .setConfirmButton("")
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(FragmentViewServices.class, new Bundle())
                .build();
        dialogFragment.show(getSupportFragmentManager(), dialogTag);
    }

    /**
     * Starts the target screen and finishes this one, so Back from there does not return here.
     */
    private void goToScreen(Class secondClass) {
        Intent intent;
        intent = new Intent(AddUserService.this, secondClass);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a non-cancelable progress dialog that both callbacks dismiss. Every parsed response
     * toasts the server message, a status of 1 toasts it again and opens UserAddServiceList, and a
     * missing "message" key throws into the catch, which asks the user to retry.
     */
    private void creatService() {
        pDialog.setMessage("Uploading Service...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.creatService, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                pDialog.dismiss();
                try {
                    JSONObject jsonObject_main = new JSONObject(response);
                    int status = jsonObject_main.optInt("status");
                    String msg = jsonObject_main.getString("message");
                    Toast.makeText(AddUserService.this.context, msg, Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        Toast.makeText(AddUserService.this.context, msg, Toast.LENGTH_SHORT).show();
                        goToScreen(UserAddServiceList.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(AddUserService.this.context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Prices and title are read again from the fields here instead of from the values
                // validate stored. The service id comes from Constant.selectedServiceid, not from
                // the visible label, and unfilled photo slots are sent as empty strings.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("max_price", et_max_price.getText().toString());
                params.put("min_price", et_min.getText().toString());
                params.put("service_id", Constant.selectedServiceid);
                params.put("tag", selectedTags);
                params.put("title", et_service_title.getText().toString());
                params.put("image1_url", str_img1);
                params.put("image2_url", str_img2);
                params.put("image3_url", str_img3);
                params.put("image4_url", str_img4);
                params.put("thumb1_url", thumb1_url);
                params.put("thumb2_url", thumb2_url);
                params.put("thumb3_url", thumb3_url);
                params.put("thumb4_url", thumb4_url);
                // The place id comes from the session; this screen never sets it.
                params.put("google_place_id",session.get_google_place_id());

                Log.e("getTags", String.valueOf(selectedTags));
                Log.e(TAG, "getParams: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String userCredentials = Constant.credentials;
                String base64EncodedCredentials = "Basic " + android.util.Base64.encodeToString(userCredentials.getBytes(), android.util.Base64.NO_WRAP);

                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", base64EncodedCredentials);

                return headers;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Discarding the dialog leaves the label and the Constant selections exactly as they were.
     */
    @Override
    public void onDiscard() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded first so PermissionUtils can run its own callbacks. The parameter named
        // permissions hides the field of the same name inside this method.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_REQUEST_CODE) {
            // Only the first entry is checked, which matches the single storage permission
            // requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = true;
            } else {
                Toast.makeText(getApplicationContext(), "Please give permission to read storage...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the cropper with a rectangular shape and guidelines when permission is held. Otherwise
     * it asks again, and the user has to tap the slot again after granting.
     */
    private void selectImage() {
        if (isPermissionGranted) {
            CropImage.activity(null)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        } else {
            permissionUtils.check_permission(permissions, "Need Storage permission for getting your photos", STORAGE_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before the result code is checked because the error branch also needs it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // nextInt(899999) yields 0 to 899998, and adding 100000 gives 100000 to 999998, so
                // the number always has six digits.
                Random generator = new Random();
                int n = 899999;
                n = generator.nextInt(n);
                n = 100000 + n;
                File file = new File(result.getUri().toString());
                String fileName = file.getName();
                // Example: n = 123456 and a crop file named "a.jpg" give
                // "mobile-upload-123456-<epoch millis>-a.jpg".
                key_name = "mobile-upload" + "-" + n + "-" + new Date().getTime() + "-" + fileName;
                Log.e(TAG, "key_name: " + key_name);
                File actualImage = null;
                try {
                    // Scales the crop down to at most 550 by 550 as JPEG at quality 80. If
                    // compression throws, the uncompressed crop file is used instead, so the slot
                    // still gets an image.
                    actualImage = new Compressor(this)
                            .setQuality(80)
                            .setMaxWidth(550)
                            .setMaxHeight(550)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(new File(result.getUri().getPath()));
                    Log.e(TAG, "onActivityResult: Compression Succeed");
                } catch (IOException e) {
                    actualImage = new File(result.getUri().getPath());
                    Log.e(TAG, "onActivityResult: Compression Failed");
                    e.printStackTrace();
                }
                File thumbImage = null;
                try {
                    // Same source scaled to at most 225 by 225. The "thumb-" prefix gives it a
                    // different file name, so it does not replace the full-size output, and it
                    // falls back to the raw crop on failure.
                    thumbImage = new Compressor(this)
                            .setQuality(80)
                            .setMaxWidth(225)
                            .setMaxHeight(225)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(new File(result.getUri().getPath()), "thumb-" + new File(result.getUri().getPath()).getName());
                    Log.e(TAG, "onActivityResult: Compression Succeed");
                } catch (IOException e) {
                    thumbImage = new File(result.getUri().getPath());
                    Log.e(TAG, "onActivityResult: Compression Failed");
                    e.printStackTrace();
                }
                // Both files are decoded and then encoded again as JPEG in the helpers below.
                Bitmap Image = BitmapFactory.decodeFile(actualImage.getPath());
                Bitmap thumb_Image = BitmapFactory.decodeFile(thumbImage.getPath());

                // The slot number saved at tap time picks which view and which pair of strings is
                // updated. Cropping into a slot that is already filled replaces its earlier image.
                if (SELECT_IMAGE == 1) {
                    ivImage1.setImageBitmap(Image);
                    str_img1 = getStringImage(Image);
                    thumb1_url = getStringThumbImage(thumb_Image);
                }

                else if (SELECT_IMAGE == 2){
                    ivImage2.setImageBitmap(Image);
                    str_img2 = getStringImage(Image);
                    thumb2_url = getStringThumbImage(thumb_Image);
                }

                else if (SELECT_IMAGE == 3){
                    ivImage3.setImageBitmap(Image);
                    str_img3 = getStringImage(Image);
                    thumb3_url = getStringThumbImage(thumb_Image);
                }

                else if (SELECT_IMAGE == 4){
                    ivImage4.setImageBitmap(Image);
                    str_img4 = getStringImage(Image);
                    thumb4_url = getStringThumbImage(thumb_Image);
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.e(TAG, "onActivityResult: ", result.getError());
                Toast.makeText(getApplicationContext(), "Cropping failed, Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onConfirm(Bundle result) {
        bindValues();
        tv_service.setText(Constant.selecteServiceName);

    }


    /**
     * Compresses at quality 80 into memory and Base64-encodes the bytes. Base64.DEFAULT inserts
     * line breaks into the output, which then travel inside the form field.
     */
    private String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Works the same way as getStringImage and is used only for the thumbnails.
     */
    private String getStringThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedThumbImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedThumbImage;
    }

    @Override
    public void PermissionGranted(int request_code) {
        Log.e("PERMISSION", "GRANTED");
        // Grant reported through PermissionUtils, which also arms selectImage.
        isPermissionGranted = true;
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        // A partial grant leaves isPermissionGranted false, so selectImage will request permission
        // again.
        Log.e("PERMISSION PARTIALLY", "GRANTED");
    }

    @Override
    public void PermissionDenied(int request_code) {
        Log.e("PERMISSION", "DENIED");
    }

    @Override
    public void NeverAskAgain(int request_code) {
        Log.e("PERMISSION", "NEVER ASK AGAIN");
    }


    /**
     * Fetches every tag with no request parameters, caches the raw array in Constant.events, and
     * appends one model per entry to Tags before refreshing the adapter. The status and message
     * are read but not acted on, though a missing "message" key throws and skips the whole loop.
     */
    private void getAllTags() {
        {
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    Constant.getServiceTags, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, response);
                    try {
                        JSONObject jsonObject_main = new JSONObject(response);
                        JSONObject result_array = jsonObject_main.getJSONObject("result");
                        Constant.events = result_array.getJSONArray("TagsList");
                        jsonObject_main.optInt("status");
                        jsonObject_main.getString("message");

                        for (int i = 0; i < Constant.events.length(); i++) {
                            JSONObject result_object = Constant.events.optJSONObject(i);
                            com.nornero.model.Tags tags = new com.nornero.model.Tags();

                            // The id is stored as an int on the model but compared as a string
                            // against Constant.selectedTAgs, so that selection list holds string
                            // ids.
                            tags.setTag_id(result_object.optInt("tag_id"));
                            tags.setTag_name(result_object.optString("tag_name"));
                            if (Constant.selectedTAgs.contains(result_object.optString("tag_id"))) {
                                tags.setSelected(true);
                            }
                            // Appended, not replaced; this runs once per activity because bindData
                            // calls it only from init.
                            Tags.add(tags);
                        }
                        tagsAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e(TAG, "Error: " + error.getMessage());
                    Toast.makeText(context, error.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    String userCredentials = Constant.credentials;
                    String base64EncodedCredentials = "Basic " + android.util.Base64.encodeToString(userCredentials.getBytes(), android.util.Base64.NO_WRAP);

                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("Authorization", base64EncodedCredentials);

                    return headers;
                }
            };
            // Adding request to request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(strReq);
        }

    }
}
