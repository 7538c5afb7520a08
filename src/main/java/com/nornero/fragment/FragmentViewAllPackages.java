/*
 * Shows the feature packages carried in the fragment's arguments and turns the chosen one into
 * featured-ad state in Constant. onCreateView builds the adapter, whose taps only record
 * chosenPackage, then parses the arguments into packageList. Both the layout's OK button and the
 * dialog's confirm call confirmPackage, which relies on onDialogCreated having stored
 * dialogController. On UserMyProductDescription, a free package is sent to the server first, and
 * the dialog closes only after that answer.
 */
package com.nornero.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.franmontiel.fullscreendialog.FullScreenDialogContent;
import com.franmontiel.fullscreendialog.FullScreenDialogController;
import com.google.gson.Gson;
import com.nornero.R;
import com.nornero.activity.UserMyProductDescription;
import com.nornero.adapter.FragmentPackageAdapter;
import com.nornero.model.FeaturePackage;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen dialog content listing the feature packages of the checkFeatureStatus answer passed
 * as "current_response". OK with a chosen package sets Constant.flagFeaturedAd,
 * Constant.feature_result and Constant.featuredAd (the package has a price, so the host has it paid
 * for first) and confirms with "feature_result", the package as JSON. A free or bought package for
 * the existing product of UserMyProductDescription (Constant.prodId) is made featured here first.
 */
public class FragmentViewAllPackages extends Fragment implements FullScreenDialogContent {
    private static final String TAG = "FragmentViewAllPackages:";
    private ArrayList<FeaturePackage> packageList = new ArrayList<>();
    private FeaturePackage chosenPackage;
    private FullScreenDialogController dialogController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cat_brand_model, container, false);
        // Reset on each open so a paid choice from an earlier dialog does not carry into this one.
        Constant.featuredAd = false;
        FragmentPackageAdapter adapter = new FragmentPackageAdapter(getActivity(), packageList, new FragmentPackageAdapter.AdapterListener() {
            @Override
            public void onItemSelected(FeaturePackage item) {
                // A tap only records the package; nothing is confirmed until OK.
                chosenPackage = item;
            }
        });
        FragmentViewAllCategory.bindPicker(rootView, adapter, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPackage();
            }
        });
        // Without arguments the empty string fails to parse; the JSONException is printed and the
        // list stays empty.
        bindPackages(getArguments() == null ? "" : getArguments().getString("current_response", ""));
        return rootView;
    }

    /**
     * Reads result.package_array of the answer; any other status toasts the server message.
     */
    private void bindPackages(String response) {
        Log.e(TAG, response);
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optInt("status") == 1) {
                JSONArray packages = obj.getJSONObject("result").getJSONArray("package_array");
                for (int i = 0; i < packages.length(); i++) {
                    // Gson maps each element's JSON text onto FeaturePackage.
                    packageList.add(new Gson().fromJson(packages.getJSONObject(i).toString(), FeaturePackage.class));
                }
            } else {
                // Any status other than 1 shows the server's message and lists no packages.
                Toast.makeText(getActivity(), obj.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirmPackage() {
        // Without a chosen package only a toast shows, and the dialog stays open.
        if (chosenPackage == null) {
            Toast.makeText(getActivity(), "Please select a package", Toast.LENGTH_SHORT).show();
            return;
        }
        Constant.feature_result = new Gson().toJson(chosenPackage);
        Constant.flagFeaturedAd = true;
        // Only the exact string "0" counts as free: a price of "0" gives false, while "499" or a
        // null price gives true.
        Constant.featuredAd = !"0".equals(chosenPackage.getFeature_plan_price());
        final Bundle bundle = new Bundle();
        bundle.putString("feature_result", Constant.feature_result);
        // A paid package, or any host other than UserMyProductDescription, closes at once and
        // leaves the next step to the host.
        if (Constant.featuredAd || !(getActivity() instanceof UserMyProductDescription)) {
            dialogController.confirm(bundle);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("prodId", Constant.prodId);
        params.put("userID", Constant.userId);
        params.put("feature_status", "1");
        params.put("feature_plan_id", chosenPackage.getFeature_plan_id());
        params.put("feature_plan_days", chosenPackage.getFeature_plan_days());
        params.put("feature_plan_description", chosenPackage.getFeature_plan_description());
        params.put("user_feature_package_id", chosenPackage.getUser_feature_package_id());
        params.put("total_num_of_products", chosenPackage.getTotal_num_of_products());
        params.put("remaining_num_of_products", chosenPackage.getRemaining_num_of_products());
        // prodId and userID are read from Constant, so they must be set before the dialog opens on
        // that screen.
        FragmentUserProductsRequests.post(Constant.makeProductFeatured, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog closes only when toastAnswer returns true; otherwise it stays open
                // with the package still chosen.
                if (FragmentUserProductsRequests.toastAnswer(getActivity(), response)) {
                    dialogController.confirm(bundle);
                }
            }
        });
    }

    @Override
    public void onDialogCreated(FullScreenDialogController dialogController) {
        // Stored for confirmPackage and its request callback, both of which close the dialog
        // through it.
        this.dialogController = dialogController;
    }

    /**
     * Stays open until a package is chosen; confirmPackage closes it.
     */
    @Override
    public boolean onConfirmClick(FullScreenDialogController dialog) {
        confirmPackage();
        return false;
    }

    @Override
    public boolean onDiscardClick(FullScreenDialogController dialog) {
        // Discard closes without confirming, but values confirmPackage already wrote to Constant
        // stay.
        dialog.discard();
        return true;
    }
}
