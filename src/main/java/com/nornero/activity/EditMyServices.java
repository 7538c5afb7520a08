/*
 * Lets the signed-in user change which services they offer. The intent extra "service_response"
 * supplies the ids already chosen, make_new_request fetches the full service list by POST,
 * ServiceRequest turns it into ServiceClass rows, and the inner adapter shows them in a
 * three-column grid. Selection state lives in three shared lists: the adapter's selectedPositions,
 * the activity's selectedStrings of ids, and myoldservices, which onBindViewHolder drains to
 * preselect earlier choices. Tapping the save icon joins selectedStrings into one comma-separated
 * string and posts it through update_services, which stores the returned count on the Realm user
 * and returns to UserMyServices.
 */
package com.nornero.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import com.nornero.model.ServiceClass;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.CustomItemClickListener;
import com.nornero.utils.Session;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditMyServices extends AppCompatActivity {

	private Realm realm;
	private RecyclerView recyclerView;
	TextView tv_edit_serv;
	ImageView img_back, img_save_edit;
	private static final String TAG = "Edit Service";
	/**
	 * Rows backing the grid; the adapter is given this same list instance, so ServiceRequest
	 * appends here and then only has to call notifyDataSetChanged.
	 */
	private List<ServiceClass> ServicesList = new ArrayList<>();
	private SelectServiceAdapter service_adapter;
	/**
	 * Raw JSON handed over by the launching screen, parsed once in onCreate.
	 */
	String my_service = "";
	/**
	 * Copy of Constant.jsonArrayService taken in ServiceRequest.
	 */
	JSONArray all_service;
	ProgressDialog pDialog;
	private String user_id;

	Session session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_my_services);
		AppController.ReportAnylytics(getLocalClassName(),"Screen","View");
		tv_edit_serv=(TextView)findViewById(R.id.tv_edit_serv);
		img_back = (ImageView) findViewById(R.id.img_back);
		session=new Session(getApplicationContext());

		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToScreen(UserMyServices.class);
			}
		});

		RealmController.with(this).refresh();
		realm = RealmController.with(EditMyServices.this).getRealm();
		//get arg data
		Bundle dataBundle = new Bundle();
		dataBundle = getIntent().getExtras();
		// Expected shape is {"result":{"user_service_array":[{"service_id":...}]}}; each id found
		// goes into myoldservices so the matching grid items start out selected.
		my_service = dataBundle.getString("service_response");
		Log.e(TAG, "onCreate: my service" + my_service);
		// A malformed root only logs and leaves myoldservices empty; a bad element is skipped by
		// the inner catch while the rest are still read.
		try {

			JSONObject jRootObject = new JSONObject(my_service);
			JSONObject jStatusDataobject = jRootObject.getJSONObject("result");
			JSONArray jStatusJsonArray = jStatusDataobject.getJSONArray("user_service_array");

			for (int i = 0; i < jStatusJsonArray.length(); i++) {
				try {
					JSONObject oneObject = jStatusJsonArray.getJSONObject(i);
					myoldservices.add(oneObject.getString("service_id"));
				}  catch (JSONException e) {
					Log.d(TAG, e.toString());
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		RealmController.with(this).refresh();
		UserClass user = RealmController.with(this).getUser();
		// onCreate relies on a Realm user already being stored, since its id is sent with both
		// requests.
		user_id = user.getUser_id();
		pDialog = new ProgressDialog(this);

		recyclerView = (RecyclerView) findViewById(R.id.GridViewViewAll);
		img_save_edit = (ImageView) findViewById(R.id.img_save_edit);

		// The row click only logs; selection is toggled by the icon listener set in
		// onBindViewHolder.
		service_adapter = new SelectServiceAdapter(ServicesList, new CustomItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {

				ServiceClass result = ServicesList.get(position);
				Log.e(TAG, "onItemClick: cid "+result.getService_id()+result.getService_name() );

			}
		});


		// Three spans laid out vertically (orientation 1).
		RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, 1);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemViewCacheSize(20);
		recyclerView.setDrawingCacheEnabled(true);
		recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		recyclerView.setAdapter(service_adapter);
		recyclerView.setHasFixedSize(true);
		make_new_request();
		img_save_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendAllData();
			}
		});

	}
	/**
	 * Records whether a Realm user already existed, so the response handler knows whether a
	 * transaction is already open before the count is set.
	 */
	private boolean updateFlag=false;
	/**
	 * Posts the comma-separated ids for user_id and, on status 1, saves
	 * result.myservicesnotificationcount on the local user before going back to UserMyServices.
	 */
	private void update_services(final String selected_ids) {

		pDialog.setMessage("Loading...");
		pDialog.show();

		StringRequest loc_update_req = new StringRequest(Request.Method.POST, Constant.saveServices, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response) {

				Log.d(TAG, response);
				pDialog.dismiss();

				try {

					JSONObject jStatusJsonArray = new JSONObject(response);

					int status = jStatusJsonArray.getInt("status");
					String message = jStatusJsonArray.getString("message");
					// The server message is shown for any status, success or not.
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

					if (status == 1) {
						JSONObject jsonObject = jStatusJsonArray.getJSONObject("result");
						UserClass user = RealmController.with(EditMyServices.this).getUser();
						// An existing managed user is edited inside an open transaction; otherwise
						// a detached UserClass is built and copied into Realm after its count is
						// set.
						if (user != null) {
							updateFlag = true;
							realm.beginTransaction();
						} else {
							updateFlag = false;
							user = new UserClass();
						}

						// optInt yields 0 when the key is missing, so the stored count becomes 0
						// in that case.
						int count = jsonObject.optInt("myservicesnotificationcount");
						user.setMyServicesCount(count);

						if(updateFlag){
							realm.commitTransaction();
						}else{
							realm.beginTransaction();
							realm.copyToRealm(user);
							realm.commitTransaction();
						}
						// Only a successful save leaves the screen; any other status keeps the
						// user here with their selection intact.
						goToScreen(UserMyServices.class);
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
				Log.e(TAG, "Error: " + error.getMessage());
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Sent as form fields, matching the urlencoded Content-Type header below.
				params.put("user_id", user_id);
				params.put("service_id", selected_ids);

				return params;
			}

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				// Basic auth built from Constant.credentials, Base64-encoded without line breaks.
				String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				headers.put("Authorization", auth);
				return headers;
			}

		};

		// No retries, so a failed save is sent once and the user must tap save again.
		loc_update_req.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(loc_update_req);
	}

	/**
	 * Joins selectedStrings in selection order, e.g. ["3","7","12"] becomes "3,7,12" and ["4"]
	 * becomes "4"; an empty list only shows a toast and sends nothing.
	 */
	private void SendAllData(){

		if (selectedStrings.size() == 0) {
			Toast.makeText(this, "Please select at least one service.", Toast.LENGTH_SHORT).show();
		} else {
			String a = "";
			if (selectedStrings.size() == 1) {
				a = selectedStrings.get(0);
				update_services(a+"");
			} else if(selectedStrings.size() > 1) {
				a = selectedStrings.get(0);
				for (int i = 1; i < selectedStrings.size(); i++) {
					a = a + "," + selectedStrings.get(i);
				}
				update_services(a+"");
			}
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		// Sets the shared fragment index before reopening UserMyServices.
		Constant.fragment = 4;
		goToScreen(UserMyServices.class);
		super.onBackPressed();
	}

	/*******************************Service Functions***********************/


	private void make_new_request() {
		// Fetches every service for user_id; on status 1 it caches service_list_array in
		// Constant.jsonArrayService and fills the grid through ServiceRequest, while other
		// statuses, bad JSON and network errors only dismiss the dialog.
		pDialog.setMessage("Loading...");
		pDialog.show();
		StringRequest AllSercices_req = new StringRequest(Request.Method.POST,
				Constant.getAllServices, new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pDialog.dismiss();
				Log.e(TAG, response);
				try {
					JSONObject jRootObject = new JSONObject(response);
					int status = jRootObject.optInt("status");
					if (status == 1) {

						JSONObject jStatusDataobject = jRootObject.getJSONObject("result");
						JSONArray jStatusJsonArray = jStatusDataobject.getJSONArray("service_list_array");
						Constant.jsonArrayService = jStatusDataobject.getJSONArray("service_list_array");
						ServiceRequest();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.dismiss();
				VolleyLog.e(TAG, "Error: " + error.getMessage());
				Log.e(TAG, "Error: " + error.getMessage());
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", user_id);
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
		// Default timeout with no retries.
		AllSercices_req.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(AllSercices_req);
	}



	/**
	 * Builds one ServiceClass per cached entry; if the cache is null it requests the list from the
	 * server again instead.
	 */
	private void ServiceRequest() {

		all_service = Constant.jsonArrayService;
		if (all_service == null) {
			make_new_request();
		} else {
			for (int i = 0; i < all_service.length(); i++) {
				try {

					// An entry lacking any of the four keys is logged and skipped, so the grid can
					// hold fewer rows than the array.
					JSONObject oneObject = all_service.getJSONObject(i);
					ServiceClass result = new ServiceClass();
					result.setService_id(oneObject.getString("service_id"));
					result.setService_name(oneObject.getString("service_name"));
					result.setService_image(oneObject.getString("service_image"));
					result.setHome_status(oneObject.getString("home_status"));
					ServicesList.add(result);
				}  catch (JSONException e) {
					Log.d(TAG, e.toString());
					e.printStackTrace();
				}
			}
			// One refresh after all rows are appended.
			service_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ids of selected services in the order they were picked; this is what SendAllData sends.
	 */
	private ArrayList<String> selectedStrings = new ArrayList<String>();
	/**
	 * Ids the user already had, filled from the intent extra and consumed during binding.
	 */
	private ArrayList<String> myoldservices = new ArrayList<String>();

	public class SelectServiceAdapter extends RecyclerView.Adapter {

		private List<ServiceClass> movieItems;
		CustomItemClickListener listener;
		/**
		 * Adapter positions currently checked, kept in step with selectedStrings by the bind and
		 * click code.
		 */
		public List<Integer> selectedPositions;

		public SelectServiceAdapter(List<ServiceClass> movieItems, CustomItemClickListener listener) {
			this.movieItems = movieItems;
			this.listener = listener;
			selectedPositions = new ArrayList<Integer>();
		}

		@Override
		public SelectServiceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_select_service, parent, false);
			final EditMyServices.SelectServiceAdapter.MyViewHolder listHolder = new EditMyServices.SelectServiceAdapter.MyViewHolder(itemView);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the holder's current position at click time, not the position from
					// when it was created.
					listener.onItemClick(v, listHolder.getPosition());
				}
			});
			return listHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			final ServiceClass movieItem = movieItems.get(position);

			final EditMyServices.SelectServiceAdapter.MyViewHolder mainHolder = (EditMyServices.SelectServiceAdapter.MyViewHolder) holder;
			ServiceClass result = movieItems.get(position);
			mainHolder.tv_name.setText(result.getService_name());
			mainHolder.str_id = result.getService_id();
			Log.e(TAG, "onBindViewHolder: old size"+myoldservices.size() );
			// Holders are recycled, so the check mark is reset from selectedPositions on every
			// bind.
			mainHolder.img_select.setVisibility(service_adapter.selectedPositions.contains(position) ? View.VISIBLE : View.GONE);
			
			// Example: myoldservices is ["5"] and the row at position 2 has id "5"; on its first
			// bind position 2 is not yet selected, so it is added, "5" joins selectedStrings and
			// the mark shows.
			for(int i=0;i<myoldservices.size();i++){
				if(myoldservices.get(i).equals(result.getService_id())) {
					int selectedIndex = service_adapter.selectedPositions.indexOf(position);
					Log.e(TAG, "onBindViewHolder selectedIndex: "+selectedIndex);
					if (selectedIndex > -1) {
						service_adapter.selectedPositions.remove(selectedIndex);
						selectedStrings.remove(mainHolder.str_id);
					} else {
						mainHolder.img_select.setVisibility(View.VISIBLE);
						service_adapter.selectedPositions.add(position);
						selectedStrings.add(mainHolder.str_id);
					}
					// The id is consumed, so a previously chosen service is preselected on its first bind only.
					myoldservices.remove(i);
					break;
				}
			
			}
			
			


			// The listener captures this bind's position and holder, and toggles position, id and
			// check mark together so the three stay consistent.
			mainHolder.imag_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int selectedIndex = service_adapter.selectedPositions.indexOf(position);
					if (selectedIndex > -1) {
						service_adapter.selectedPositions.remove(selectedIndex);
						// remove(Object) drops the first equal id string, not an index.
						selectedStrings.remove(mainHolder.str_id);
					} else {
						service_adapter.selectedPositions.add(position);
						selectedStrings.add(mainHolder.str_id);
					}
					if (mainHolder.img_select.getVisibility() == View.VISIBLE) {
						mainHolder.img_select.setVisibility(View.GONE);
					} else {
						mainHolder.img_select.setVisibility(View.VISIBLE);
					}
				}
			});
			// Image URL is AdminBaseURL plus the service's image path; Glide shows a placeholder
			// while loading and a not-found image on error or null, cropped to 300x300.
			String thumbnail = Constant.AdminBaseURL + movieItem.getService_image();
			Glide.with(getApplicationContext())
					.load(thumbnail)
					.apply(new RequestOptions()
							.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
							.placeholder(R.drawable.loading_square_pic)
							.fallback(R.drawable.not_found_sqaure_pic)
							.error(R.drawable.not_found_sqaure_pic)
							.override(300, 300)
							.centerCrop()
					)
					.into(mainHolder.imag_icon);
		}

		@Override
		public int getItemCount() {
			// A null list counts as empty.
			return (null != movieItems ? movieItems.size() : 0);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the stable id.
			return position;
		}

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public ImageView img_select;
			public ImageView imag_icon;
			public TextView tv_name;
			/**
			 * Set on each bind so clicks use the id of the row currently shown.
			 */
			public String str_id;

			public MyViewHolder(View view) {
				super(view);
				tv_name = (TextView) view.findViewById(R.id.TextViewName);
				img_select = (ImageView) view.findViewById(R.id.img_select);
				imag_icon = (ImageView) view.findViewById(R.id.ImageViewIcon);

			}
		}
	}

	/**
	 * Opens the destination and finishes this activity so it is not left on the back stack.
	 */
	private void goToScreen(Class destination_class) {
		Intent signupIntent = new Intent(this,destination_class);
		startActivity(signupIntent);
		finish();
	}
}
