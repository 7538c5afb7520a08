/*
 * Lets the user pick a city from a list fetched from the server each time the view is created.
 * onCreateView builds the adapter over cityList and binds it through
 * FragmentViewAllCategory.bindPicker with no OK button. It then starts getAllCities, which fills
 * cityList in place and refreshes the adapter. The tap callback writes the choice to Constant,
 * then closes the dialog through dialogController, which onDialogCreated must have set.
 */
package com.nornero.fragment;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.franmontiel.fullscreendialog.FullScreenDialogContent;
import com.franmontiel.fullscreendialog.FullScreenDialogController;
import com.nornero.R;
import com.nornero.adapter.FragmentCityAdapter;
import com.nornero.model.CityModel;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen dialog content listing the cities from the server, searchable by name. A tap stores
 * the city in Constant.selectedCity/selectedCityId and confirms with a non-null Bundle.
 */
public class FragmentViewAllCity extends Fragment implements FullScreenDialogContent {
    private static final String TAG = "FragmentViewAllCity:";
    /**
     * Shared by reference with the adapter, so it is refilled in place rather than replaced.
     */
    private ArrayList<CityModel> cityList = new ArrayList<>();
    private FragmentCityAdapter adapter;
    private FullScreenDialogController dialogController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cat_brand_model, container, false);
        adapter = new FragmentCityAdapter(getActivity(), cityList, new FragmentCityAdapter.AdapterListener() {
            @Override
            public void onItemSelected(CityModel city) {
                Constant.selectedCity = city.getName();
                Constant.selectedCityId = city.getId();
                // Confirms only after both Constant fields are written, so the host reads a
                // complete choice.
                dialogController.confirm(new Bundle());
            }
        });
        // No OK listener, so the OK button is hidden and a tap is the only way to choose. The
        // search field shows only if FragmentCityAdapter is Filterable.
        FragmentViewAllCategory.bindPicker(rootView, adapter, null);
        // The list stays empty until the answer arrives.
        getAllCities();
        return rootView;
    }

    /**
     * Fills the list from result.city_array; any other status toasts the server message.
     */
    private void getAllCities() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.getAllCities,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.optInt("status") == 1) {
                                JSONArray cities = obj.getJSONObject("result").getJSONArray("city_array");
                                // Cleared first so a later answer replaces the rows instead of
                                // appending to them.
                                cityList.clear();
                                for (int i = 0; i < cities.length(); i++) {
                                    JSONObject c = cities.optJSONObject(i);
                                    cityList.add(new CityModel(c.optString("city_id"), c.optString("city_name"),
                                            c.optString("latitude"), c.optString("longitude")));
                                }
                                adapter.notifyDataSetChanged();
                            } else if (getActivity() != null) {
                                // The null check guards this toast, since the fragment may be
                                // detached when the answer arrives and Toast needs a context.
                                Toast.makeText(getActivity(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON, or a missing result or city_array, throws before the
                            // clear, so the previous list stays untouched.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is only logged; the list stays as it was.
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Sent once with no retries, failing after the default timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onDialogCreated(FullScreenDialogController dialogController) {
        this.dialogController = dialogController;
    }

    @Override
    public boolean onConfirmClick(FullScreenDialogController dialog) {
        // The toolbar confirm closes without touching Constant.selectedCity, so any earlier choice
        // stays.
        dialog.confirm(new Bundle());
        return true;
    }

    @Override
    public boolean onDiscardClick(FullScreenDialogController dialog) {
        // Discard closes the dialog and leaves Constant unchanged.
        dialog.discard();
        return true;
    }
}
