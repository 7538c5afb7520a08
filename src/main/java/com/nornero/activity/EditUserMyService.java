/*
 * Edits one existing service listing, received as the serviceCreate intent extra, and posts the
 * changed listing back to the server. onCreate finds the views and then runs bindData, which fills
 * the text fields, resolves the service name, loads the stored images and fetches the tag list,
 * marking the listing's own tags as selected. The user can change the service through a
 * full-screen dialog, whose onConfirm reads the choice from Constant. Picking an image runs the
 * crop flow, which needs storage permission; each result is compressed and kept as Base64 in the
 * str_img and thumb fields of its slot. Tapping lin_add_product checks the tags and fields, joins
 * Constant.selectedTAgs into a comma-separated string and sends everything to
 * Constant.editUserServices. The screen shares static state in Constant (service arrays, tag lists
 * and the dialog's selection) with the fragment and adapter it hosts.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.nornero.R;
import com.nornero.adapter.TgasEditAdapter;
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
 * One instance receives view clicks, the dialog's confirm and discard callbacks, and both
 * permission callbacks, so every result of the flows it starts comes back to this class.
 */
public class EditUserMyService extends AppCompatActivity implements View.OnClickListener, FullScreenDialogFragment.OnConfirmListener, FullScreenDialogFragment.OnDiscardListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionResultCallback {
    private static final String TAG ="EditUserMyService:" ;
    LinearLayout SerivceLayout, lin_add_product;
    TextView tvservice,tv_img_error;
    LinearLayout linearSelectModel;
    ImageView ivImage1, ivImage2, ivImage3, ivImage4;
ScrollView scrollView_add_product;
    /**
     * Kept in a field so that, after the activity is recreated, the dialog shown under dialogTag
     * can be found again and its listeners can be set.
     */
    private FullScreenDialogFragment dialogFragment;
    /**
     * The same tag is used in openCategoryFragment to show the dialog and in onCreate to look it
     * up again.
     */
    private final String dialogTag = "dialog";
    RecyclerView recyleview_tags;
    /**
     * Image slot, 1 to 4, that receives the next crop result; onClick sets it just before
     * selectImage, and onActivityResult reads it.
     */
    private int SELECT_IMAGE=1;
    /**
     * Base64 JPEG data for each full-size image picked on this screen; a slot the user leaves
     * alone stays "" and is sent as "".
     */
    private String str_img1 = "", str_img2 = "", str_img3 = "", str_img4 = "";
    private String title, maxprice, min;
    private static String key_name = "";
    private UserClass userClass;
    /**
     * These four fields hold Base64 thumbnail data, not addresses; onActivityResult fills each one
     * together with the matching str_img field.
     */
    private String thumb1_url = "";
    private String thumb2_url = "";
    private String thumb3_url = "";
    private String thumb4_url = "";
    private Realm realm;
    /**
     * service_id starts as the listing's value, is replaced by onConfirm, and is posted as
     * service_id; service holds the tvservice text that validate checks.
     */
    private String service = "",service_id="";
    private Context context;
    EditText et_service_title, et_max_price, et_min;
    private String user_id;
    private Session session;
    /**
     * Comma-separated tag ids. It starts as the listing's tag string, which getAllTags matches
     * against; bindTags rebuilds it just before sending.
     */
    private String selectedTags = "";
    private TgasEditAdapter tagsAdapter;
    private ProgressDialog pDialog;
    private PermissionUtils permissionUtils;
    private boolean isPermissionGranted;
    /**
     * Request code passed to permissionUtils and checked in onRequestPermissionsResult.
     */
    private int STORAGE_REQUEST_CODE = 1;
    /**
     * Backing list of tagsAdapter; the getAllTags response appends one Tags entry for each tag
     * returned.
     */
    List<Tags> TagsList = new ArrayList<>();
    List<ServiceCreate> serviceArrayList = new ArrayList<>();
    private ServiceCreate serviceCreate;
    /**
     * After onCreate this holds only READ_EXTERNAL_STORAGE; selectImage passes the same list again
     * when it asks a second time.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_edit_user_my_service);

        // Views must be found before bindData runs, because bindData writes into them.
        init();

        // editUserServices shows this dialog while the edit request is running.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        session = new Session(this);
        // Refreshed before bindData reads the user from Realm.
        RealmController.with(this).refresh();
        if (savedInstanceState != null) {
            dialogFragment = (FullScreenDialogFragment) getSupportFragmentManager().findFragmentByTag(dialogTag);
            // After recreation the old dialog comes back from the fragment manager, and this new
            // instance registers itself so confirm and discard reach it.
            if (dialogFragment != null) {

                dialogFragment.setOnConfirmListener(this);
                dialogFragment.setOnDiscardListener(this);
            }
        }

        if (getIntent() != null) {
            // Form filling, the tag fetch and the adapter setup all run inside bindData, so
            // without this extra the fields stay empty.
            if (getIntent().hasExtra("serviceCreate")) {
                serviceCreate = (ServiceCreate) getIntent().getSerializableExtra("serviceCreate");
                if (serviceCreate != null) {
                    bindData();
                }
            }
        }

        // Storage permission is asked for at once; a grant arrives through PermissionGranted or
        // onRequestPermissionsResult, and both set isPermissionGranted.
        permissionUtils = new PermissionUtils(this);

        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionUtils.check_permission(permissions, "Need Storage permission for getting your photos", STORAGE_REQUEST_CODE);
    }

    /**
     * Starts the given activity and finishes this one, so Back does not return here.
     */
    private void goToScreen(Class cs) {
        Intent intent = new Intent(this, cs);
        startActivity(intent);
        finish();
    }

    /**
     * Finds every view and registers this activity as the click listener on the seven views whose
     * ids onClick switches on.
     */
    private void init() {
        et_service_title = findViewById(R.id.et_service_title);
        et_service_title = findViewById(R.id.et_service_title);
        et_max_price = findViewById(R.id.et_max_price);
        tvservice = findViewById(R.id.tvservice);
        et_min = findViewById(R.id.et_min);
        ivImage1 = findViewById(R.id.ivImage1);
        ivImage2 = findViewById(R.id.ivImage2);
        ivImage3 = findViewById(R.id.ivImage3);
        ivImage4 = findViewById(R.id.ivImage4);
        linearSelectModel = findViewById(R.id.linearSelectModel);
        recyleview_tags = findViewById(R.id.recyleview_tags);
        SerivceLayout = findViewById(R.id.SerivceLayout);
        lin_add_product = findViewById(R.id.lin_add_product);
        scrollView_add_product = findViewById(R.id.scrollView_add_product);
        tv_img_error = findViewById(R.id.tv_img_error);
        ivImage1.setOnClickListener(this);
        ivImage2.setOnClickListener(this);
        ivImage3.setOnClickListener(this);
        ivImage4.setOnClickListener(this);
        tvservice.setOnClickListener(this);
        lin_add_product.setOnClickListener(this);
        linearSelectModel.setOnClickListener(this);

    }

    /**
     * Keep selectedTags, service_id and user_id assigned before bindValues and getAllTags, because
     * both read them. Volley delivers responses on the main thread after this method returns, so the
     * tagsAdapter created below exists when the tag response calls notifyDataSetChanged.
     */
    private void bindData() {
        selectedTags = serviceCreate.getTag();
        service_id = serviceCreate.getService_id();
        user_id = serviceCreate.getUser_id();
Log.e(TAG, "bindData: "+selectedTags );
        bindValues();
        getAllTags();
        et_service_title.setText(serviceCreate.getTitle());
        et_min.setText(serviceCreate.getManprice());
        et_max_price.setText(serviceCreate.getMaxprice());
        // Reads the signed-in user from Realm, which onCreate refreshed before bindData ran.
        userClass = RealmController.with(this).getUser();
        Log.e(TAG, "onCreate: " + serviceCreate.getService_id());

        // Each slot loads only when the listing has a stored path for it. Glide fetches
        // ServiceImageBaseURL plus that path and shows loading_square_pic if the load fails or the
        // model is null.
        if (!serviceCreate.getImage1_url().isEmpty()) {
            Glide.with(context)
                    .load(Constant.ServiceImageBaseURL + serviceCreate.getImage1_url())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .fallback(R.drawable.loading_square_pic)
                            .error(R.drawable.loading_square_pic)
                            .centerCrop())
                    .into(ivImage1);
        }
        if (!serviceCreate.getImage2_url().isEmpty()) {
            Glide.with(context)
                    .load(Constant.ServiceImageBaseURL + serviceCreate.getImage2_url())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .fallback(R.drawable.loading_square_pic)
                            .error(R.drawable.loading_square_pic)
                            .centerCrop())
                    .into(ivImage2);
        }
        if (!serviceCreate.getImage3_url().isEmpty()) {
            Glide.with(context)
                    .load(Constant.ServiceImageBaseURL + serviceCreate.getImage3_url())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .fallback(R.drawable.loading_square_pic)
                            .error(R.drawable.loading_square_pic)
                            .centerCrop())
                    .into(ivImage3);
        }
        if (!serviceCreate.getImage4_url().isEmpty()) {
            Glide.with(context)
                    .load(Constant.ServiceImageBaseURL + serviceCreate.getImage4_url())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .fallback(R.drawable.loading_square_pic)
                            .error(R.drawable.loading_square_pic)
                            .centerCrop())
                    .into(ivImage4);
        }

        // Tapping a tag sets selectedTags to that one tag's id. bindTags overwrites selectedTags
        // from Constant.selectedTAgs before every send, so this value lasts only until then.
        tagsAdapter = new TgasEditAdapter(TagsList, context, new TgasEditAdapter.AdapterListener() {
            @Override
            public void onItemSelected(Tags tags, int position) {
                Tags attendance = TagsList.get(position);
                selectedTags = String.valueOf(TagsList.get(position).getTag_id());
                Log.e(TAG, "onItemSelected: " + TagsList.get(position).getTag_name());
            }
        });

        // Tags scroll in a single horizontal row.
        LinearLayoutManager horizontalLayoutManagaer  = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyleview_tags.setLayoutManager(horizontalLayoutManagaer);
        // Up to 20 off-screen tag views are kept instead of being rebound.
        recyleview_tags.setItemViewCacheSize(20);
        recyleview_tags.setDrawingCacheEnabled(true);
        recyleview_tags.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recyleview_tags.setAdapter(tagsAdapter);
        recyleview_tags.setHasFixedSize(true);
    }

    /**
     * Checks title, service, max price and min price in that order. Because the checks are nested,
     * only the first empty field gets an error: with title and max price both empty, only the
     * title shows one. It returns true only when all four are non-empty; the text is not parsed,
     * so "abc" passes as a price.
     */
    private boolean validate() {
        Boolean flag=false;
        title = et_service_title.getText().toString();
        maxprice = et_max_price.getText().toString();
        min = et_min.getText().toString();
        service =tvservice.getText().toString();
        if (!title.equals("") && !title.isEmpty()) {
            if (!service.equals("") && !service.isEmpty()) {
                if (!maxprice.equals("") && !maxprice.isEmpty()) {
                    if (!min.equals("") && !min.isEmpty()) {
                        // The image error label is hidden only when every field passes.
                        tv_img_error.setVisibility(View.GONE);
                        flag=true;
                    } else {
                        et_min.setError("Invalid Minprice");
                    }
                } else {
                    et_max_price.setError("Invalid Maxprice");
                }
            }else {
                tvservice.setError("plese select atlest one Service");
            }
        } else {
            et_service_title.setError("Invalid Title");
        }
        return flag;
    }


    /**
     * Uses the service list cached in Constant if one was loaded earlier; otherwise it fetches the
     * list, and the response calls bindUserService itself.
     */
    private void bindValues() {

        if (Constant.jsonArrayService != null) {
            bindUserService();
        } else {
            getMyUserService();
        }
    }

    /**
     * Walks the cached services and shows the name whose service_id equals the current service_id.
     * If no entry matches, tvservice keeps its text; if several match, the last one wins.
     */
    private void bindUserService() {
        JSONArray jsonArray = Constant.jsonArrayService;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            ServiceCreate categoryModel = new ServiceCreate();
            categoryModel.setService_id(jsonObject.optString("service_id"));
            categoryModel.setService_name(jsonObject.optString("service_name"));
            if(service_id.equals(jsonObject.optString("service_id"))){
                tvservice.setText(jsonObject.optString("service_name"));
                categoryModel.setSelected(true);
                Log.e(TAG, "bindUserService: "+service_id );
            }
        }
    }
    /**
     * Fetches every service and the user's own services, posted with user_id. Only status 1 caches
     * both arrays in Constant, so later bindValues calls skip this request. On any other status, a
     * parse error or a network error it only logs, and tvservice stays as it was.
     */
    private void getMyUserService() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.getAllServices, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    if (status == 1) {
                        JSONObject jsonObjectResult = jObj.getJSONObject("result");
                        Constant.jsonArrayService = jsonObjectResult.getJSONArray("service_list_array");
                        Constant.jsonArrayMyServices= jsonObjectResult.getJSONArray("my_services");
                        bindUserService();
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
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Volley reads getParams on its own thread, so bindData sets user_id first.
                params.put("user_id", user_id);
                Log.e("getParams", user_id);

                return params;
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Basic authorization header built from the Base64 of Constant.credentials, with
                // no line wrapping so the header stays one line.
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }

        };
        // Zero retries, so the request is sent once, with Volley's default timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public void onClick(View v) {
        // Both the service row and its label open the same service dialog.
        switch (v.getId()) {
            case R.id.linearSelectModel:
                openCategoryFragment();
                break;
            case R.id.tvservice:
                openCategoryFragment();
                break;
            case R.id.ivImage1:
                // The slot number is set before the cropper opens, so the result lands in the
                // right ImageView and fields.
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
            case R.id.lin_add_product:
                // The edit is sent only when Constant.selectedTAgs holds at least one tag and the
                // fields pass validate.
                if (Constant.selectedTAgs.size() == 0) {
                    Toast.makeText(context, "Select atleast tag", Toast.LENGTH_SHORT).show();
                } else if (validate()) {
                    bindTags();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Joins Constant.selectedTAgs with commas, for example ["3","7","12"] gives "3,7,12" and ["3"]
     * gives "3", then sends the edit. onClick calls it only with a non-empty list.
     */
    private void bindTags() {
        selectedTags="";
        if (Constant.selectedTAgs.size() == 0) {
            Toast.makeText(context, "Select atleast tag", Toast.LENGTH_SHORT).show();
        } else {
            if (Constant.selectedTAgs.size() == 1) {
                selectedTags = selectedTags + Constant.selectedTAgs.get(0);
            } else {
                selectedTags = selectedTags + Constant.selectedTAgs.get(0);
                for (int i = 1; i < Constant.selectedTAgs.size(); i++) {
                    selectedTags = selectedTags + "," + Constant.selectedTAgs.get(i);
                }
            }
        }
        editUserServices();
    }

    /**
     * Both shared tag lists are cleared before the request, so nothing left from an earlier screen
     * counts as a selection here.
     */
    private void getAllTags() {
        Constant.Tagslist.clear();
        Constant.selectedTAgs.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.getServiceTags, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject jsonObjectLogin = jObj.getJSONObject("result");
                    Constant.events = jsonObjectLogin.getJSONArray("TagsList");
                    int status = jObj.optInt("status");
                    String message = jObj.getString("message");
                    // For each returned tag it builds a Tags model, adds the id to
                    // Constant.Tagslist and appends the model to TagsList.
                    for (int i = 0; i < Constant.events.length(); i++) {
                        JSONObject jsonObject = Constant.events.optJSONObject(i);
                        Tags categoryModel = new Tags();
                        categoryModel.setTag_id(jsonObject.optInt("tag_id"));
                        categoryModel.setTag_name(jsonObject.optString("tag_name"));
                        Constant.Tagslist.add(String.valueOf(jsonObject.optInt("tag_id")));

                        // selectedTags is the comma-separated id string, and a tag is marked
                        // selected when its id is one of the entries in that text.
                        if (("," + selectedTags + ",").contains("," + jsonObject.optInt("tag_id") + ",")) {
                            categoryModel.setSelected(true);
                        } else {
                            categoryModel.setSelected(false);
                        }
                        TagsList.add(categoryModel);
                    }
                    // The adapter was created in bindData before this response could arrive; the
                    // whole list is rebound once all tags are added.
                    tagsAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }

        };
        // One retry, so the tag request is tried at most twice.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Clears the shared selection, which bindTags has already copied into selectedTags, then shows
     * a progress dialog that cannot be cancelled until the response or the error handler dismisses
     * it.
     */
    private void editUserServices() {
        Constant.selectedTAgs.clear();
        pDialog.setMessage("Updating Service...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.editUserServices, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A response without a result object lands in the catch branch and shows
                    // "Please try again...".
                    JSONObject jsonObject = jObj.getJSONObject("result");
                    String status = jObj.getString("status");
                    String message = jObj.getString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    // status is compared as the string "1". On success UserAddServiceList is
                    // started, and this screen is not finished.
                    if (status.equals("1")) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        Log.e("", message);
                        startActivity(new Intent(EditUserMyService.this, UserAddServiceList.class));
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
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Text fields are read again at send time. Image and thumbnail fields are "" for
                // every slot the user did not pick a new image for.
                params.put("id", serviceCreate.getId());
                params.put("service_id", service_id);
                params.put("title", et_service_title.getText().toString());
                params.put("max_price", et_max_price.getText().toString());
                params.put("min_price", et_min.getText().toString());
                params.put("tag", selectedTags);
                params.put("image1_url", str_img1);
                params.put("image2_url", str_img2);
                params.put("image3_url", str_img3);
                params.put("image4_url", str_img4);
                params.put("thumb1_url", thumb1_url);
                params.put("thumb2_url", thumb2_url);
                params.put("thumb3_url", thumb3_url);
                params.put("thumb4_url", thumb4_url);
                Log.e(TAG, "getParams: " + params.toString());
                return params;
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }

        };
        // An initial timeout of 0 ms and no retries, so the upload is attempted once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_REQUEST_CODE)// If request is cancelled, the result arrays are empty.
        {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                isPermissionGranted = true;
            } else {
                Toast.makeText(getApplicationContext(), "Please give permission to read storage...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the rectangle cropper only after a grant. Otherwise it asks again, and the user has to
     * tap the slot once more after granting.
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
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Random r = new Random();
                // nextInt(899999) plus 100000 gives a value from 100000 to 999998.
                int rInt = r.nextInt(999999 - 100000) + 100000;
                //create object of file to get original file name
                File file= new File(result.getUri().toString());
                String fullName = file.getName();
                Date dNow = new Date();
                // Example: a random 123456, time 1000 and file name a.jpg give
                // "mobile-upload-123456-1000-a.jpg".
                key_name = "mobile-upload" + "-" + rInt + "-" + dNow.getTime() + "-" + fullName;
                Log.e(TAG, "key_name: " + key_name);

                //full-size image
                File compressedImageFile = null;
                try {
                    compressedImageFile = new Compressor(this).setQuality(80).setMaxWidth(550).setMaxHeight(550).setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(new File(result.getUri().getPath()));
                    Log.e(TAG, "onActivityResult: Compression Succeed");
                } catch (IOException e) {
                    compressedImageFile = new File(result.getUri().getPath());
                    Log.e(TAG, "onActivityResult: Compression Failed");
                    e.printStackTrace();
                }

                //thumbnail
                File compressedImageFileThumb = null;
                try {
                    compressedImageFileThumb = new Compressor(this).setQuality(80).setMaxWidth(225).setMaxHeight(225).setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(new File(result.getUri().getPath()), "thumb-" + new File(result.getUri().getPath()).getName());
                    Log.e(TAG, "onActivityResult: Compression Succeed");
                } catch (IOException e) {
                    compressedImageFileThumb = new File(result.getUri().getPath());
                    Log.e(TAG, "onActivityResult: Compression Failed");
                    e.printStackTrace();
                }
                //Setting the Bitmap to ImageView
                Bitmap firstBitmap = BitmapFactory.decodeFile(compressedImageFile.getPath());
                Bitmap secondBitmap = BitmapFactory.decodeFile(compressedImageFileThumb.getPath());

                // The ImageView shows the full-size bitmap; the thumbnail is only encoded for
                // upload.
                if (SELECT_IMAGE == 1) {
                    ivImage1.setImageBitmap(firstBitmap);
                    str_img1 = getStringImage(firstBitmap);
                    thumb1_url = getStringThumbImage(secondBitmap);
                } else if (SELECT_IMAGE == 2) {
                    ivImage2.setImageBitmap(firstBitmap);
                    str_img2 = getStringImage(firstBitmap);
                    thumb2_url = getStringThumbImage(secondBitmap);
                } else if (SELECT_IMAGE == 3) {
                    ivImage3.setImageBitmap(firstBitmap);
                    str_img3 = getStringImage(firstBitmap);
                    thumb3_url = getStringThumbImage(secondBitmap);
                } else if (SELECT_IMAGE == 4) {
                    ivImage4.setImageBitmap(firstBitmap);
                    str_img4 = getStringImage(firstBitmap);
                    thumb4_url = getStringThumbImage(secondBitmap);
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.e(TAG, "onActivityResult: ", result.getError());
                Toast.makeText(getApplicationContext(), "Cropping failed, Please try again", Toast.LENGTH_LONG).show();
            }
        }


    }


    /**
     * Encodes the bitmap again as JPEG at quality 80 and returns it as Base64; Base64.DEFAULT
     * inserts line breaks into long output.
     */
    private String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Same encoding as getStringImage, used for the thumbnail bitmaps.
     */
    private String getStringThumbImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Called through permissionUtils when every requested permission is granted; this is the
     * second path that sets isPermissionGranted.
     */
    @Override
    public void PermissionGranted(int request_code) {
        Log.e("PERMISSION", "GRANTED");
        isPermissionGranted=true;
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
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
     * Takes the service chosen in the dialog from Constant.selectedServiceid. bindValues then runs
     * the name lookup for that id, and the label is also set directly from
     * Constant.selecteServiceName.
     */
    @Override
    public void onConfirm(Bundle result) {
        service_id = Constant.selectedServiceid;
        bindValues();
        tvservice.setText(Constant.selecteServiceName);
    }

    @Override
    public void onDiscard() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Builds the service picker with FragmentViewServices as content and this activity as both
     * listeners. It is shown under dialogTag so onCreate can find it after recreation.
     */
    private void openCategoryFragment() {
        dialogFragment = new FullScreenDialogFragment.Builder(context)
                .setTitle("Select Services")
                .setConfirmButton("")
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(FragmentViewServices.class, new Bundle())
                .build();
        dialogFragment.show(getSupportFragmentManager(), dialogTag);
    }
}
