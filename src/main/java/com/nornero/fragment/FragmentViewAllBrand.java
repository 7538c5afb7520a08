package com.nornero.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.nornero.adapter.FragmentAddBrandAdapter;
import com.nornero.adapter.FragmentBrandAdapter;
import com.nornero.model.ProductBrandClass;
import com.nornero.utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen dialog content listing the brands of the chosen category. In add mode a tap stores
 * the brand in Constant.selectedAddBrands/-Id and closes the dialog; in filter mode the rows tick
 * Constant.selectedBrandList and OK closes it.
 */
public class FragmentViewAllBrand extends FragmentViewAllPicker<ProductBrandClass> {

    @Override
    protected JSONArray rows() {
        return Constant.jsonArrayBrand;
    }

    @Override
    protected RecyclerView.Adapter addAdapter() {
        return new FragmentAddBrandAdapter(getActivity(), list, new FragmentAddBrandAdapter.AdapterListener() {
            @Override
            public void onItemSelected(ProductBrandClass brand) {
                // models belong to the brand, so a new brand clears the model
                if (!brand.getProduct_brand_id().equals(Constant.selectedAddBrandsId)) {
                    Constant.selectedAddModels = "";
                    Constant.selectedAddModelsId = "";
                }
                Constant.selectedAddBrands = brand.getProduct_brand_name();
                Constant.selectedAddBrandsId = brand.getProduct_brand_id();
                dialogController.confirm(new Bundle());
            }
        });
    }

    @Override
    protected RecyclerView.Adapter filterAdapter() {
        return new FragmentBrandAdapter(getActivity(), list);
    }

    @Override
    protected ProductBrandClass row(JSONObject jsonObject) {
        if (!FragmentViewAllCategory.belongsTo(jsonObject.optString("product_category_id"),
                Constant.selectedAddCategoriesId, Constant.selectedCategoryList)) {
            return null;
        }
        ProductBrandClass brandClass = new ProductBrandClass();
        brandClass.setProduct_brand_id(jsonObject.optString("product_brand_id"));
        brandClass.setProduct_brand_name(jsonObject.optString("product_brand_name"));
        brandClass.setProduct_category_id(jsonObject.optString("product_category_id"));
        brandClass.isSelected(Constant.selectedBrandList.contains(brandClass.getProduct_brand_id()));
        return brandClass;
    }
}
