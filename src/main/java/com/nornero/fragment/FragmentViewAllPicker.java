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
import com.nornero.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shared part of FragmentViewAllCategory/Brand/Model, full-screen dialog content on
 * fragment_cat_brand_model: in add mode (Constant.addproduct) the add adapter closes the dialog on
 * a tap; in filter mode the rows are ticked and OK closes it. The rows are fetched first when
 * rows() is not loaded yet.
 */
public abstract class FragmentViewAllPicker<T> extends Fragment implements FullScreenDialogContent {
    protected ArrayList<T> list = new ArrayList<>();
    protected RecyclerView.Adapter adapter;
    protected FullScreenDialogController dialogController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cat_brand_model, container, false);
        if (Constant.addproduct) {
            adapter = addAdapter();
            FragmentViewAllCategory.bindPicker(rootView, adapter, null);
        } else {
            adapter = filterAdapter();
            FragmentViewAllCategory.bindPicker(rootView, adapter, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogController.confirm(new Bundle());
                }
            });
        }
        if (rows() == null) {
            FragmentViewAllCategory.categoryBrandModelRequest(new Runnable() {
                @Override
                public void run() {
                    bindRows();
                }
            });
        } else {
            bindRows();
        }
        return rootView;
    }

    /**
     * Constant.jsonArrayCategory, -Brand or -Model; null until fetched.
     */
    protected abstract JSONArray rows();

    protected abstract RecyclerView.Adapter addAdapter();

    protected abstract RecyclerView.Adapter filterAdapter();

    /**
     * The row to list for jsonObject, or null when it does not belong to the chosen parent.
     */
    protected abstract T row(JSONObject jsonObject);

    private void bindRows() {
        list.clear();
        for (int i = 0; i < rows().length(); i++) {
            T row = row(rows().optJSONObject(i));
            if (row != null) {
                list.add(row);
            }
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
