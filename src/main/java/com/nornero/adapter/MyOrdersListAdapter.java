/*
 * Lists assignment entries with title, date, location and budget, filters them by name, and passes
 * the tapped entry to the caller. The caller's list is kept as list and also starts as filterList,
 * which is what rows, the count and clicks read. The Filter replaces filterList with either the
 * full list or the name matches and then refreshes all rows. Time and applied views are hidden
 * when each holder is built, so the entries' time and applied values are written but not seen.
 */
package com.nornero.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornero.R;
import com.nornero.model.AssignmentData;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersListAdapter extends RecyclerView.Adapter implements Filterable {

    private final static String TAG = MyOrdersListAdapter.class.getSimpleName();
    private Context context;
    private List<AssignmentData> list;
    /**
     * Rows and clicks index into this list, never into list, so after a search positions refer to
     * the matches only.
     */
    private List<AssignmentData> filterList;
    private AdapterListener listener;
    private ProgressDialog pDialog;

    public MyOrdersListAdapter(Context context, List<AssignmentData> list, AdapterListener listener) {
        this.context = context;
        this.list = list;
        this.filterList = list;
        this.listener = listener;
    }

    @Override
    public CategoryView onCreateViewHolder(ViewGroup parent, final int viewType) {
        final ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_assignment_list, parent, false);
        final CategoryView listHolder = new CategoryView(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry comes from the filtered list at the holder's current adapter position,
                // so a search does not change which entry a tapped row reports.
                listener.onItemSelected(filterList.get(listHolder.getAdapterPosition()));
            }
        });

        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AssignmentData bls = filterList.get(position);
        CategoryView categoryView = (CategoryView) holder;
        categoryView.tvAssignmentTitle.setText(bls.getName());
        // Each value is written exactly as the model returns it, with no formatting or unit added.
        categoryView.tvAssignmentDate.setText(bls.getDate());
        categoryView.tvAssignmentTime.setText(bls.getTime());
        categoryView.tvAssignmentLocation.setText(bls.getLocation());
        categoryView.tvAssignmentBudget.setText(bls.getBudget());
        // Written even though the constructor hides this view, so the text only shows if that
        // visibility is changed.
        categoryView.tvAssignmentApplied.setText(bls.getApplied());
    }

    @Override
    public int getItemCount() {
        return filterList != null ? filterList.size() : 0;
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a background thread; an empty query returns the original list as is,
                // otherwise names containing the query in any letter case are kept, so "math"
                // matches "Maths Homework".
                String charString = charSequence.toString();
                List<AssignmentData> result;
                if (charString.isEmpty()) {
                    result = list;
                } else {
                    List<AssignmentData> filteredList = new ArrayList<>();
                    for (AssignmentData model : list) {
                        // name match condition
                        if (model.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(model);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // On the main thread the result replaces filterList and all rows rebind; a query
                // that matches nothing leaves an empty list and a count of zero.
                filterList = (ArrayList<AssignmentData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface AdapterListener {
        void onItemSelected(AssignmentData assignmentData);
    }

    public class CategoryView extends RecyclerView.ViewHolder {
        public TextView tvAssignmentTitle, tvAssignmentDate, tvAssignmentTime, tvAssignmentLocation, tvAssignmentBudget, tvAssignmentApplied;
        public LinearLayout llAssignmentApplied, llAssignmentTime;

        CategoryView(View view) {
            super(view);
            tvAssignmentTitle = view.findViewById(R.id.tvAssignmentTitle);
            tvAssignmentDate = view.findViewById(R.id.tvAssignmentDate);
            tvAssignmentTime = view.findViewById(R.id.tvAssignmentTime);
            tvAssignmentLocation = view.findViewById(R.id.tvAssignmentLocation);
            tvAssignmentBudget = view.findViewById(R.id.tvAssignmentBudget);
            tvAssignmentApplied = view.findViewById(R.id.tvAssignmentApplied);

            llAssignmentApplied = view.findViewById(R.id.llAssignmentApplied);
            llAssignmentTime = view.findViewById(R.id.llAssignmentTime);

            // Hidden once per holder because onBindViewHolder never sets visibility, so recycled
            // rows keep this state.
            llAssignmentApplied.setVisibility(View.GONE);
            llAssignmentTime.setVisibility(View.GONE);
            tvAssignmentTime.setVisibility(View.GONE);
            tvAssignmentApplied.setVisibility(View.GONE);
        }
    }
}
