/*
 * Lists bids in a single-column RecyclerView backed by a LiveBidsListAdapter built over this
 * activity's list field. onCreate calls init first, so the RecyclerView and adapter exist, and
 * then getAllData, which appends two hardcoded RentingOrders and asks the adapter to redraw.
 * Selecting an item does nothing, and the back arrow closes the screen.
 */
package com.nornero.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nornero.R;
import com.nornero.adapter.LiveBidsListAdapter;
import com.nornero.model.RentingOrders;

import java.util.ArrayList;

public class ProfileDashboard extends AppCompatActivity {


    private Context context;
    private ImageView img_back;
    private RecyclerView recylerView;
    /**
     * Handed to the adapter when init builds it; getAllData later adds entries here and then calls
     * notifyDataSetChanged so the adapter redraws them.
     */
    private ArrayList<RentingOrders> list = new ArrayList<>();
    private LiveBidsListAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_dashboard);
        context = this;
        init();
        getAllData();
    }

    private void init() {

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recylerView = (RecyclerView) findViewById(R.id.rvLiveBids);
        adapter = new LiveBidsListAdapter(context, list, new LiveBidsListAdapter.AdapterListener() {
            @Override
            public void onItemSelected(RentingOrders item) {

            }
        });
        // A span count of 1 with orientation 1, which is VERTICAL, gives a single vertical column
        // of rows.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, 1);
        recylerView.setLayoutManager(layoutManager);
        // Keeps up to 20 off-screen item views ready for reuse and caches their drawing;
        // setHasFixedSize below tells the RecyclerView that adapter changes do not alter its own
        // size.
        recylerView.setItemViewCacheSize(20);
        recylerView.setDrawingCacheEnabled(true);
        recylerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recylerView.setAdapter(adapter);
        recylerView.setHasFixedSize(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    // Fills the list with sample bids
    private void getAllData(){

        // Nothing clears the list first, so every call appends two more entries; here it runs
        // once, from onCreate. Unlike the renting orders screen, each entry also gets a distance.
        RentingOrders rentingOrders = new RentingOrders();
        rentingOrders.setName("na...");
        rentingOrders.setBudget("2000");
        rentingOrders.setMobile("98********");
        rentingOrders.setDate("5th Dec, 2018");
        rentingOrders.setDistance("5");
        list.add(rentingOrders);

        RentingOrders rentingOrders1 = new RentingOrders();
        rentingOrders1.setName("nam...");
        rentingOrders1.setBudget("2000");
        rentingOrders1.setMobile("98********");
        rentingOrders1.setDate("5th Dec, 2018");
        rentingOrders1.setDistance("21");
        list.add(rentingOrders1);

        // The same adapter is set again and then notified, so both sample rows appear.
        recylerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

}
