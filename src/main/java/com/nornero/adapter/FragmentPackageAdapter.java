/*
 * Shows feature packages, each with a description on a radio button and a price, and reports the
 * chosen package to the caller through AdapterListener. Single choice is tracked by hand in
 * mSelectedItem. A radio click stores its row and redraws all rows, and binding checks only the
 * row whose position equals that index. There is no filter, so positions always refer to the list
 * given to the constructor.
 */
package com.nornero.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornero.R;
import com.nornero.model.FeaturePackage;

import java.util.List;

public class FragmentPackageAdapter extends RecyclerView.Adapter {
    /**
     * -1 means no package chosen. It is public, so callers can read or preset the chosen row, and
     * binding compares each position against it.
     */
    public int mSelectedItem = -1;
    private String TAG = "packageadapter: ";
    private Context context;
    private List<FeaturePackage> list;
    private AdapterListener listener;

    public FragmentPackageAdapter(Context context, List<FeaturePackage> list, AdapterListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public CategoryView onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycleview_product_package_type,
                        parent, false);
        final CategoryView listHolder = new CategoryView(itemView);
        // The holder is not bound yet, so the logged adapter position is NO_POSITION.
        Log.e(TAG, "onCreateViewHolder: " + list.size() + " : " + listHolder.getAdapterPosition());
        // A tap on the row body reports the package but leaves mSelectedItem unchanged, so the
        // radio mark stays put; only a radio click moves it.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(list.get(listHolder.getAdapterPosition()));
            }
        });
        return listHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FeaturePackage fp = list.get(position);

        final CategoryView view = ((CategoryView) holder);
        view.rdoPackage.setText(fp.getFeature_plan_description());
        view.tvPrice.setText(fp.getFeature_plan_price());
        // Set on every bind because holders are recycled; otherwise a reused row could keep a
        // check from another package.
        view.rdoPackage.setChecked(position == mSelectedItem);
        view.llPackageDetails.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface AdapterListener {
        void onItemSelected(FeaturePackage item);
    }

    public class CategoryView extends RecyclerView.ViewHolder {
        public LinearLayout llPackageDetails;
        public TextView tvTitle;
        public TextView tvPrice;
        public RadioButton rdoPackage;

        CategoryView(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvPrice = view.findViewById(R.id.tvPrice);
            rdoPackage = view.findViewById(R.id.rdoPackage);
            llPackageDetails = view.findViewById(R.id.llPackageDetails);


            // Set once per holder, reading the position at click time. The listener is told first,
            // then the index is stored and all rows redrawn so the old row unchecks. Example: with
            // row 2 checked, clicking row 0 sets mSelectedItem to 0 and the rebind clears row 2.
            rdoPackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelected(list.get(getAdapterPosition()));
                    mSelectedItem = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });


        }
    }
}
