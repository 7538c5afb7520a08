/*
 * Lists the locally stored MyRequest records newest first and then marks unseen ones as seen.
 * onCreate gets the Realm, clears the request badge count held in Session, wires the back button
 * and builds the adapter over the shared list before calling getAllRequest. getAllRequest fills
 * the list from Realm, chooses between the empty view and the RecyclerView, and ends by calling
 * updateStatus, which sets status "0" rows to "1". The nested adapter binds each copied record's
 * title, message and time into gridview_notificaiton rows.
 */
package com.nornero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornero.R;
import com.nornero.model.MyRequest;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.CustomItemClickListener;
import com.nornero.utils.Session;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserMyRequests extends AppCompatActivity {

    private static final String TAG = "UserMyRequests :";
    RecyclerView GVNotification;
    LinearLayout lin_grid, lin_empty;
    RecyclerView.LayoutManager mLayoutManager1;
    ProgressDialog pDialog;
    Session session;

    /**
     * Shared with the adapter by reference, so getAllRequest can clear, fill and reverse it in
     * place before the adapter is attached.
     */
    List<MyRequest> list = new ArrayList<>();
    notificationAdapter new_notification_adapter;
    private Realm realm;
    private boolean updateFlag;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_all_request);
        // This one Realm instance serves both the query in getAllRequest and the status writes in
        // updateStatus.
        realm = RealmController.with(this).getRealm();
        RealmController.with(this).refresh();


        GVNotification = findViewById(R.id.GVRequest);
        lin_grid = findViewById(R.id.lin_grid);
        lin_empty = findViewById(R.id.lin_empty);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        AppController.ReportAnylytics(getClass().getSimpleName(), "Screen", "View");

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");

        session = new Session(this);
        session.setMyRequestCount(0); //reset the request badge count
        Log.e(TAG, "onCreate: " + session.getMyRequestCount());

        // The click listener has an empty body, so tapping a row has no effect.
        new_notification_adapter = new notificationAdapter(this, list, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });


        GVNotification.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        GVNotification.setItemAnimator(new DefaultItemAnimator());
        GVNotification.setHasFixedSize(true);
        getAllRequest();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //getAllRequest
    private void getAllRequest() {
        // Rebuilds the list from every stored MyRequest. Each record with a nonblank title is
        // copied into a new unmanaged MyRequest carrying title, message, time and status but not
        // id; records without a title are left out.
        list.clear();
        RealmController.with(this).refresh();

        RealmResults<MyRequest> results = realm.where(MyRequest.class).findAll();
        Log.e(TAG, "getAllUser: size : " + results.size());
        for (int i = 0; i < results.size(); i++) {
            MyRequest e = results.get(i);
            Log.e(TAG, "getAllUser: id" + e.getId());
            Log.e(TAG, "getAllUser: title" + e.getTitle());
            Log.e(TAG, "getAllUser: message" + e.getMessage());
            Log.e(TAG, "getAllUser: time" + e.getTime());
            Log.e(TAG, "getAllUser: status" + e.getStatus());
            // Copies keep the status read here, so the later switch to "1" in updateStatus does
            // not change what the list holds.
            MyRequest myRequest = new MyRequest();
            myRequest.setTitle(e.getTitle());
            myRequest.setMessage(e.getMessage());
            myRequest.setTime(e.getTime());
            myRequest.setStatus(e.getStatus());
            if (e.getTitle() == null || e.getTitle().isEmpty() || e.getTitle().equals("")) {
                realm.beginTransaction();
                realm.commitTransaction();
            } else {
                list.add(myRequest);
            }
            RealmController.with(this).refresh();
        }
        Log.e(TAG, "getAllUser:list size : " + list.size());
        // An empty list shows lin_empty and hides the RecyclerView; the adapter is attached only
        // when there is something to show.
        if (list.size() <= 0) {
            lin_empty.setVisibility(View.VISIBLE);
            GVNotification.setVisibility(View.GONE);
            Log.e(TAG, "getAllRequest: if");
        } else {
            // Reverses the query order in place so the last record returned is shown first:
            // results A, B, C display as C, B, A.
            Collections.reverse(list);
            GVNotification.setAdapter(new_notification_adapter);
            GVNotification.setVisibility(View.VISIBLE);
            lin_empty.setVisibility(View.GONE);
            Log.e(TAG, "getAllRequest: else");
        }
        // Statuses are flipped only after the list is built, so the copies shown in this pass
        // still carry their earlier status.
        updateStatus();
    }

    // change notification status
    private void updateStatus() {
        // The loop runs at most list.size() times. Each pass marks one remaining status "0" row as
        // seen. A pass that finds none ends the loop. For example, 3 listed rows with 1 unseen give
        // 1 update. Any unseen rows beyond list.size() stay "0".
        for (int i = 0; i < list.size(); i++) {
            // Each pass re-queries for the first row still at "0". The write transaction is opened
            // before setStatus because a managed Realm object can only be changed inside one.
            MyRequest e = realm.where(MyRequest.class).equalTo("status", "0").findFirst();
            if (e != null) {
                updateFlag = true;
                realm.beginTransaction();
            } else {
                updateFlag = false;
                e = new MyRequest();
                break;
            }
            e.setStatus("1"); //to chang status to seen

            if (updateFlag) {
                Log.e(TAG, "updateStatus: " + i);
                realm.commitTransaction();
            } else {
                realm.beginTransaction();
                realm.copyToRealm(e);
                realm.commitTransaction();
            }

            RealmController.with(this).refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class notificationAdapter extends RecyclerView.Adapter {
        private List<MyRequest> requestItems;
        private Context context;
        com.nornero.utils.CustomItemClickListener listener;

        public notificationAdapter(Context context, List<MyRequest> requestItemss, com.nornero.utils.CustomItemClickListener listener) {
            this.context = context;
            this.requestItems = requestItemss;
            this.listener = listener;
            Log.e(TAG, "notificationAdapter: ");
        }

        @Override
        public AllNotificationView onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gridview_notificaiton, parent, false);
            Log.e(TAG, "onCreateViewHolder: ");
            final AllNotificationView listHolder = new AllNotificationView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder's position is read at tap time, not when the holder is created,
                    // so it reflects where the row sits when clicked.
                    listener.onItemClick(view, listHolder.getPosition());
                }
            });
            return listHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            MyRequest requestItems = this.requestItems.get(position);
            AllNotificationView requestListHolder = (AllNotificationView) holder;

            Log.e(TAG, "onBindViewHolder: " + requestItems.getTitle());

            // Title, message and time are parsed as HTML, so markup in stored text is rendered
            // rather than shown literally.
            requestListHolder.tv_notification_title.setText(Html.fromHtml(requestItems.getTitle()));
            requestListHolder.tv_notification_msg.setText(Html.fromHtml(requestItems.getMessage()));
            requestListHolder.tv_notification_time.setText(Html.fromHtml(requestItems.getTime()));

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (null != requestItems ? requestItems.size() : 0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so the RecyclerView never
            // reuses one row's holder for another position.
            return position;
        }


        public class AllNotificationView extends RecyclerView.ViewHolder {
            public TextView tv_notification_title, tv_notification_msg, tv_notification_time;

            public AllNotificationView(View view) {
                super(view);

                tv_notification_title = view.findViewById(R.id.tv_notification_title);
                tv_notification_msg = view.findViewById(R.id.tv_notification_msg);
                tv_notification_time = view.findViewById(R.id.tv_notification_time);

            }
        }

    }
}
