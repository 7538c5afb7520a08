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
import com.nornero.adapter.FragmentAddBrandAdapter;
import com.nornero.adapter.FragmentBrandAdapter;
import com.nornero.model.ProductBrandClass;
import com.nornero.utils.Constant;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Full-screen dialog content listing the brands of the chosen category. In add mode a tap stores
 * the brand in Constant.selectedAddBrands/-Id and closes the dialog; in filter mode the rows tick
 * Constant.selectedBrandList and OK closes it.
 */
public class FragmentViewAllBrand extends Fragment implements FullScreenDialogContent {
    private ArrayList<ProductBrandClass> brandList = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private FullScreenDialogController dialogController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cat_brand_model, container, false);
        initializeViews(rootView);
        if (Constant.jsonArrayBrand == null) {
            FragmentViewAllCategory.categoryBrandModelRequest(new Runnable() {
                @Override
                public void run() {
                    bindBrands();
                }
            });
        } else {
            bindBrands();
        }
        return rootView;
    }

    private void initializeViews(View rootView) {
        if (Constant.addproduct) {
            adapter = new FragmentAddBrandAdapter(getActivity(), brandList, new FragmentAddBrandAdapter.AdapterListener() {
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
            FragmentViewAllCategory.bindPicker(rootView, adapter, null);
        } else {
            adapter = new FragmentBrandAdapter(getActivity(), brandList);
            FragmentViewAllCategory.bindPicker(rootView, adapter, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogController.confirm(new Bundle());
                }
            });
        }
    }

    private void bindBrands() {
        brandList.clear();
        for (int i = 0; i < Constant.jsonArrayBrand.length(); i++) {
            JSONObject jsonObject = Constant.jsonArrayBrand.optJSONObject(i);
            if (!FragmentViewAllCategory.belongsTo(jsonObject.optString("product_category_id"),
                    Constant.selectedAddCategoriesId, Constant.selectedCategoryList)) {
                continue;
            }
            ProductBrandClass brandClass = new ProductBrandClass();
            brandClass.setProduct_brand_id(jsonObject.optString("product_brand_id"));
            brandClass.setProduct_brand_name(jsonObject.optString("product_brand_name"));
            brandClass.setProduct_category_id(jsonObject.optString("product_category_id"));
            brandClass.isSelected(Constant.selectedBrandList.contains(brandClass.getProduct_brand_id()));
            brandList.add(brandClass);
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
