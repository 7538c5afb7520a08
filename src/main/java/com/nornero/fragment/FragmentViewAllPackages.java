package com.nornero.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.franmontiel.fullscreendialog.FullScreenDialogContent;
import com.franmontiel.fullscreendialog.FullScreenDialogController;
import com.google.gson.Gson;
import com.nornero.R;
import com.nornero.adapter.FragmentPackageAdapter;
import com.nornero.model.FeaturePackage;
import com.nornero.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen dialog content listing the feature packages of the checkFeatureStatus answer passed
 * as "current_response". OK with a chosen package sets Constant.flagFeaturedAd and
 * Constant.feature_result and confirms with "feature_result", the package as JSON.
 */
public class FragmentViewAllPackages extends Fragment implements FullScreenDialogContent {
    private static final String TAG = "FragmentViewAllPackages:";
    private ArrayList<FeaturePackage> packageList = new ArrayList<>();
    private FeaturePackage chosenPackage;
    private FullScreenDialogController dialogController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cat_brand_model, container, false);
        FragmentPackageAdapter adapter = new FragmentPackageAdapter(getActivity(), packageList, new FragmentPackageAdapter.AdapterListener() {
            @Override
            public void onItemSelected(FeaturePackage item) {
                chosenPackage = item;
            }
        });
        FragmentViewAllCategory.bindPicker(rootView, adapter, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPackage();
            }
        });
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
                    packageList.add(new Gson().fromJson(packages.getJSONObject(i).toString(), FeaturePackage.class));
                }
            } else {
                Toast.makeText(getActivity(), obj.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirmPackage() {
        if (chosenPackage == null) {
            Toast.makeText(getActivity(), "Please select a package", Toast.LENGTH_SHORT).show();
            return;
        }
        Constant.feature_result = new Gson().toJson(chosenPackage);
        Constant.flagFeaturedAd = true;
        Bundle bundle = new Bundle();
        bundle.putString("feature_result", Constant.feature_result);
        dialogController.confirm(bundle);
    }

    @Override
    public void onDialogCreated(FullScreenDialogController dialogController) {
        this.dialogController = dialogController;
    }

    /**
     * Stays open until a package is chosen.
     */
    @Override
    public boolean onConfirmClick(FullScreenDialogController dialog) {
        confirmPackage();
        return chosenPackage != null;
    }

    @Override
    public boolean onDiscardClick(FullScreenDialogController dialog) {
        dialog.discard();
        return true;
    }
}
