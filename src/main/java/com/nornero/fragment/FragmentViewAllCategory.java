/*
 * Lists the product categories in a full-screen dialog and holds the helpers shared by the
 * category, brand, model, city and package pickers. Category rows are built by row() from the
 * shared Constant.jsonArrayCategory and ticked from Constant.selectedCategoryList. The superclass
 * fetches the arrays through categoryBrandModelRequest while they are still null. bindPicker wires
 * any picker's list, search field and OK button on the shared layout. belongsTo filters brand and
 * model rows by the category or brand chosen earlier, so that choice must already be in Constant
 * before those pickers open.
 */
package com.nornero.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nornero.R;
import com.nornero.adapter.FragmentAddCategoryAdapter;
import com.nornero.adapter.FragmentCategoryAdapter;
import com.nornero.model.ProductCategoryClass;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen dialog content listing the product categories. In add mode (Constant.addproduct) a
 * tap stores the category in Constant.selectedAddCategories/-Id and closes the dialog; in filter
 * mode the rows tick Constant.selectedCategoryList and OK closes it.
 */
public class FragmentViewAllCategory extends FragmentViewAllPicker<ProductCategoryClass> {
    /**
     * Prefix for the log lines written by categoryBrandModelRequest.
     */
    private static final String TAG = "FragmentViewAllCategory:";

    @Override
    protected JSONArray rows() {
        return Constant.jsonArrayCategory;
    }

    @Override
    protected RecyclerView.Adapter addAdapter() {
        return new FragmentAddCategoryAdapter(getActivity(), list, new FragmentAddCategoryAdapter.AdapterListener() {
            // Example: with selectedAddCategoriesId "4", tapping category "4" keeps the brand and
            // model, while tapping "6" blanks all four brand and model fields before the new
            // category is stored.
            @Override
            public void onItemSelected(ProductCategoryClass category) {
                // brand and model belong to the category, so a new category clears them
                if (!category.getProduct_category_id().equals(Constant.selectedAddCategoriesId)) {
                    Constant.selectedAddBrands = "";
                    Constant.selectedAddBrandsId = "";
                    Constant.selectedAddModels = "";
                    Constant.selectedAddModelsId = "";
                }
                Constant.selectedAddCategories = category.getProduct_category_name();
                Constant.selectedAddCategoriesId = category.getProduct_category_id();
                // An empty Bundle is enough to confirm, because the choice itself travels through
                // Constant.
                dialogController.confirm(new Bundle());
            }
        });
    }

    @Override
    protected RecyclerView.Adapter filterAdapter() {
        return new FragmentCategoryAdapter(getActivity(), list);
    }

    @Override
    protected ProductCategoryClass row(JSONObject jsonObject) {
        ProductCategoryClass categoryClass = new ProductCategoryClass();
        categoryClass.setProduct_category_id(jsonObject.optString("product_category_id"));
        categoryClass.setProduct_category_name(jsonObject.optString("product_category_name"));
        // A category already in selectedCategoryList comes back marked selected when the dialog
        // reopens.
        categoryClass.isSelected(Constant.selectedCategoryList.contains(categoryClass.getProduct_category_id()));
        return categoryClass;
    }

    /**
     * Shows the adapter in fragment_cat_brand_model's list. Typing in the search field filters a
     * Filterable adapter (the field is hidden otherwise); OK shows only when it has a listener.
     */
    static void bindPicker(View rootView, final RecyclerView.Adapter adapter, View.OnClickListener ok) {
        RecyclerView recyclerView = rootView.findViewById(R.id.RecycleViewAllCategory);
        // RecyclerView lays out no rows until it has a layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        recyclerView.setAdapter(adapter);
        EditText etSearchHere = rootView.findViewById(R.id.etSearchHere);
        if (adapter instanceof Filterable) {
            etSearchHere.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Each change passes the whole current text to the adapter's filter.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ((Filterable) adapter).getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            // An adapter that is not Filterable cannot search, so the field is hidden instead of
            // being left to do nothing.
            etSearchHere.setVisibility(View.GONE);
        }
        LinearLayout llOk = rootView.findViewById(R.id.llOk);
        llOk.setVisibility(ok == null ? View.GONE : View.VISIBLE);
        // When ok is null this clears the listener, which matches the hidden button.
        llOk.setOnClickListener(ok);
    }

    /**
     * Whether a row whose parent id is id belongs to the chosen parent: addId in add mode,
     * the selected list in filter mode. Nothing chosen keeps every row.
     */
    static boolean belongsTo(String id, String addId, List<String> selected) {
        // Add mode, addId "" keeps any id; addId "5" keeps id "5" and drops "7". Filter mode, an
        // empty list keeps everything; ["3"] keeps only "3".
        if (Constant.addproduct) {
            return addId.isEmpty() || addId.equals(id);
        }
        return selected.isEmpty() || selected.contains(id);
    }

    /**
     * Fetches all categories, brands and models into Constant.jsonArrayCategory/Brand/Model, then
     * runs onLoaded. Any other answer leaves them null and the list empty.
     */
    static void categoryBrandModelRequest(final Runnable onLoaded) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.getAllCategoriesBrandsModels,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status 1 stores the arrays and runs onLoaded. A missing result
                            // or array throws JSONException, which is printed; arrays assigned
                            // before the throw stay set, and onLoaded does not run.
                            if (jsonObject.optInt("status") == 1) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                Constant.jsonArrayCategory = result.getJSONArray("all_categories");
                                Constant.jsonArrayBrand = result.getJSONArray("all_brands");
                                Constant.jsonArrayModel = result.getJSONArray("all_models");
                                // Runs only once all three arrays are assigned, so the caller can
                                // read any of them.
                                onLoaded.run();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error nothing is stored and onLoaded never runs, so the picker's
                // list stays empty.
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // HTTP Basic authentication: the credentials string Base64-encoded, with NO_WRAP
                // keeping the header value on one line.
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Zero retries with backoff multiplier 1, so the request is sent once and fails after the
        // default timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
