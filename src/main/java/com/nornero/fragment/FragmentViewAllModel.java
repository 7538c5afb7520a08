package com.nornero.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.franmontiel.fullscreendialog.FullScreenDialogContent;
import com.franmontiel.fullscreendialog.FullScreenDialogController;
import com.nornero.R;
import com.nornero.adapter.FragmentAddModelAdapter;
import com.nornero.adapter.FragmentModelAdapter;
import com.nornero.model.ProductModelClass;
import com.nornero.utils.Constant;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Full-screen dialog content listing the models of the chosen category and brand. In add mode a
 * tap stores the model in Constant.selectedAddModels/-Id and closes the dialog; in filter mode the
 * rows tick Constant.selectedModelList and OK closes it.
 */
public class FragmentViewAllModel extends Fragment implements FullScreenDialogContent {
    private ArrayList<ProductModelClass> modelList = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private FullScreenDialogController dialogController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cat_brand_model, container, false);
        initializeViews(rootView);
        if (Constant.jsonArrayModel == null) {
            FragmentViewAllCategory.categoryBrandModelRequest(new Runnable() {
                @Override
                public void run() {
                    bindModels();
                }
            });
        } else {
            bindModels();
        }
        return rootView;
    }

    private void initializeViews(View rootView) {
        if (Constant.addproduct) {
            adapter = new FragmentAddModelAdapter(getActivity(), modelList, new FragmentAddModelAdapter.AdapterListener() {
                @Override
                public void onItemSelected(ProductModelClass model) {
                    Constant.selectedAddModels = model.getProduct_model_name();
                    Constant.selectedAddModelsId = model.getProduct_model_id();
                    dialogController.confirm(new Bundle());
                }
            });
            FragmentViewAllCategory.bindPicker(rootView, adapter, null);
        } else {
            adapter = new FragmentModelAdapter(getActivity(), modelList);
            FragmentViewAllCategory.bindPicker(rootView, adapter, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogController.confirm(new Bundle());
                }
            });
        }
    }

    private void bindModels() {
        modelList.clear();
        for (int i = 0; i < Constant.jsonArrayModel.length(); i++) {
            JSONObject jsonObject = Constant.jsonArrayModel.optJSONObject(i);
            if (!FragmentViewAllCategory.belongsTo(jsonObject.optString("product_category_id"),
                    Constant.selectedAddCategoriesId, Constant.selectedCategoryList)
                    || !FragmentViewAllCategory.belongsTo(jsonObject.optString("product_brand_id"),
                    Constant.selectedAddBrandsId, Constant.selectedBrandList)) {
                continue;
            }
            ProductModelClass modelClass = new ProductModelClass();
            modelClass.setProduct_model_id(jsonObject.optString("product_model_id"));
            modelClass.setProduct_model_name(jsonObject.optString("product_model_name"));
            modelClass.setProduct_brand_id(jsonObject.optString("product_brand_id"));
            modelClass.setProduct_category_id(jsonObject.optString("product_category_id"));
            modelClass.isSelected(Constant.selectedModelList.contains(modelClass.getProduct_model_id()));
            modelList.add(modelClass);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDialogCreated(FullScreenDialogController dialogController) {
        this.dialogController = dialogController;
    }

    @Override
    public boolean onConfirmClick(FullScreenDialogController dialog) {
        dialog.confirm(new Bundle());
        return true;
    }

    @Override
    public boolean onDiscardClick(FullScreenDialogController dialog) {
        dialog.discard();
        return true;
    }
}
