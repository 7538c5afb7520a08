/*
 * Supplies the model picker's rows. rows() points at Constant.jsonArrayModel, addAdapter stores a
 * tapped model and closes the dialog, and row() keeps a model only when both its category and its
 * brand match the earlier choices.
 */
package com.nornero.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.nornero.adapter.FragmentAddModelAdapter;
import com.nornero.adapter.FragmentModelAdapter;
import com.nornero.model.ProductModelClass;
import com.nornero.utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen dialog content listing the models of the chosen category and brand. In add mode a
 * tap stores the model in Constant.selectedAddModels/-Id and closes the dialog; in filter mode the
 * rows tick Constant.selectedModelList and OK closes it.
 */
public class FragmentViewAllModel extends FragmentViewAllPicker<ProductModelClass> {

    @Override
    protected JSONArray rows() {
        return Constant.jsonArrayModel;
    }

    @Override
    protected RecyclerView.Adapter addAdapter() {
        // Nothing hangs below a model, so unlike the category and brand pickers no other field is
        // cleared on a new choice.
        return new FragmentAddModelAdapter(getActivity(), list, new FragmentAddModelAdapter.AdapterListener() {
            @Override
            public void onItemSelected(ProductModelClass model) {
                Constant.selectedAddModels = model.getProduct_model_name();
                Constant.selectedAddModelsId = model.getProduct_model_id();
                dialogController.confirm(new Bundle());
            }
        });
    }

    @Override
    protected RecyclerView.Adapter filterAdapter() {
        return new FragmentModelAdapter(getActivity(), list);
    }

    @Override
    protected ProductModelClass row(JSONObject jsonObject) {
        if (!FragmentViewAllCategory.belongsTo(jsonObject.optString("product_category_id"),
                Constant.selectedAddCategoriesId, Constant.selectedCategoryList)
                || !FragmentViewAllCategory.belongsTo(jsonObject.optString("product_brand_id"),
                Constant.selectedAddBrandsId, Constant.selectedBrandList)) {
            // Example in add mode with category "2" and brand "9": a row with category "2" and
            // brand "9" is kept, and one with brand "8" gives null. With both ids empty, every row
            // is kept.
            return null;
        }
        ProductModelClass modelClass = new ProductModelClass();
        modelClass.setProduct_model_id(jsonObject.optString("product_model_id"));
        modelClass.setProduct_model_name(jsonObject.optString("product_model_name"));
        modelClass.setProduct_brand_id(jsonObject.optString("product_brand_id"));
        modelClass.setProduct_category_id(jsonObject.optString("product_category_id"));
        // Marked selected when its id is already in selectedModelList, so filter ticks survive
        // reopening the dialog.
        modelClass.isSelected(Constant.selectedModelList.contains(modelClass.getProduct_model_id()));
        return modelClass;
    }
}
