/*
 * Shows one assignment fetched from the server and lets the viewer act on it according to their
 * role. onCreate reads an assignment id and a user id from the launching intent, loads the
 * logged-in user from Realm, and calls getAsignMent. On status 1, getAsignMent builds an
 * AssignmentData and hands it to BindData, which fills the views, wires every click handler and
 * calls show() to pick the visible buttons. The action requests (send, allow, deny, cancel) each
 * POST with a Basic auth header. Allow, deny and cancel call getAsignMent again on success, so the
 * screen is rebuilt from fresh server data. One shared ProgressDialog is shown before each request
 * and hidden in both its success and error callbacks.
 */
package com.nornero.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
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
import com.nornero.model.AssignmentData;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.NotifyService;
import com.nornero.utils.Session;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.michaelbel.bottomsheet.BottomSheet;
import org.michaelbel.bottomsheet.Utils;

/**
 * View references are looked up once in init. The id fields come from the intent and from the
 * latest bound response: BindData overwrites id1, Stauts, otheruserId, reciverId and serviceId
 * each time it runs.
 */
public class AssignmentDetails extends AppCompatActivity {
    Context context;
    TextView tv_Service_Name, tv_ServiceDate, tv_Assifnment_Time,
            tv_AppleiedLocation, tv_Ruppes,tv_Applied,
            tv_owner_name, tv_uploded_time1,tv_view_profile1;
    ImageView img_owner_profile_pic1,img_share;
    LinearLayout lin_contact,llapporove;
    TextView tvallow,tvdeny,tvCancel,tvEdit,tv_Higherl;
    String otheruserId ="";
    /**
     * Stays empty when Realm holds no user. show() calls equals on it, so a null userid from the
     * intent simply fails the first branch instead of throwing.
     */
    String user_id ="";
    String reciverId, serviceId;
    private AssignmentData assignmentData;
    ImageView ivMore;
    TextView tvAddFavourite2,tvShortlist;
    /**
     * id1 and userid start from the intent extras "id" and "userid". id1 is replaced by the
     * server's id in BindData. Both are reused to reload the screen after allow, deny or cancel
     * succeeds.
     */
    String id1 = "" , userid="";
    /**
     * Allow status copied from the bound AssignmentData; it holds the "status" value inside the
     * response's result object, not the top-level status.
     */
    String Stauts="";
    UserClass userClass;
    /**
     * The two string resources shown as bottom sheet rows; the tapped row's position arrives as
     * which in openOptionsModal, so 0 and 1 map to these entries in order.
     */
    private int[] items1 = new int[]{R.string.rentOptions1, R.string.rentOptions2};
    /**
     * Order matters here. init must run before any response arrives, because BindData and show
     * write to the views it finds. pDialog must exist before getAsignMent, because
     * showProgressDialog uses it without a null check. The request is sent only when the intent
     * has an "id" extra; otherwise the layout stays unfilled and no click handlers are ever wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_details);
        context = this;
        init();
        session = new Session(getApplicationContext());
        realm = RealmController.with(this).getRealm();
        // getUser may return null when nobody is stored locally; the guard then leaves user_id as
        // the empty string.
        userClass = RealmController.with(this).getUser();
        if (userClass != null) {
            user_id = userClass.getUser_id();
        }
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        if (getIntent() != null){
            if (getIntent().hasExtra("id")){
                id1 = getIntent().getStringExtra("id");
                // getStringExtra returns null when the "userid" extra is absent, so userid can be
                // null even though it is initialised to "".
                userid=getIntent().getStringExtra("userid");
                getAsignMent(id1,userid);
                Log.e(TAG, "onCreate: "+ userid);
                Log.e(TAG, "onCreate: "+ id1);
            }
        }
    }
    /**
     * Records "HomeScreen" as the session's start screen each time the activity comes to the
     * foreground, including the first time after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        session.setStartScreen("HomeScreen");
    }
    /**
     * Filled from the result's "count" field before BindData runs. It stays 0 until a response
     * arrives, and show() treats 0 as the case that offers the hire and shortlist controls.
     */
    int count;
    /**
     * Must run after setContentView, because findViewById searches the current content layout and
     * would return null before it is set.
     */
    public void init() {
        tv_Service_Name = findViewById(R.id.tv_Service_Name);
        tv_ServiceDate = findViewById(R.id.tv_ServiceDate);
        tv_Assifnment_Time = findViewById(R.id.tv_Assifnment_Time);
        tv_AppleiedLocation = findViewById(R.id.tv_AppleiedLocation);
        tv_Ruppes = findViewById(R.id.tv_Ruppes);
        tv_Applied = findViewById(R.id.tv_Applied);
        tv_owner_name = findViewById(R.id.tv_owner_name);
        img_owner_profile_pic1 = findViewById(R.id.img_owner_profile_pic1);
        tv_uploded_time1 = findViewById(R.id.tv_uploded_time1);
        tv_view_profile1 = findViewById(R.id.tv_view_profile1);
        img_share = findViewById(R.id.img_share);
        lin_contact = findViewById(R.id.li_contact);
        tvallow = findViewById(R.id.tvallow);
        ivMore = findViewById(R.id.ivMore);
        tvCancel = findViewById(R.id.tvCancel);
        tv_delete_product = findViewById(R.id.tv_delete_product);
        tvAddFavourite2 = findViewById(R.id.tvAddFavourite2);
        tvdeny = findViewById(R.id.tv_deny);
        llapporove = findViewById(R.id.llapporove);
        tvShortlist = findViewById(R.id.tvShortlist);
        tv_Higherl = findViewById(R.id.tv_Higherl);
        img_back = findViewById(R.id.img_back);
        tvEdit = findViewById(R.id.tvEdit);
    }


    /**
     * Opens OtherUserProfile with the assignment poster's id under "userId". It reads
     * assignmentData, so it is only reachable once BindData has stored a response.
     */
    private void gotoProfile() {
        Intent i = new Intent(this, OtherUserProfile.class);
        i.putExtra("userId",assignmentData.getUserId());
        startActivity(i);

    }

    /**
     * Binds one server response to the screen. It copies the ids into fields, fills the text views
     * and calls show(), then registers the listeners. The created date fills both the service date
     * and the upload time. setOnClickListener keeps one listener per view, so a rebind after
     * allow, deny or cancel replaces the earlier handlers rather than adding to them.
     */
    public void BindData(final AssignmentData assignmentData) {
        this.assignmentData = assignmentData;
        id1 = assignmentData.getId();
        Stauts = assignmentData.getAllowstatus();
        otheruserId = assignmentData.getUserId();
        Log.e(TAG, "BindData: "+assignmentData.getAllowstatus());
        Log.e(TAG, "getReciverId ru: "+ assignmentData.getReciverId());
        Log.e(TAG, "getUserId: "+ assignmentData.getUserId());
        Log.e(TAG, "user_id " +user_id);
        Log.e(TAG, "otheruserId" +otheruserId);
        Log.e(TAG, "userid: ud "+userid);
        // The receiver id comes from the response's "userid" key, which is separate from the
        // "user_id" key stored as the user id.
        reciverId = assignmentData.getReciverId();
        serviceId = assignmentData.getServiceId();
        tv_Service_Name.setText(assignmentData.getServiceName());
        tv_ServiceDate.setText(assignmentData.getCreatedDate());
        tv_AppleiedLocation.setText(assignmentData.getPlace_name());
        tv_Ruppes.setText(assignmentData.getBudget());
        tv_owner_name.setText(assignmentData.getName());
        tv_uploded_time1.setText(assignmentData.getCreatedDate());
        tv_Assifnment_Time.setText(assignmentData.getCreatedTime());
        // show() runs after the ids above are copied, because it reads assignmentData, user_id,
        // userid and count.
        show();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The confirmation's Yes button sends the allow request and switches the buttons at once,
        // before the server answers. AllowServiceReqest's callback then sets them again according
        // to the returned status.
        tvallow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure, You want to allow this request?").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                AllowServiceReqest(assignmentData.getAsignMentReqId(),user_id);
                                Log.e(TAG, "onClick: " + user_id);
                                // tvdeny is made visible here and hidden again a few lines below;
                                // the later call wins, so it ends up GONE.
                                lin_contact.setVisibility(View.VISIBLE);
                                tvdeny.setVisibility(View.VISIBLE);
                                tvCancel.setBackgroundColor(Color.parseColor("#c8ec971f"));
                                tvCancel.setVisibility(View.VISIBLE);
                                tvEdit.setVisibility(View.GONE);
                                tvallow.setVisibility(View.GONE);
                                tvdeny.setVisibility(View.GONE);
                                llapporove.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();


            }
        });

        // The cancel request carries the assignment request id, the current user and the service
        // id, all taken from the assignmentData captured at bind time.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure, You want to cancel this request?").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                cancelRequest(assignmentData.getAsignMentReqId(),user_id,assignmentData.getServiceId());
                                dialog.dismiss();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Hands the whole AssignmentData to EditAsignMent as one intent extra. This compiles only
        // because the model is Serializable or Parcelable.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new  Intent(context,EditAsignMent.class);
                intent.putExtra("assignmentData",assignmentData);
                context.startActivity(intent);
            }
        });
        // Sends a deny for the assignment request id once the user confirms. "No" only closes the
        // dialog and changes nothing.
        tvdeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure, You want to deny this request?").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                denyRequest(assignmentData.getAsignMentReqId(),user_id);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        tv_view_profile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoProfile();

            }
        });
        // Builds a plain-text share from the poster's name and the budget, then wraps it in a
        // chooser. For example, a budget of "500" produces the line "Rent only at 500Rs. / Day".
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=com.nornero \n" + "\n" + assignmentData.getName() +
                        "\n" + "\n" + "Rent only at " + assignmentData.getBudget() + "Rs. / Day";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Go Camle (Open it in Google Play Store to Download the Application)");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                startActivity(Intent.createChooser(sendIntent, "Share via"));


            }
        });

        // The image URL is the base URL followed by the relative path from the response. The
        // placeholder drawable is used when the model is null or the load fails. The image is
        // resized to 200 by 200, then center-cropped and circle-cropped for the avatar.
        if (AppController.isValidContextForGlide(context)) {
            String imageUrl = Constant.ImageBaseURL + assignmentData.getUserprofile();
            Glide.with(context)
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .fallback(R.drawable.ic_profile_pic)
                            .error(R.drawable.ic_profile_pic)
                            .override(200, 200)
                            .centerCrop()
                            .circleCrop()
                    )
                    .into(img_owner_profile_pic1);
            Log.e(TAG, "BindData: "+assignmentData.getUserprofile());
        }
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a");
        String formattedDate = df.format(c.getTime());

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptionsModal();
            }
        });

        // Refreshes Realm first so a login made elsewhere is seen. Only a logged-in viewer gets
        // the send-request dialog; otherwise the tap has no visible effect.
        tv_Higherl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealmController.getInstance().refresh();
                if (session.isLoggedIn()) {
                    userClass = RealmController.getInstance().getUser();
                    Log.e(TAG, "onClick:"+userClass.getMobile_no() );
                    SendRequestDialog();

                    Log.e(TAG, "onClick: else"+userClass.getMobile_no() );
                }

            }
        });



    }

    /**
     * The first matching branch sets the buttons. In order: the viewer equals the intent user
     * (edit only); count is 0 (hire and shortlist); the viewer is login_user_id (cancel); the
     * viewer is the owner; then allow status "1", "0" or "2". Example: user_id "5", userid "7",
     * count 2, login_user_id "9", owner "5", status "0" falls into the owner branch and shows
     * allow and deny. The values come from optString, which gives "" for missing keys, so these
     * equals calls do not throw. Any other status leaves the views as inflated.
     */
    private void show() {

            if (user_id.equals(userid)){
                tvEdit.setVisibility(View.VISIBLE);
                llapporove.setVisibility(View.GONE);
                lin_contact.setVisibility(View.GONE);
                tvallow.setText("allow");
                tvdeny.setText("deny");
                tvallow.setVisibility(View.GONE);
                tvdeny.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
            }else  if (count == 0){
                tv_Higherl.setText("Hier ");
                lin_contact.setVisibility(View.VISIBLE);
                llapporove.setVisibility(View.VISIBLE);
                tv_Higherl.setVisibility(View.VISIBLE);
                tvShortlist.setVisibility(View.VISIBLE);
                tvEdit.setVisibility(View.GONE);
            }  else  if (assignmentData.getLogin_user_id().equals(user_id)){
                Log.e(TAG, "show: " );
                lin_contact.setVisibility(View.VISIBLE);
                tvCancel.setBackgroundColor(Color.parseColor("#c8ec971f"));
                tvCancel.setVisibility(View.VISIBLE);
                tvEdit.setVisibility(View.GONE);
                tvdeny.setText("deny");
                tvdeny.setVisibility(View.GONE);
                tvallow.setVisibility(View.GONE);
                llapporove.setVisibility(View.GONE);
                tv_Higherl.setVisibility(View.GONE);
                tvShortlist.setVisibility(View.GONE);
            }

            else if (assignmentData.getOwnner_id().equals(user_id)){
                        // For the owner, any status other than "0" changes nothing here, and the
                        // later status branches are not reached.
                        if (assignmentData.getAllowstatus().equals("0")){
                            llapporove.setVisibility(View.GONE);
                            lin_contact.setVisibility(View.VISIBLE);
                            tvdeny.setVisibility(View.VISIBLE);
                            tvallow.setVisibility(View.VISIBLE);
                            tvCancel.setVisibility(View.GONE);
                            tvallow.setText("allow");
                            tvdeny.setText("deny");
                            tvEdit.setVisibility(View.GONE);
                        }
            }
            else if (assignmentData.getAllowstatus().equals("1")){
                lin_contact.setVisibility(View.VISIBLE);
                tvCancel.setBackgroundColor(Color.parseColor("#c8ec971f"));
                tvCancel.setVisibility(View.VISIBLE);
                tvdeny.setText("deny");
                tvdeny.setVisibility(View.VISIBLE);
                tvallow.setVisibility(View.GONE);
                llapporove.setVisibility(View.GONE);
                tvEdit.setVisibility(View.GONE);
                tv_Higherl.setVisibility(View.GONE);
                tvShortlist.setVisibility(View.GONE);
            } else if (assignmentData.getAllowstatus().equals("0")){
                llapporove.setVisibility(View.GONE);
                lin_contact.setVisibility(View.VISIBLE);
                tvdeny.setVisibility(View.VISIBLE);
                tvallow.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                tvallow.setText("allow");
                tvdeny.setText("deny");
                tvEdit.setVisibility(View.GONE);
            }
            else if (assignmentData.getAllowstatus().equals("2")){
                llapporove.setVisibility(View.GONE);
                lin_contact.setVisibility(View.VISIBLE);
                tvallow.setVisibility(View.VISIBLE);
                tvallow.setText("allow");
                tvdeny.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                tvEdit.setVisibility(View.GONE);
                tv_Higherl.setVisibility(View.GONE);
                tvShortlist.setVisibility(View.GONE);
            }
    }

    /**
     * POSTs the assignment id and user id, then binds the result. optInt returns 0 when "status"
     * is missing or not numeric, so any reply other than status 1 is dropped without a message. A
     * missing "result" object makes getJSONObject throw JSONException, which is caught and
     * printed. Timeout and retries use Volley's defaults.
     */
    private void getAsignMent(final String id1, final String user_id) {
        showProgressDialog("Please wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.getAsignMent, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "Request :" + response);
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    if (status == 1) {
                        JSONObject Project_Object = jObj.getJSONObject("result");

                        AssignmentData assignmentData = new AssignmentData();

                        assignmentData.setId(Project_Object.optString("id"));
                        assignmentData.setUserId(Project_Object.optString("user_id"));
                        assignmentData.setType(Project_Object.optString("type"));
                        assignmentData.setUser_name(Project_Object.optString("user_name"));
                        assignmentData.setName(Project_Object.optString("name"));
                        assignmentData.setEmail(Project_Object.optString("email"));
                        assignmentData.setMobileNo(Project_Object.optString("mobile_no"));
                        assignmentData.setDate(Project_Object.optString("date"));
                        assignmentData.setPlaceId(Project_Object.optString("place_id"));
                        assignmentData.setPlace_name(Project_Object.optString("place_name"));
                        assignmentData.setPlaceLongitude(Project_Object.optString("place_longitude"));
                        assignmentData.setPlaceLatitude(Project_Object.optString("place_latitude"));
                        assignmentData.setBudget(Project_Object.optString("budget"));
                        assignmentData.setModifiedDate(Project_Object.optString("modified_date"));
                        assignmentData.setUniqueNumber(Project_Object.optString("unique_number"));
                        assignmentData.setLable(Project_Object.optString("lable"));
                        assignmentData.setServiceId(Project_Object.optString("service"));
                        assignmentData.setServiceName(Project_Object.optString("servicename"));
                        assignmentData.setCreatedDate(Project_Object.optString("created_date"));
                        assignmentData.setCreatedTime(Project_Object.optString("created_time"));
                        assignmentData.setUserprofile(Project_Object.optString("user_profile_pic_link"));
                        // The receiver id comes from the "userid" key; the "user_id" key above
                        // fills the user id.
                        assignmentData.setReciverId(Project_Object.optString("userid"));
                        // The allow status comes from the result's own "status" key; the top-level
                        // status only gates whether parsing happens.
                        assignmentData.setAllowstatus(Project_Object.optString("status"));
                        assignmentData.setRead_status(Project_Object.optString("read_status"));
                        assignmentData.setAsignMentReqId(Project_Object.optString("asignmentid"));
                        assignmentData.setLogin_user_id(Project_Object.optString("login_user_id"));
                        assignmentData.setOwnner_id(Project_Object.optString("ownner_id"));
                        // Must be set before BindData, because show() reads count when choosing
                        // the branch.
                        count = Project_Object.optInt("count");
                        Log.e(TAG, "onResponse: "+ count);
                        Log.e(TAG, "onResponse: "+ assignmentData.getServiceName());
                        Log.e(TAG, "onResponse: "+assignmentData.getRead_status());
                        BindData(assignmentData);
                        Log.e(TAG, "onResponse: " + assignmentData);
                        // Shared static flag, set only after a successful bind.
                        Constant.fragmentRequest = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("id", id1);
                // This key is spelled "userID", while the allow, deny and cancel requests send
                // "userId".
                stringStringMap.put("userID", user_id);
                Log.e(TAG, "getParams: " + stringStringMap.toString());
                return stringStringMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String creds = Constant.credentials;
                // Basic auth over the credentials string. NO_WRAP keeps Base64 from inserting line
                // breaks, which would otherwise end up in the header value. getBytes uses the
                // platform default charset.
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };
        // Adding request to request queue

        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue; Volley delivers both callbacks on the main thread,
        // which is why they can touch views directly.
        AppController.getInstance().addToRequestQueue(strReq);


    }


    /**
     * One dialog is shared by every request. When a success callback starts a reload,
     * showProgressDialog simply shows the same dialog again.
     */
    private ProgressDialog pDialog;

    /**
     * setCancelable(false) stops the back key from dismissing the dialog, so it stays up until a
     * callback calls hideProgressDialog.
     */
    private void showProgressDialog(String strMessage) {
        pDialog.setMessage(strMessage);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(true);
        pDialog.show();
    }

    /**
     * The null and isShowing checks let both the success and error callbacks call this, even when
     * the dialog is already hidden.
     */
    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    private static final String TAG = "AssignmentDetails:";
    private Session session;
    private Realm realm;
    TextView tv_delete_product;
    ImageView img_back;

    /**
     * When nobody is logged in, this only records "UserCreatService" as the start screen and shows
     * no dialog. Otherwise, confirming sends the current user, the poster id, the service id and
     * the assignment id. AlertDialog closes itself after a button tap, so Yes needs no explicit
     * dismiss.
     */
    private void SendRequestDialog() {
        if (!session.isLoggedIn()){
            session.setStartScreen("UserCreatService");
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Are you sure, You want to send a request?")
                    .setMessage("Once the renter approves your request you will be able to call the renter directly for the listed Service.")
                    .setCancelable(false)
                    .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendAssignServiceRequest(user_id,assignmentData.getUserId(),assignmentData.getServiceId(),assignmentData.getId());
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            }).show();
        }
    }
    /**
     * Schedules NotifyService to start every day from the next local midnight. At 15:40, for
     * example, the calendar becomes 00:00:00 on the following day, with its milliseconds left as
     * they were. The PendingIntent always uses request code 0 and the same intent, so each call
     * replaces the previously set alarm instead of adding another one.
     */
    private void setReminder() {
        Intent intent = new Intent(this, NotifyService.class);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);

        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.add(Calendar.DATE, 1);

        manager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Light, full-width bottom sheet with 48dp rows, listing the two items1 entries.
     */
    private void openOptionsModal() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setDarkTheme(false);
        builder.setWindowDimming(150);
        builder.setDividers(false);
        builder.setFullWidth(true);
        builder.setCellHeight(Utils.dp(this,48));
        builder.setItems(items1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both rows schedule the same daily reminder, so row 0 and row 1 behave
                // identically.
                if (which == 0) {

                    setReminder();
                } else if (which == 1) {
                        setReminder();

                }
            }
        });
        builder.show();
    }


    /**
     * Sends a hire request for the assignment. The server's message is toasted whatever the
     * status. On status 1 the hire button becomes a disabled "Request pending" label and ivMore
     * appears. The initial timeout is 0 with the default retry count, unlike getAsignMent.
     */
    private void sendAssignServiceRequest(final String currentUserId, final String ownner_id, final String serviceId, final String assigment_id) {
        showProgressDialog("Sending request, Please wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.sendAssignServiceRequest, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    String message = jObj.optString("message");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    if (status == 1) {

                        tv_Higherl.setText("");
                        tv_Higherl.setBackgroundColor(Color.parseColor("#ffffff"));
                        tv_Higherl.setText("Request pending");
                        ivMore.setVisibility(View.VISIBLE);
                        Log.e(TAG, "sendProductRequest: more visible ");
                        // This second background call replaces the white set a few lines above;
                        // only this colour shows.
                        tv_Higherl.setBackgroundColor(Color.parseColor("#c8ec971f"));
                        // Disabling stops repeat taps. A later BindData re-registers the listener,
                        // which makes the view clickable again, but it stays disabled.
                        tv_Higherl.setClickable(false);
                        tv_Higherl.setEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("currentUserId", currentUserId);
                stringStringMap.put("ownner_id", ownner_id);
                stringStringMap.put("service_id", serviceId);
                stringStringMap.put("assigment_id", assigment_id);
                Log.e(TAG, "dafd" + stringStringMap.toString());
                return stringStringMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String creds = Constant.credentials;
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };
        // Adding request to request queue

        strReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);


    }

    /**
     * Posts the request id and the viewer's id to allow an assignment request. On status 1 the
     * screen reloads from the server. Any other status restores the allow and deny buttons that
     * the dialog handler hid in advance. Zero timeout and zero retries mean a failed POST is never
     * resent.
     */
    private void AllowServiceReqest(final String id, final String userId) {
        showProgressDialog("Please wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.AllowServiceReqest, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("hh", "Request :" + response);
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    if (status == 1) {
                        // The reload is asynchronous. The visibility changes below apply now, and
                        // show() from the new response overrides them when it arrives.
                        getAsignMent(id1,userid);
                        lin_contact.setVisibility(View.VISIBLE);
                        tvdeny.setVisibility(View.VISIBLE);
                        tvCancel.setBackgroundColor(Color.parseColor("#c8ec971f"));
                        tvCancel.setVisibility(View.VISIBLE);
                        tvEdit.setVisibility(View.GONE);
                        tvallow.setVisibility(View.GONE);
                        tvdeny.setVisibility(View.GONE);
                        llapporove.setVisibility(View.GONE);
                    } else {
                        lin_contact.setVisibility(View.VISIBLE);
                        tvdeny.setVisibility(View.VISIBLE);
                        tvallow.setVisibility(View.VISIBLE);
                        llapporove.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                VolleyLog.e("hh", "Error: " + error.getMessage());
                Log.e("hh", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("userId", userId);
                stringStringMap.put("id", id);
                Log.e(TAG, "getParams: " + stringStringMap.toString());
                return stringStringMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String creds = Constant.credentials;
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };
        // Adding request to request queue

        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each action request goes through the same app-wide queue as the initial load.
        AppController.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Same pattern as AllowServiceReqest. On status 1 it reloads the assignment and hides the
     * action buttons until the rebind. Any other status leaves the screen unchanged.
     */
    private void denyRequest(final String id, final String userId) {
        showProgressDialog("Please wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.denyServiceRequest, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("hh", "Request :" + response);
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    if (status == 1) {
                        getAsignMent(id1,userid);
                        lin_contact.setVisibility(View.VISIBLE);
                        tvdeny.setVisibility(View.VISIBLE);
                        tvCancel.setBackgroundColor(Color.parseColor("#c8ec971f"));
                        tvCancel.setVisibility(View.VISIBLE);
                        tvEdit.setVisibility(View.GONE);
                        tvallow.setVisibility(View.GONE);
                        tvdeny.setVisibility(View.GONE);
                        llapporove.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                VolleyLog.e("hh", "Error: " + error.getMessage());
                Log.e("hh", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("userId", userId);
                stringStringMap.put("id", id);
                Log.e(TAG, "getParams: " + stringStringMap.toString());
                return stringStringMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String creds = Constant.credentials;
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };
        // Adding request to request queue

        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Also sends the service id alongside the request id and user id. On status 1 it hides cancel
     * and deny and reloads. Zero timeout and zero retries mean a failed POST is not repeated.
     */
    private void cancelRequest(final String id, final String userId,final  String service_id) {
        showProgressDialog("Please wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.cancelServiceRequest, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("hh", "Request :" + response);
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    if (status == 1) {
                        // Reloads with the intent's id1 and userid. The buttons hidden below stay
                        // hidden only until show() runs for the new response.
                        getAsignMent(id1,userid);
                        lin_contact.setVisibility(View.VISIBLE);
                        tvdeny.setVisibility(View.GONE);
                        tvCancel.setBackgroundColor(Color.parseColor("#c8ec971f"));
                        tvCancel.setVisibility(View.GONE);
                        tvEdit.setVisibility(View.GONE);
                        tvallow.setVisibility(View.GONE);
                        tvdeny.setVisibility(View.GONE);
                        llapporove.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                VolleyLog.e("hh", "Error: " + error.getMessage());
                Log.e("hh", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("id", id);
                stringStringMap.put("userId", userId);
                stringStringMap.put("service_id", service_id);
                Log.e(TAG, "getParams: " + stringStringMap.toString());
                return stringStringMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String creds = Constant.credentials;
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };
        // Adding request to request queue

        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
