/*
 * Shows tags as toggleable chips and filters them by name. A click flips the row between selected
 * and unselected: it records the adapter position in selectedPositions and the tag id as a string
 * in the shared Constant.selectedTAgs, swaps the border drawable and tells the listener.
 * onBindViewHolder redraws the border from selectedPositions, so recycled rows show the right
 * state.
 */
package com.nornero.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornero.R;
import com.nornero.model.ServiceCreate;
import com.nornero.model.Tags;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class TagsAdapter extends RecyclerView.Adapter implements Filterable {

    private static final String TAG = "TagsAdapter:";
    /**
     * Rows shown now; binding, the count and clicks all read it.
     */
    private List<Tags> tagsList;
    private List<Tags> tagsListfilter;
    private AdapterListener listener;
    private Context context;


    public TagsAdapter(List<Tags> tagsList, Context context, AdapterListener listener) {
        this.tagsList = tagsList;
        this.listener = listener;
        this.context = context;
        this.tagsListfilter = tagsList;
        selectedPositions = new ArrayList<>();
    }

    /**
     * Adapter positions of selected rows in click order. These are positions, not tag ids, so they
     * refer to rows of the list that was shown when the rows were clicked.
     */
    public List<Integer> selectedPositions;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.taglist, parent, false);

        final MyViewHolder listHolder = new MyViewHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
            // Resources are fetched once per listener, when the row's view is created.
            final Resources res = context.getResources();

            @Override
            public void onClick(View view) {
                ServiceCreate prod = new ServiceCreate();
                prod.getTag();
                Log.e(TAG, "onClick :" + prod.getTag());

                // indexOf gives the index inside selectedPositions, or -1 when the row is not
                // selected. remove(int) removes by that index, so with [4, 1] a click on row 1
                // gives index 1 and leaves [4].
                int position = selectedPositions.indexOf(listHolder.getAdapterPosition());
                listHolder.liner.setBackground(res.getDrawable(R.drawable.bordertext));
                if (position > -1) {
                    selectedPositions.remove(position);
                    // The id is removed as a string, matching how it was added, so the equality
                    // check finds it.
                    Constant.selectedTAgs.remove(String.valueOf(tagsList.get(listHolder.getAdapterPosition()).getTag_id()));
                    listHolder.liner.setBackground(res.getDrawable(R.drawable.bordertext));

                    // In both branches the listener is told after both collections have changed,
                    // with the tag and its adapter position.
                    listener.onItemSelected(tagsList.get(listHolder.getAdapterPosition()), listHolder.getAdapterPosition());
                } else {
                    // Selecting appends the position, adds the string id and draws the selected
                    // border.
                    selectedPositions.add(listHolder.getAdapterPosition());
                    Constant.selectedTAgs.add(String.valueOf(tagsList.get(listHolder.getAdapterPosition()).getTag_id()));
                    listHolder.liner.setBackground(res.getDrawable(R.drawable.selectedbordertext));
                    listener.onItemSelected(tagsList.get(listHolder.getAdapterPosition()), listHolder.getAdapterPosition());

                }
                Log.e("OnCheckedChange", "" + Constant.selectedTAgs);
            }


        });

        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder catHolder = (MyViewHolder) holder;
        final Tags tagList = tagsList.get(position);

        catHolder.tagid = String.valueOf(tagList.getTag_id());
        catHolder.tvtagName.setText(tagList.getTag_name());
        // Binding draws the selected border for selected positions and the plain border otherwise.
        if (selectedPositions.contains(position)) {
            catHolder.liner.setBackground(context.getDrawable(R.drawable.selectedbordertext));
        } else {
            catHolder.liner.setBackground(context.getDrawable(R.drawable.bordertext));
        }

    }

    @Override
    public int getItemCount() {
        // A null tagsList shows zero rows.
        return tagsList != null ? tagsList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Rows and clicks read tagsList. tagsListfilter keeps the full list, and the
                // filter result is published to tagsList.
                String charString = charSequence.toString();
                List<Tags> result;
                if (charString.isEmpty()) {
                    result = tagsListfilter;
                } else {
                    // Matching is a case-insensitive substring test on the tag name; for example
                    // the query "OUT" keeps "Outdoor" and "Workout".
                    List<Tags> filteredList = new ArrayList<>();
                    // Each non-empty query is matched against the full list.
                    for (Tags row : tagsListfilter) {

                        // name match condition
                        if (row.getTag_name().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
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
                // The result is either the full list or a filtered copy of it.
                tagsList = (List<Tags>) filterResults.values;
                // Every row is redrawn because positions in the new list differ from the old one.
                notifyDataSetChanged();
            }
        };
    }

    public interface AdapterListener {
        void onItemSelected(Tags tag, int position);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvtagName;
        /**
         * The bound tag's id as a string, set on each bind.
         */
        public String tagid;
        LinearLayout liner;


        public MyViewHolder(View itemView) {
            super(itemView);
            tvtagName = itemView.findViewById(R.id.tvtagName);
            liner = itemView.findViewById(R.id.liner);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position.
        return position;
    }
}
