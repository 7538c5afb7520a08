/*
 * Collects an event type, budget, date and place for an assignment and sends them as a form POST.
 * It creates a new assignment, or updates one when an AssignmentData arrives in the intent.
 * onCreate requires a stored user and reads the extra; initializeViews then fills the form either
 * from the session's saved place or from that assignment. The event spinner is bound from the
 * shared Constant.eventsList, which getEvents fetches first when it is empty. The post button runs
 * validate, which stores eventId, eventName and budget in fields, and only then postAssignment,
 * whose getParams reads those fields, so validate must pass first.
 */
package com.nornero.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.nornero.R;
import com.nornero.customfonts.MySpinnerAdapter;
import com.nornero.model.AssignmentData;
import com.nornero.model.Event;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.MyLocation;
import com.nornero.utils.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts an assignment (event type, budget, date and city) to Constant.createAssignment. With the
 * "assignmentData" extra (EditAsignMent) the form starts filled from it and saves through
 * Constant.editAssignment.
 */
public class CreatePostAssignment extends AppCompatActivity {
    private static final String TAG = "CreatePostAssignment";
    /**
     * Request code matched in onActivityResult to recognise the place picker's answer; results for
     * any other request code are ignored there.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    private ImageView img_back;
    private TextView tvTitle, tvDate, tvCity, tvPost;
    private Spinner spnEventType;
    private EditText etBudget;
    private ProgressDialog pDialog;
    private Session session;
    /**
     * Titles shown by the spinner, index-aligned with Constant.eventsList, so one spinner position
     * picks both the title here and the id there.
     */
    private ArrayList<String> eventArray = new ArrayList<>();
    /**
     * Null for a new assignment; non-null switches the titles, the endpoint, the extra id
     * parameter and the navigation after saving to edit mode.
     */
    private AssignmentData assignmentData;
    /**
     * Form state sent by postAssignment. date and the place fields start empty, so validate
     * rejects them until a picker or the loaded assignment fills them; eventId, eventName and
     * budget are set only once validate passes.
     */
    private String user_id, eventId, eventName, budget, date = "", placeId = "", placeName = "", latitude = "", longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_assignment);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        session = new Session(this);
        pDialog = new ProgressDialog(this);
        // Not cancellable, so the user cannot dismiss it while the post is in flight; both the
        // response and the error path dismiss it.
        pDialog.setCancelable(false);

        RealmController.with(this).refresh();
        UserClass userClass = RealmController.with(this).getUser();
        // Without a stored user the login screen opens, with this screen as the start screen.
        if (userClass == null) {
            Toast.makeText(this, "Please login first!", Toast.LENGTH_SHORT).show();
            session.setStartScreen("CreatePostAssignment");
            startActivity(new Intent(this, UserLogin.class));
            finish();
            // Returning here stops the rest of onCreate, which needs user_id and the views, from
            // running after finish.
            return;
        }
        user_id = userClass.getUser_id();
        // Null when the intent carries no such extra, which selects create mode.
        assignmentData = (AssignmentData) getIntent().getSerializableExtra("assignmentData");
        initializeViews();

        // Event types are cached in Constant.eventsList, as Photogrphy_nerby does.
        if (Constant.eventsList.size() <= 0) {
            // getEvents binds the spinner itself when the answer arrives; until then the spinner
            // is empty and validate refuses to post.
            getEvents();
        } else {
            bindEvents();
        }
    }

    /**
     * Finds the views, fills the form for create or edit mode and wires the back, date, city and
     * post listeners.
     */
    private void initializeViews() {
        img_back = findViewById(R.id.img_back);
        tvTitle = findViewById(R.id.tvTitle);
        spnEventType = findViewById(R.id.spnEventType);
        etBudget = findViewById(R.id.etBudget);
        tvDate = findViewById(R.id.tvDate);
        tvCity = findViewById(R.id.tvCity);
        tvPost = findViewById(R.id.tvPost);

        // A new assignment starts at the place saved in the session.
        if (assignmentData == null) {
            tvTitle.setText("Post Assignment");
            tvPost.setText("Post");
            // If the session holds no place name, placeName stays empty and validate asks for a
            // city.
            placeId = session.get_google_place_id();
            placeName = session.get_google_place_name();
            latitude = session.get_google_latitude();
            longitude = session.get_google_longitude();
        } else {
            tvTitle.setText("Edit Assignment");
            tvPost.setText("Update");
            // The event type is not set here; bindEvents selects it once the spinner has items.
            etBudget.setText(assignmentData.getBudget());
            date = assignmentData.getDate();
            placeId = assignmentData.getPlaceId();
            placeName = assignmentData.getPlace_name();
            latitude = assignmentData.getPlaceLatitude();
            longitude = assignmentData.getPlaceLongitude();
        }
        // Shows whichever date and place the branch above chose; a new assignment always starts
        // with an empty date.
        tvDate.setText(date);
        tvCity.setText(placeName);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });

        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCitySelection();
            }
        });

        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // postAssignment reads the fields that validate sets, so it runs only after
                // validate has returned true.
                if (validate()) {
                    postAssignment();
                }
            }
        });
    }

    /**
     * Each check shows its message and stops; nothing is sent until all pass.
     */
    private boolean validate() {
        int position = spnEventType.getSelectedItemPosition();
        // Trimmed, so a budget of only spaces counts as empty; the text is not checked to be a
        // number.
        budget = etBudget.getText().toString().trim();
        // Catches both no selection, where the position is -1, and a position beyond the list,
        // e.g. while getEvents has not filled it yet.
        if (position < 0 || position >= Constant.eventsList.size()) {
            Toast.makeText(this, "Please select event type", Toast.LENGTH_SHORT).show();
            return false;
        } else if (budget.isEmpty()) {
            etBudget.setError("Invalid Budget");
            Toast.makeText(this, "Please enter budget", Toast.LENGTH_SHORT).show();
            return false;
        } else if (date == null || date.isEmpty()) {
            Toast.makeText(this, "Please select date", Toast.LENGTH_SHORT).show();
            return false;
        } else if (placeName == null || placeName.isEmpty()) {
            Toast.makeText(this, "Please select city", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Same index into both lists, because bindEvents built eventArray from eventsList in
        // order: position 2 gives the third event's id and its title.
        eventId = Constant.eventsList.get(position).getEvent_id();
        eventName = eventArray.get(position);
        return true;
    }

    /**
     * Spinner positions follow Constant.eventsList; when editing, the assignment's event is
     * selected.
     */
    private void bindEvents() {
        // Cleared first, so binding a second time does not append duplicate titles.
        eventArray.clear();
        for (int i = 0; i < Constant.eventsList.size(); i++) {
            eventArray.add(Constant.eventsList.get(i).getEvent_title());
        }
        MySpinnerAdapter eventAdapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, eventArray);
        eventAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEventType.setAdapter(eventAdapter);
        // Ids are compared as strings; with no match the spinner keeps its default position 0, and
        // if several ids match, the last one wins because the loop does not stop.
        if (assignmentData != null) {
            for (int i = 0; i < Constant.eventsList.size(); i++) {
                if (Constant.eventsList.get(i).getEvent_id().equals(assignmentData.getServiceId())) {
                    spnEventType.setSelection(i);
                }
            }
        }
    }

    private void getEvents() {
        // Emptied before the request, so a failed or non-1 answer leaves the shared list empty and
        // the next visit fetches it again.
        Constant.eventsList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.getEvents, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject mainObject = new JSONObject(response);
                    // Only status 1 is parsed; any other status leaves the spinner unbound and
                    // shows no message.
                    if (mainObject.optInt("status") == 1) {
                        JSONArray eventsArray = mainObject.getJSONObject("result").getJSONArray("events");
                        for (int i = 0; i < eventsArray.length(); i++) {
                            JSONObject object = eventsArray.getJSONObject(i);
                            Event event = new Event();
                            // The server's service fields become the event model: service_id is
                            // the id later posted as service_id, and service_name is the spinner
                            // title.
                            event.setEvent_id(object.optString("service_id"));
                            event.setEvent_title(object.optString("service_name"));
                            event.setEvent_img(object.optString("service_image"));
                            Constant.eventsList.add(event);
                        }
                        // Binding happens only after every entry has parsed; a JSONException
                        // partway through skips it.
                        bindEvents();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Basic authentication from Constant.credentials, encoded with NO_WRAP so that no
                // trailing newline ends up inside the header value.
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);

                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // Default timeout with one retry; Volley grows the timeout by the multiplier times itself,
        // so with 1.0 the retry waits twice as long.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Only today or later can be picked; the date is kept as yyyy-MM-dd.
     */
    private void openDatePicker() {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // The picker's month is zero-based like Calendar's, so it passes straight through:
                // month 0 is formatted as 01.
                picked.set(year, month, dayOfMonth);
                // Locale.US keeps the digits ASCII whatever the device language, so the server
                // always receives yyyy-MM-dd.
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(picked.getTime());
                tvDate.setText(date);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is one second before now, so earlier days are disabled while today stays
        // pickable.
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000);
        dialog.show();
    }

    /**
     * Places picker limited to India; the place returns through onActivityResult.
     */
    private void openCitySelection() {
        try {
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .setCountry("IN")
                    .build();
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .setFilter(typeFilter)
                    .build(this);
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            Log.e(TAG, "openCitySelection: " + e.getMessage());
            Toast.makeText(this, "Google Play Services is not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or different result leaves the previous place untouched.
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE && resultCode == RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(this, data);
            placeId = place.getId();
            // getName returns a CharSequence, hence String.valueOf.
            placeName = String.valueOf(place.getName());
            // Latitude and longitude are derived by MyLocation from the LatLng's toString text.
            latitude = MyLocation.getPlaceLat(String.valueOf(place.getLatLng()));
            longitude = MyLocation.getPlaceLong(String.valueOf(place.getLatLng()));
            tvCity.setText(placeName);
        }
    }

    /**
     * Sends the validated fields as a form POST; the endpoint, the extra id and the progress text
     * depend on whether assignmentData is set.
     */
    private void postAssignment() {
        pDialog.setMessage(assignmentData == null ? "Posting assignment..." : "Updating assignment...");
        pDialog.show();
        String url = assignmentData == null ? Constant.createAssignment : Constant.editAssignment;
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // optInt gives 0 when status is missing, which counts as failure below.
                    int status = jObj.optInt("status");
                    // The server's message is shown on success and on failure alike.
                    Toast.makeText(getApplicationContext(), jObj.optString("message"), Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        // The dashboard fetches its list again.
                        Constant.jsonArrayAllAssignments = null;
                        if (assignmentData != null) {
                            // CLEAR_TOP closes the old details screen; the new one loads the edit.
                            Intent intent = new Intent(CreatePostAssignment.this, AssignmentDetails.class);
                            intent.putExtra("id", assignmentData.getId());
                            intent.putExtra("userid", user_id);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        // Only success closes the screen; on failure the form stays filled for
                        // another try.
                        finish();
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
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                if (assignmentData != null) {
                    // Only edits send id, which tells the edit endpoint which assignment to
                    // change.
                    params.put("id", assignmentData.getId());
                }
                params.put("user_id", user_id);
                params.put("service_id", eventId);
                params.put("event_type", eventName);
                params.put("budget", budget);
                params.put("date", date);
                params.put("place_id", placeId);
                params.put("place_name", placeName);
                params.put("place_latitude", latitude);
                params.put("place_longitude", longitude);
                Log.e(TAG, "getParams: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);

                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // A timeout of 0 lets the connection wait without limit, and with no retries a slow answer
        // never makes Volley send the assignment a second time.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
