/*
 * Shows ProductTagsList tags as toggleable chips with a name search. A click toggles the clicked
 * position in selectedPositions and its tag id string in the shared Constant.ProductTagslist
 * together. It also redraws the chip border and calls AdapterListener.onItemSelected in both
 * directions, and binding draws the border from selectedPositions. The constructor points tagsList
 * and tagsListfilter at one list. The filter searches tagsListfilter, and publishResults replaces
 * tagsList, which binding, counting and clicks read. selectedPositions stores positions, not ids,
 * so each entry refers to whichever row sits at that position in tagsList.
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

import androidx.recyclerview.widget.RecyclerView;

import com.nornero.R;
import com.nornero.model.ProductMainClass;
import com.nornero.model.ProductTagsList;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class ProductTagsAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Rows currently shown; publishResults replaces it with each filter result.
     */
    private List<ProductTagsList> tagsList;
    private Context context;
    /**
     * The full tag list given to the constructor. Every search runs over it, so an empty query
     * restores all tags.
     */
    private List<ProductTagsList> tagsListfilter;
    private static final String TAG = "ProductTagsList:";
    private AdapterListener listener;
    /**
     * Selected positions within the current tagsList. They are public, so callers can read them.
     */
    public List<Integer> selectedPositions;


    public ProductTagsAdapter(List<ProductTagsList> tagsList, Context context, AdapterListener listener) {
        this.tagsList = tagsList;
        this.listener = listener;
        this.context = context;
        this.tagsListfilter = tagsList;
        selectedPositions = new ArrayList<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.taglist, parent, false);
        final MyViewHolder listHolder = new MyViewHolder(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            // Resources are fetched once, when the listener is created for the holder.
            Resources res = context.getResources();

            @Override
            public void onClick(View view) {

                ProductMainClass productMainClass = new ProductMainClass();

                productMainClass.getTag();
                Log.e(TAG, "onClick: "+productMainClass.getTag() );

                // The index is within selectedPositions, and remove(int) removes at that index.
                // For example, [3, 7] and a tap on row 7 gives index 1, which leaves [3].
                int contains = selectedPositions.indexOf(listHolder.getAdapterPosition());
                // The border is reset to unselected first, and the select branch below then
                // overrides it.
                listHolder.liner.setBackground(res.getDrawable(R.drawable.bordertext));

                if (contains > -1) {
                    selectedPositions.remove(contains);

                    // Only the first matching id string is removed from the shared list.
                    Constant.ProductTagslist.remove(String.valueOf(tagsList.get(listHolder.getAdapterPosition()).getTag_id()));

                    listHolder.liner.setBackground(res.getDrawable(R.drawable.bordertext));

                    listener.onItemSelected(tagsList.get(listHolder.getAdapterPosition()), listHolder.getAdapterPosition());
                } else {
                    // The position and the tag id are recorded together, so the two selection
                    // records stay paired.
                    selectedPositions.add(listHolder.getAdapterPosition());
                    Constant.ProductTagslist.add(String.valueOf(tagsList.get(listHolder.getAdapterPosition()).getTag_id()));

                    listHolder.liner.setBackground(res.getDrawable(R.drawable.selectedbordertext));

                    // The listener receives the tag and its position on select, just as it does on
                    // deselect.
                    listener.onItemSelected(tagsList.get(listHolder.getAdapterPosition()), listHolder.getAdapterPosition());
                }
                Log.e("OnCheckedChange", "" + Constant.ProductTagslist);
            }
        });
        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder listHolder = (MyViewHolder) holder;
        ProductTagsList list = tagsList.get(position);

        listHolder.tagid = String.valueOf(list.getTag_id());
        listHolder.tvtagName.setText(list.getTag_name());
        // Binding draws the selected border for positions in selectedPositions, otherwise the
        // unselected border.
        listHolder.liner.setBackground(context.getDrawable(selectedPositions.contains(position) ? R.drawable.selectedbordertext : R.drawable.bordertext));
    }

    @Override
    public int getItemCount() {
        // A null tagsList counts as zero rows, which can occur if a filter result is null.
        return tagsList != null ? tagsList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row slot, not the tag.
        return position;
    }


    public interface AdapterListener {
        void onItemSelected(ProductTagsList item, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public String tagid;
        public TextView tvtagName;
        LinearLayout liner;

        public MyViewHolder(View view) {
            super(view);
            tvtagName = (TextView) view.findViewById(R.id.tvtagName);
            // liner is the chip container whose background marks the selection.
            liner = (LinearLayout) view.findViewById(R.id.liner);

        }
    }
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<ProductTagsList> result;
                // An empty query returns tagsListfilter. Otherwise tags whose name contains the
                // query, ignoring case, are collected, so "red" keeps "Red Carpet".
                if (charString.isEmpty()) {
                    result = tagsListfilter;
                } else {
                    List<ProductTagsList> filteredList = new ArrayList<>();
                    for (ProductTagsList row : tagsListfilter) {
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
                // The result is stored in tagsList, and then every row is rebound.
                tagsList = (List<ProductTagsList>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
