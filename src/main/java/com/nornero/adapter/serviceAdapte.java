/*
 * Shows a grid of services that the user can search by name, preselects services listed in
 * Constant.myoldservices and reports a tapped service to an AdapterListener. getFilter swaps
 * serviceClasses for a subset of movieItems and notifies the adapter, which rebinds every visible
 * row. Each bind writes to globals in Constant: it sets service_id and appends newly preselected
 * ids to selectedStrings. So bind order and filtering affect that shared state.
 */
package com.nornero.adapter;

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
import com.nornero.model.ServiceClass;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable grid of ServiceClass. movieItems is the full list, and serviceClasses is the filtered
 * list that sets the item count and that rows bind and click from. Both start as the same list.
 */
public class serviceAdapte extends RecyclerView.Adapter implements Filterable {

    private static final String TAG = "serviceAdaptes:";
    private List<ServiceClass> movieItems;
    private List<ServiceClass> serviceClasses;
    private Context context;
    /**
     * Holds positions in serviceClasses as they stood when each row was bound, not service ids.
     */
    public List<Integer> selectedPositions;
    AdapterListener listener;

    public interface AdapterListener {
        void onItemSelected(ServiceClass serviceClass);
    }


    public serviceAdapte(Context context, List<ServiceClass> movieItems, AdapterListener listener) {
        this.movieItems = movieItems;
        // Both fields start as the same list object; an empty filter query points serviceClasses
        // back at it.
        this.serviceClasses = movieItems;
        this.listener = listener;
        this.context = context;
        this.selectedPositions = new ArrayList<Integer>();
    }


    @Override
    public serviceAdapte.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_select_service, parent, false);
        final serviceAdapte.MyViewHolder listHolder = new serviceAdapte.MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition indexes the filtered list, so a tap during a search reports
                // the service shown, not the one at that index in the full list.
                listener.onItemSelected(serviceClasses.get(listHolder.getAdapterPosition()));
            }
        });

        return listHolder;

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        MyViewHolder viewHolder = (MyViewHolder) holder;
        ServiceClass movieItem = serviceClasses.get(position);

        Log.e(TAG, "onBindViewHolder: " + movieItem.getService_name());

        viewHolder.str_id = movieItem.getService_id();
        viewHolder.name = movieItem.getService_name();

        // This global is overwritten on every bind, so afterwards it holds the id of the row bound
        // last, whatever the user tapped.
        Constant.service_id = movieItem.getService_id();
        viewHolder.tv_name.setText(movieItem.getService_name());


        // Every entry of myoldservices is checked, and a second entry matching the same service
        // finds its position already recorded and adds nothing. For example, with myoldservices
        // holding "7" and the row at position 2 having id "7", selectedPositions becomes [2] and
        // "7" is appended to selectedStrings.
        for (int i = 0; i < Constant.myoldservices.size(); i++) {
            if (Constant.myoldservices.get(i).equals(movieItem.getService_id())) {
                // indexOf is given the position boxed as an Integer, so it searches for the row
                // index, not for an element at that index.
                int selectedIndex = this.selectedPositions.indexOf(position);
                Log.e(TAG, "onBindViewHolder selectedIndex: " + selectedIndex);

                // A service the user already offers is preselected once; a rebind keeps it.
                if (selectedIndex == -1) {
                    this.selectedPositions.add(position);
                    Constant.selectedStrings.add(viewHolder.str_id);
                    Log.e(TAG, "" + Constant.selectedStrings);
                }
            }


        }

        String imgPath = "";
        // The image comes from the admin base URL plus the service image file.
        imgPath = Constant.AdminBaseURL + movieItem.getService_image();

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.loading_square_pic)
                .fallback(R.drawable.not_found_sqaure_pic)
                .error(R.drawable.not_found_sqaure_pic)
                .override(300, 300)
                .centerCrop();
        // This load runs without the context check that the other adapters make.
        Glide.with(context).load(imgPath).apply(options).into(((MyViewHolder) holder).imag_icon);


    }

    @Override
    public int getItemCount() {
        // The count comes from serviceClasses, the list the rows bind from.
        return (serviceClasses != null) ? serviceClasses.size() : 0;
    }

    public long getItemId(int position) {
        return position;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query restores the full list. Any other query keeps names that contain
                // it, ignoring case, so "cle" keeps both "Cleaning" and "Bicycle repair".
                String charString = constraint.toString();
                if (charString.isEmpty()) {
                    // The field is also set here, before publishResults assigns it again from the
                    // results.
                    serviceClasses = movieItems;
                } else {
                    List<ServiceClass> filteredList = new ArrayList<>();
                    for (ServiceClass userClass : movieItems) {

                        // Both sides are lowercased with the default locale before the substring
                        // test.
                        if (userClass.getService_name().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(userClass);
                        }
                    }

                    serviceClasses = filteredList;
                }

                // The result handed to publishResults is whatever serviceClasses holds at this point.
                FilterResults filterResults = new FilterResults();
                filterResults.values = serviceClasses;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                serviceClasses = (List<ServiceClass>) results.values;
                // A full refresh rebinds every visible row, which also runs the preselection step
                // again for the positions now shown.
                notifyDataSetChanged();
            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on each bind from the current service, so they always describe the row shown now.
         */
        public String str_id, name;
        public TextView tv_name;
        public ImageView img_select;
        public ImageView imag_icon;

        public MyViewHolder(View view) {
            super(view);

            tv_name = view.findViewById(R.id.TextViewName);
            img_select = view.findViewById(R.id.img_select);
            imag_icon = view.findViewById(R.id.ImageViewIcon);
        }
    }
}
