/*
 * Shows ProductTagsList tags as toggleable chips for editing a product's tags, and keeps two
 * records of the selection in step. selectedPositions holds adapter positions, and the shared
 * Constant.ProductTagslist holds tag ids as strings. Tags the model already marks as selected are
 * seeded into both records the first time their position binds. After that, clicks add or remove a
 * position and its id together. Each click also redraws the chip border and calls
 * AdapterListener.onItemSelected with the tag and position, whether it selects or deselects.
 */
package com.nornero.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornero.R;
import com.nornero.model.ProductTagsList;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class ProductEditTagsAdapter extends RecyclerView.Adapter {
    private List<ProductTagsList> tagsList;
    private Context context;
    private List<ProductTagsList> tagsListfilter;
    private static final String TAG = "TgasEditAdapter:";

    private AdapterListener listener;

    /**
     * Positions in tagsList order that are currently selected; onBindViewHolder reads this to
     * choose the border.
     */
    public List<Integer> selectedPositions;

    /**
     * Positions already seeded from the model. This stops a rebind after scrolling from adding the
     * same tag id to the shared list a second time.
     */
    private List<Integer> seededPositions = new ArrayList<>();


    public ProductEditTagsAdapter(List<ProductTagsList> tagsList, Context context, AdapterListener listener) {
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
            // Resources are fetched once, when the holder's listener is created.
            Resources res = context.getResources();

            @Override
            public void onClick(View view) {
                // indexOf gives the index inside selectedPositions, and remove(int) then deletes
                // by that index, not by value. For example, with [5, 2] and a tap on row 2,
                // indexOf returns 1, and removing at 1 leaves [5].
                int contains = selectedPositions.indexOf(listHolder.getAdapterPosition());
                if (contains > -1) {
                    selectedPositions.remove(contains);

                    // List.remove(Object) drops only the first matching id string, so one deselect
                    // undoes one earlier add.
                    Constant.ProductTagslist.remove(String.valueOf(tagsList.get(listHolder.getAdapterPosition()).getTag_id()));

                    listHolder.liner.setBackground(res.getDrawable(R.drawable.bordertext));

                    // The listener is notified on deselect as well as on select.
                    listener.onItemSelected(tagsList.get(listHolder.getAdapterPosition()), listHolder.getAdapterPosition());
                } else {
                    selectedPositions.add(listHolder.getAdapterPosition());
                    Constant.ProductTagslist.add(String.valueOf(tagsList.get(listHolder.getAdapterPosition()).getTag_id()));

                    listHolder.liner.setBackground(res.getDrawable(R.drawable.selectedbordertext));

                    listener.onItemSelected(tagsList.get(listHolder.getAdapterPosition()), listHolder.getAdapterPosition());
                }
                Log.e("OnCheckedChangeasass", "" + Constant.ProductTagslist);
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
        Log.e(TAG, "onBindViewHolder: " + list.getTag_id());
        // Model-selected tags are added to the shared id list and to selectedPositions during
        // their first binding. This lets a click on them later toggle them off.
        if (list.isSelected() == true && !seededPositions.contains(position)) {

            seededPositions.add(position);
            Constant.ProductTagslist.add(String.valueOf(list.getTag_id()));
            selectedPositions.add(position);
            listHolder.liner.setBackground(context.getDrawable(R.drawable.selectedbordertext));
            Log.e(TAG, "onBindViewHolder: " + Constant.ProductTagslist);
        } else if (selectedPositions.contains(position)) {
            listHolder.liner.setBackground(context.getDrawable(R.drawable.selectedbordertext));
        } else {
            listHolder.liner.setBackground(context.getDrawable(R.drawable.bordertext));

        }

    }

    @Override
    public int getItemCount() {
        // A null tag list counts as zero rows.
        return tagsList != null ? tagsList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position.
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
            // liner is the container whose background shows whether the chip is selected.
            liner=(LinearLayout) view.findViewById(R.id.liner);
            tvtagName = (TextView) view.findViewById(R.id.tvtagName);


        }
    }


}
