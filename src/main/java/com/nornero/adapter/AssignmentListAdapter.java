/*
 * Shows assignment records in a RecyclerView with title, date, location, budget, applied count, an
 * image fetched by Glide, and a label for how long ago each record was created. Two lists back the
 * adapter: list holds every record and filterList holds what is shown. Both point to the caller's
 * list until the Filter from getFilter publishes a result. Binding, counting and click handling
 * all read filterList, so a row's position maps to the record the user sees. Taps go to the
 * AdapterListener the caller supplies.
 */
package com.nornero.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nornero.R;
import com.nornero.model.AssignmentData;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AssignmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private static final String TAG = "AssignmentListAdapter";
    private Context context;
    /**
     * Full set of records; performFiltering searches this list and never filterList.
     */
    private List<AssignmentData> list;
    /**
     * Records currently displayed; it starts as the same list object as list and is replaced as a
     * whole in publishResults.
     */
    private List<AssignmentData> filterList;
    private AdapterListener listener;
    private ProgressDialog pDialog;

    public AssignmentListAdapter(Context context, List<AssignmentData> list, AdapterListener listener) {
        this.context = context;
        this.list = list;
        this.filterList = list;
        this.listener = listener;
    }

    @Override
    public CategoryView onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup itemView;
        itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_assignment_list, parent, false);
        final AssignmentListAdapter.CategoryView listHolder = new AssignmentListAdapter.CategoryView(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is NO_POSITION while a row is being removed or the data was
                // just reset; the guard skips the lookup for a row that no longer maps to a
                // record.
                int position = listHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemSelected(filterList.get(position));
                }
            }
        });
        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssignmentData cfs = filterList.get(position);

        final CategoryView categoryView = (CategoryView) holder;

        categoryView.tvAssignmentTitle.setText(cfs.getServiceName());
        categoryView.tvAssignmentDate.setText(cfs.getDate());
        categoryView.tvAssignmentLocation.setText(cfs.getLocation());
        categoryView.tvAssignmentBudget.setText(cfs.getBudget());

        // Both status labels are hidden on every bind, so a recycled row never keeps a label from
        // the record it showed before.
        categoryView.tvNewStuts.setVisibility(View.GONE);
        // The applied value is followed by two spaces and "Applied".
        categoryView.tvAssignmentApplied.setText(cfs.getAssignMentApplied()+"  Applied");

        categoryView.tvAppliedStuts.setVisibility(View.GONE);

        // The record's image path is appended to Constant.AdminBaseURL to build the URL that Glide
        // loads.
        String AssignmentimgOne = Constant.AdminBaseURL + cfs.getService_image();

        // Glide starts only when AppController.isValidContextForGlide accepts the context;
        // otherwise the image view keeps whatever it last showed.
        if (AppController.isValidContextForGlide(context)) {
            // Glide shows the loading picture while it fetches, shows the not-found picture for a
            // null URL or a failed load, and decodes to 300x300 center-cropped.
            Glide.with(context)
                    .load(AssignmentimgOne)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.loading_square_pic)
                            .fallback(R.drawable.not_found_sqaure_pic)
                            .error(R.drawable.not_found_sqaure_pic)
                            .override(300, 300)
                            .centerCrop())
                    .into(categoryView.ivAssignmentImg);
        }



        Date currentTime = Calendar.getInstance().getTime();

        // The current time is formatted with a trailing AM/PM marker and then parsed below with a
        // pattern that lacks it. DateFormat.parse(String) reads from the start and ignores
        // leftover text, so the marker has no effect.
        DateFormat updatedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a");
        String dt = updatedDate.format(currentTime);

        // The creation date and time are joined with one space and must together match yyyy-MM-dd
        // HH:mm:ss to parse.
        String received_dateStr = cfs.getCreatedDate()+" "+cfs.getCreatedTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date received_date = null;
        Date current_date = null;
        try {

            received_date = dateFormat.parse(received_dateStr);
            current_date = dateFormat.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
            categoryView.tvAssignmentTime.setText("");
            return;
        }

        //Calucalate time difference
        //in milliseconds
        long diff = current_date.getTime() - received_date.getTime();
        //in seconds
        int diffSeconds = Integer.parseInt(String.valueOf(diff / 1000));


        // Each unit comes from whole seconds by integer division, which truncates at every step.
        // For example, 183600 s gives diffHours 51, diffDays 2, diffWeeks 0 and diffMonths 0, so
        // the row shows "2 days ago".
        int diffHours = diffSeconds / 3600;
        //in days
        int diffDays = diffHours / 24;
        int diffWeeks = diffDays / 7;
        // A month counts as 30 days, so 45 days gives diffMonths 1 and the months text wins over
        // the 6 weeks.
        int diffMonths = diffDays / 30;

        //in minutes
        int Minutes = (diffSeconds - (diffHours * 3600)) / 60;

        // The largest nonzero unit is chosen, in the order months, weeks, days, then hours with
        // minutes. For example, 5100 s gives diffHours 1 and Minutes (5100 - 3600) / 60 = 25,
        // shown as "1H 25 M ago"; 1500 s gives diffHours 0 and shows "25 M ago".
        if (diffMonths > 0){
            categoryView.tvAssignmentTime.setText(diffMonths+" months ago");
        }else {
            if (diffWeeks > 0){
                categoryView.tvAssignmentTime.setText(diffWeeks+" weeks ago");
            }else {
                if (diffDays > 0){
                    categoryView.tvAssignmentTime.setText(diffDays+" days ago");
                }else {
                    if (diffHours <= 0){
                        categoryView.tvAssignmentTime.setText(Minutes +" M ago");
                    }else {
                        categoryView.tvAssignmentTime.setText(diffHours+"H "+ Minutes +" M ago");
                    }

                }
            }
        }



        Log.e(TAG, "onBindViewHolder: "+cfs.getAssignMentApplied() );
    }

    @Override
    public int getItemCount()
    {
        // Returns 0 when filterList is null instead of throwing.
        return (filterList != null) ? filterList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids move with the rows whenever the displayed list
        // changes.
        return position;
    }

    /**
     * Holds a row's views, looked up once when the row is inflated so that binding does no
     * findViewById calls.
     */
    public class CategoryView extends RecyclerView.ViewHolder {
        public TextView tvAssignmentTitle;
        public TextView tvAssignmentDate;
        public TextView tvAssignmentTime;
        public TextView tvAssignmentLocation;
        public TextView tvAssignmentBudget;
        public TextView tvAssignmentApplied;
        public TextView tvAppliedStuts;
        public TextView tvNewStuts;
        ImageView ivAssignmentImg;

        CategoryView(View itemView)
        {
            super(itemView);
            tvAssignmentTitle = itemView.findViewById(R.id.tvAssignmentTitle);
            tvAssignmentDate=itemView.findViewById(R.id.tvAssignmentDate);
            tvAssignmentTime=itemView.findViewById(R.id.tvAssignmentTime);
            tvAssignmentLocation=itemView.findViewById(R.id.tvAssignmentLocation);
            tvAssignmentBudget=itemView.findViewById(R.id.tvAssignmentBudget);
            tvAssignmentApplied=itemView.findViewById(R.id.tvAssignmentApplied);
            ivAssignmentImg=itemView.findViewById(R.id.ivAssignmentImg);
            tvAppliedStuts=itemView.findViewById(R.id.tvAppliedStuts);
            tvNewStuts=itemView.findViewById(R.id.tvNewStuts);
        }
    }


    /**
     * Implemented by the host to receive the record behind a tapped row.
     */
    public interface AdapterListener {
        void onItemSelected(AssignmentData assignmentData);
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            // performFiltering runs on the Filter's worker thread. It only reads list and builds a
            // result, and it leaves the displayed list to publishResults.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<AssignmentData> result;
                if (charString.isEmpty()) {
                    // The full list is returned as is; filterList itself changes only in
                    // publishResults.
                    result = list;
                } else {
                    List<AssignmentData> filteredList = new ArrayList<>();
                    for (AssignmentData row : list) {

                        // Matching is a case-insensitive substring test on getName(); for example,
                        // "pla" matches "Plan".
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after filtering. filterList is swapped for the result, and
                // the whole list is then rebound.
                filterList = (ArrayList<AssignmentData>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
