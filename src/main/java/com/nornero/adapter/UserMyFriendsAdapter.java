/*
 * Lists friends as rows with a name, the date each was added and a profile picture, and passes the
 * clicked position to a CustomItemClickListener. onBindViewHolder parses the stored date-time
 * string, keeps only the date part, and then starts a Glide load for the picture. The list is kept
 * by reference, and a null list gives zero rows.
 */
package com.nornero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nornero.R;
import com.nornero.model.UserClass;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.CustomItemClickListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserMyFriendsAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UserClass> rentersClassItems;
    /**
     * Used without a null check in the click handler, so it must be set.
     */
    CustomItemClickListener listener;

    public UserMyFriendsAdapter(Context context, List<UserClass> rentersClassItems, CustomItemClickListener listener) {
        this.context = context;
        this.rentersClassItems = rentersClassItems;
        this.listener = listener;
    }

    @Override
    public UserMyFriendsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_frnds, parent, false);
        final UserMyFriendsAdapter.MyViewHolder listHolder = new UserMyFriendsAdapter.MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a holder reused for another row reports
                // that row.
                listener.onItemClick(v, listHolder.getPosition());

            }
        });
        return listHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserClass uc = rentersClassItems.get(position);


        // The stored value must match the "yyyy-MM-dd HH:mm:ss" pattern; text that does not parse
        // leaves date null.
        DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = inputFormatter.parse(uc.getDate_time_added());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Re-formatting with "yyyy-MM-dd" drops the time of day. Both formatters use the default
        // time zone, so the calendar day stays the same.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        // An unparsable date is shown as empty text
        String outputDateStr = date != null ? formatter.format(date) : "";


        ((MyViewHolder) holder).tvUserName.setText(uc.getName());
        ((MyViewHolder) holder).tvDate.setText(outputDateStr);
        String imgPath = "";
        // A non-empty thumbnail link wins, and otherwise the full profile picture link is used,
        // both after the image base URL.
        if (uc.getProfile_pic_link_thumb() != null && !uc.getProfile_pic_link_thumb().isEmpty() && !uc.getProfile_pic_link_thumb().equals("")) {
            imgPath = Constant.ImageBaseURL + uc.getProfile_pic_link_thumb();
        } else {
            imgPath = Constant.ImageBaseURL + uc.getProfile_pic_link();
        }


        // These options have no corner rounding; images are sized to 300 by 300 and fall back to
        // the not-found profile picture on error.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.loading_square_pic)
                .fallback(R.drawable.not_found_profile_pic)
                .error(R.drawable.not_found_profile_pic)
                .override(300, 300)
                .centerCrop();


        // The load starts only when AppController accepts the context.
        if (AppController.isValidContextForGlide(context)) {
            Glide.with(context).load(imgPath).apply(options).into(((MyViewHolder) holder).imgUserImage);
        }

    }

    @Override
    public int getItemCount() {
        return (rentersClassItems != null) ? rentersClassItems.size() : 0;
    }

    /**
     * The id is the row index, not a value taken from the user item.
     */
    public long getItemId(int position) {
        return position;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvUserName,tvDate;
        public ImageView imgUserImage;

        MyViewHolder(View view) {
            super(view);
            tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            imgUserImage = (ImageView) view.findViewById(R.id.imgUserImage);

            // The date view is forced visible in every holder this adapter creates, whatever
            // visibility the layout gives it.
            tvDate.setVisibility(View.VISIBLE);
        }
    }
}
