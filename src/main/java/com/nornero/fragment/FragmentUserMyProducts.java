/*
 * Loads a user's products from getMyProducts and shows them in a two-column staggered grid.
 * onCreateView decides whose products to load, writes that choice to the static
 * Constant.flagOther, builds the grid and then posts the request. The response callback rebuilds
 * productList through productFromJson and toggles tvNoItems. productFromJson is static and
 * package-visible, so FragmentUserProductsRequests parses a single product the same way. Each
 * request also sends the stored Google location, or a fixed fallback pair when none is stored.
 */
package com.nornero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nornero.R;
import com.nornero.activity.UserMyProductDescription;
import com.nornero.adapter.MyProductsListAdapter;
import com.nornero.model.ProductMainClass;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of the products of the user in argument "userId", or of the logged-in user without it.
 * A tap opens the product in UserMyProductDescription.
 */
public class FragmentUserMyProducts extends Fragment {
    private static final String TAG = "FragmentUserMyProducts:";
    /**
     * Passed to the adapter by reference, so clearing and refilling it in getMyProducts, followed
     * by a notify, redraws the grid.
     */
    private ArrayList<ProductMainClass> productList = new ArrayList<>();
    private MyProductsListAdapter adapter;
    private TextView tvNoItems;
    /**
     * Holds either the argument's user or the stored user, and stays empty when neither is set.
     */
    private String userId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_list, container, false);
        // another user's products hide their moderation labels
        Constant.flagOther = getArguments() != null && getArguments().containsKey("userId");
        // Constant.flagOther is static, so the most recently created instance of this fragment
        // decides its value for every reader.
        if (Constant.flagOther) {
            userId = getArguments().getString("userId");
        } else {
            UserClass user = RealmController.with(this).getUser();
            if (user != null) {
                userId = user.getUser_id();
            }
        }
        // The views and adapter must exist before getMyProducts, since its callback uses adapter
        // and tvNoItems.
        initializeViews(rootView);
        getMyProducts();
        return rootView;
    }

    private void initializeViews(View rootView) {
        tvNoItems = rootView.findViewById(R.id.tvNoItems);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerViewItems);
        // The tapped product object itself is passed as the extra, so the description screen gets
        // the fields parsed by productFromJson.
        adapter = new MyProductsListAdapter(getActivity(), productList, new MyProductsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(ProductMainClass item, int position) {
                Intent intent = new Intent(getActivity(), UserMyProductDescription.class);
                intent.putExtra("product_object", item);
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads result.my_products_array; any other status shows the server message instead.
     */
    private void getMyProducts() {
        // Created when the request is built but read in getParams, which Volley calls when it
        // encodes the body.
        final Session session = new Session(getActivity());
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.getMyProducts, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    // Cleared only after the body parses as JSON; a status other than 1 leaves the
                    // grid empty and shows the message.
                    productList.clear();
                    if (jobj.optInt("status") == 1) {
                        JSONArray products = jobj.getJSONObject("result").getJSONArray("my_products_array");
                        for (int i = 0; i < products.length(); i++) {
                            productList.add(productFromJson(products.optJSONObject(i)));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // When the server sends no message key the fallback text is used: status 0
                    // with no message shows "No products found". A filled grid blanks the text.
                    tvNoItems.setText(productList.isEmpty() ? jobj.optString("message", "No products found") : "");
                    tvNoItems.setVisibility(productList.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The fragment may be detached by the time the error arrives, so the toast needs
                // an attached activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
                }
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                // Both coordinates must be stored to be used. If either is null, both fall back to
                // the Constant.mumbaiLatitude and Constant.mumbaiLongitude pair, so a stored value
                // and a fallback value are never mixed.
                boolean located = session.get_google_latitude() != null && session.get_google_longitude() != null;
                params.put("userLatitude", located ? session.get_google_latitude() : Constant.mumbaiLatitude);
                params.put("userLongitude", located ? session.get_google_longitude() : Constant.mumbaiLongitude);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // NO_WRAP keeps Base64 from appending a line break, which would otherwise end up
                // inside the header value.
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                // Declares the form-encoded body that getParams produces.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Default timeout with zero retries, so the request is tried once and the backoff
        // multiplier has no effect.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * A product object of the list and getProductById answers (tags under "tags").
     */
    static ProductMainClass productFromJson(JSONObject p) {
        ProductMainClass product = new ProductMainClass();
        product.setProduct_id(p.optString("product_id"));
        product.setUser_id(p.optString("user_id"));
        product.setTitle(p.optString("title"));
        product.setProduct_category_id(p.optString("product_category_id"));
        product.setProduct_brand_id(p.optString("product_brand_id"));
        product.setModel_id(p.optString("model_id"));
        product.setYear(p.optString("year"));
        product.setImage1_url(p.optString("image1_url"));
        product.setImage2_url(p.optString("image2_url"));
        product.setImage3_url(p.optString("image3_url"));
        product.setImage4_url(p.optString("image4_url"));
        product.setThumb1_url(p.optString("thumb1_url"));
        product.setThumb2_url(p.optString("thumb2_url"));
        product.setThumb3_url(p.optString("thumb3_url"));
        product.setThumb4_url(p.optString("thumb4_url"));
        product.setDescription(p.optString("description"));
        product.setTerms_conditions_id(p.optString("terms_conditions_id"));
        product.setRent_price_1day(p.optString("rent_price_1day"));
        product.setRent_price_3days(p.optString("rent_price_3days"));
        product.setRent_price_5days(p.optString("rent_price_5days"));
        product.setRent_price_7days(p.optString("rent_price_7days"));
        product.setSalePrice(p.optString("salePrice"));
        product.setTag(p.optString("tags"));
        product.setProduct_lat(p.optString("product_lat"));
        product.setProduct_long(p.optString("product_long"));
        product.setDate_time_aded(p.optString("date_time_aded"));
        product.setDate_time_modified(p.optString("date_time_modified"));
        product.setStatus(p.optString("status"));
        product.setProduct_distance(p.optString("product_distance"));
        product.setRent_price_1daytype(p.optString("rent_price_1daytype"));
        product.setView_count(p.optString("view_count"));
        product.setFeatured_status(p.optString("featured_status"));
        return product;
    }
}
