/*
 * Runs a product search from typed words and shows the results in a two-column grid, with a detour
 * through FilterScreen to narrow it. The search button stores the trimmed words in the static
 * keyword and calls searchProducts. That method posts the words with the session's coordinates,
 * radius and sort, and adds the category, brand, model and price filters only when this instance
 * was opened from the filters. A successful reply is kept in Constant.jsonArraySearch and turned
 * into ProductMainClass rows by bindSearchProducts. Because the filter button finishes this
 * screen, the static keyword and fromFilters carry the search to the next instance, whose onCreate
 * runs it again.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.nornero.R;
import com.nornero.adapter.SearchProductsListAdapter;
import com.nornero.model.ProductMainClass;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches products by words near the user's place; the filter icon goes to FilterScreen, which
 * reopens this screen, and the last search is then run again, narrowed by the filter values of Constant.
 */
public class SearchAll extends AppCompatActivity {
    private static final String TAG = "SearchAll";
    // The words of the last search, kept while FilterScreen is open.
    private static String keyword = "";
    // Set while FilterScreen is open: only a search brought back from it is narrowed by the filters.
    private static boolean fromFilters;
    /**
     * Copy of fromFilters taken in onCreate; it decides for this instance whether searchProducts
     * sends the filter fields, even after the static flag has been reset.
     */
    private boolean filtered;
    private Context context;
    private Session session;
    private String user_id = "";
    private ImageView img_back, img_search, img_filter;
    private EditText etSearch;
    private TextView tvNoProducts;
    private RecyclerView recyleviewSearch;
    private SearchProductsListAdapter searchAdapter;
    /**
     * Backing list owned by searchAdapter; it is cleared and refilled in place and never replaced,
     * so the adapter always sees the same list.
     */
    private ArrayList<ProductMainClass> productArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        context = getApplicationContext();
        session = new Session(context);
        // Without a stored user, user_id stays "" and the search is still sent, with an empty
        // user_id.
        UserClass user = RealmController.with(this).getUser();
        if (user != null) {
            user_id = user.getUser_id();
        }
        // The flag is read once and cleared, so only the instance opened right after the filter
        // button is filtered; opening the screen any other way sends no filter fields.
        filtered = fromFilters;
        fromFilters = false;
        // Views and the adapter must exist before searchProducts runs below, since its reply
        // writes to tvNoProducts and searchAdapter.
        initializeViews();
        // Home clears the cache, so a search is repeated only when coming back from the filters.
        if (Constant.jsonArraySearch != null && !keyword.isEmpty()) {
            etSearch.setText(keyword);
            searchProducts();
        }
    }

    private void initializeViews() {
        img_back = findViewById(R.id.img_back);
        img_search = findViewById(R.id.img_search);
        img_filter = findViewById(R.id.img_filter);
        etSearch = findViewById(R.id.etSearch);
        tvNoProducts = findViewById(R.id.tvNoProducts);
        recyleviewSearch = findViewById(R.id.recyleviewSearch);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or spaces-only input, such as "   ", shows an error and sends nothing;
                // keyword keeps its old value.
                if (etSearch.getText().toString().trim().isEmpty()) {
                    etSearch.setError("Enter words to search");
                } else {
                    keyword = etSearch.getText().toString().trim();
                    searchProducts();
                }
            }
        });

        img_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored even when empty; an empty keyword makes the reopened screen skip the
                // repeat search in onCreate, so it starts with a blank field.
                keyword = etSearch.getText().toString().trim();
                Constant.filter = 2;
                fromFilters = true;
                startActivity(new Intent(context, FilterScreen.class));
                // Finishing here means the search runs again in a new instance instead of this one
                // resuming.
                finish();
            }
        });

        // Results are other users' products, so no moderation labels are shown.
        Constant.flagOther = true;
        searchAdapter = new SearchProductsListAdapter(context, productArrayList, new SearchProductsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(ProductMainClass item, int positon) {
                Intent intent = new Intent(context, UserMyProductDescription.class);
                intent.putExtra("product_object", item);
                startActivity(intent);
            }
        });
        // Two columns of items of varying height, scrolling vertically.
        recyleviewSearch.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyleviewSearch.setAdapter(searchAdapter);
    }

    private void searchProducts() {
        // Hidden before each request so a message from an earlier search does not stay over new
        // results.
        tvNoProducts.setVisibility(View.GONE);
        StringRequest request = new StringRequest(Request.Method.POST, Constant.searchProducts, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                // Cleared on every reply, so a failed status or an unparsable body leaves an empty
                // grid instead of the previous results.
                productArrayList.clear();
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt gives 0 when "status" is missing or not a number, so such a reply
                    // takes the message branch; a missing "message" then shows an empty text.
                    if (json.optInt("status") == 1) {
                        // Kept in the shared Constant field, so a later onCreate finds a non-null
                        // cache and repeats the search.
                        Constant.jsonArraySearch = json.getJSONObject("result").getJSONArray("product_array");
                        bindSearchProducts();
                    } else {
                        tvNoProducts.setText(json.optString("message"));
                        tvNoProducts.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both branches and after a parse failure, so the grid always matches
                // productArrayList.
                searchAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list is not touched on a network error, so earlier results stay on screen.
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("keyword", keyword);
                params.put("user_id", user_id);
                // With no saved coordinates, Constant.mumbaiLatitude and Constant.mumbaiLongitude
                // are sent instead.
                params.put("latitude", session.get_google_latitude().isEmpty() ? Constant.mumbaiLatitude : session.get_google_latitude());
                params.put("longitude", session.get_google_longitude().isEmpty() ? Constant.mumbaiLongitude : session.get_google_longitude());
                params.put("radius", Constant.selectedRadius);
                params.put("sort", Constant.selectedSort);
                if (filtered) {
                    // Selected ids are joined with commas: a list of "3" and "7" is sent as "3,7",
                    // and an empty list as "".
                    params.put("category_id", TextUtils.join(",", Constant.selectedCategoryList));
                    params.put("brand_id", TextUtils.join(",", Constant.selectedBrandList));
                    params.put("model_id", TextUtils.join(",", Constant.selectedModelList));
                    params.put("min_price", Constant.selectedMinPrice);
                    params.put("max_price", Constant.selectedMaxPrice);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // NO_WRAP keeps the Base64 text on one line, so no line break ends up inside the
                // header value.
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Uses Volley's default timeout, retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Fills productArrayList from Constant.jsonArraySearch; missing keys become "".
     */
    private void bindSearchProducts() {
        // Appends one ProductMainClass per array element, in server order, to productArrayList,
        // which onResponse has just cleared.
        for (int i = 0; i < Constant.jsonArraySearch.length(); i++) {
            JSONObject json = Constant.jsonArraySearch.optJSONObject(i);
            ProductMainClass product = new ProductMainClass();
            product.setProduct_id(json.optString("product_id"));
            product.setUser_id(json.optString("user_id"));
            product.setTitle(json.optString("title"));
            product.setProduct_category_id(json.optString("product_category_id"));
            product.setProduct_brand_id(json.optString("product_brand_id"));
            product.setModel_id(json.optString("model_id"));
            product.setYear(json.optString("year"));
            product.setImage1_url(json.optString("image1_url"));
            product.setImage2_url(json.optString("image2_url"));
            product.setImage3_url(json.optString("image3_url"));
            product.setImage4_url(json.optString("image4_url"));
            product.setThumb1_url(json.optString("thumb1_url"));
            product.setThumb2_url(json.optString("thumb2_url"));
            product.setThumb3_url(json.optString("thumb3_url"));
            product.setThumb4_url(json.optString("thumb4_url"));
            product.setDescription(json.optString("description"));
            product.setTerms_conditions_id(json.optString("terms_conditions_id"));
            product.setRent_price_1day(json.optString("rent_price_1day"));
            product.setRent_price_1daytype(json.optString("rent_price_1daytype"));
            product.setRent_price_3days(json.optString("rent_price_3days"));
            product.setRent_price_5days(json.optString("rent_price_5days"));
            product.setRent_price_7days(json.optString("rent_price_7days"));
            product.setSalePrice(json.optString("salePrice"));
            // The server's "tags" key fills the tag field.
            product.setTag(json.optString("tags"));
            product.setProduct_lat(json.optString("product_lat"));
            product.setProduct_long(json.optString("product_long"));
            product.setProduct_distance(json.optString("product_distance"));
            product.setDate_time_aded(json.optString("date_time_aded"));
            product.setDate_time_modified(json.optString("date_time_modified"));
            product.setStatus(json.optString("status"));
            product.setView_count(json.optString("view_count"));
            product.setFeatured_status(json.optString("featured_status"));
            productArrayList.add(product);
        }
    }
}
