/*
 * Shows tags for editing, where tags flagged selected in the model start out selected. A click
 * toggles a row: the adapter position goes into or out of selectedPositions, the string tag id
 * goes into or out of the shared Constant.selectedTAgs, the border changes and the listener is
 * told. onBindViewHolder seeds each pre-selected row once, tracked through seededPositions, and
 * then draws the border from selectedPositions.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornero.R;
import com.nornero.model.Tags;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class TgasEditAdapter extends RecyclerView.Adapter {

    private static final String TAG = "TgasEditAdapter:";
    private List<Tags> tagsList;
    private List<Tags> tagsListfilter;
    private AdapterListener listener;
    private Context context;


    public TgasEditAdapter(List<Tags> tagsList, Context context, AdapterListener listener) {
        this.tagsList = tagsList;
        this.listener = listener;
        this.context = context;
        this.tagsListfilter = tagsList;
        selectedPositions = new ArrayList<>();
    }

    /**
     * Adapter positions of selected rows, holding both seeded and clicked positions.
     */
    public List<Integer> selectedPositions;

    /**
     * Positions already seeded from the model's selected flag. Entries are only ever added, so
     * each position seeds at most once while the adapter lives.
     */
    private final List<Integer> seededPositions = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.taglist, parent, false);

        final MyViewHolder listHolder = new MyViewHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
            final Resources res = context.getResources();

            @Override
            public void onClick(View view) {

                // An index into selectedPositions, or -1 when the row is not selected. remove(int)
                // removes by that index, so with [2, 5] a click on row 5 gives index 1 and leaves
                // [2].
                int position = selectedPositions.indexOf(listHolder.getAdapterPosition());

                if (position > -1) {
                    selectedPositions.remove(position);
                    // The string id is removed from the shared collection, undoing the add made by
                    // the other branch or by seeding.
                    Constant.selectedTAgs.remove(String.valueOf(tagsList.get(listHolder.getAdapterPosition()).getTag_id()));
                    listHolder.liner.setBackground(res.getDrawable(R.drawable.bordertext));

                    listener.onItemSelected(tagsList.get(listHolder.getAdapterPosition()), listHolder.getAdapterPosition());
                } else {
                    // Selecting appends the position, adds the string id and draws the selected
                    // border before the listener is told.
                    selectedPositions.add(listHolder.getAdapterPosition());
                    Constant.selectedTAgs.add(String.valueOf(tagsList.get(listHolder.getAdapterPosition()).getTag_id()));
                    listHolder.liner.setBackground(res.getDrawable(R.drawable.selectedbordertext));
                    listener.onItemSelected(tagsList.get(listHolder.getAdapterPosition()), listHolder.getAdapterPosition());

                }
                Log.e("OnCheckedChangeasass", "" + Constant.selectedTAgs);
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
        // A pre-selected row adds its id and position only on its first bind; after that the
        // highlight follows selectedPositions, so a deselection made by the user is kept.
        if (tagList.isSelected() && !seededPositions.contains(position)) {
            seededPositions.add(position);
            // Seeding also adds the id to the shared collection, so pre-selected tags count as
            // chosen without a click.
            Constant.selectedTAgs.add(String.valueOf(tagList.getTag_id()));
            selectedPositions.add(position);
        }
        if (selectedPositions.contains(position)) {
            catHolder.liner.setBackground(context.getDrawable(R.drawable.selectedbordertext));
        } else {
            catHolder.liner.setBackground(context.getDrawable(R.drawable.bordertext));

        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return tagsList != null ? tagsList.size() : 0;
    }


    public interface AdapterListener {
        void onItemSelected(Tags tag, int position);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvtagName;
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
        return position;
    }
}
