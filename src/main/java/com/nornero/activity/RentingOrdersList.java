/*
 * Shows a refreshable single-column list of renting orders built from hardcoded sample entries.
 * init finds the views, builds a RentingOrdersListAdapter over the list field and registers a
 * swipe-to-refresh listener that reruns getAllData. onCreate must call init before getAllData,
 * because getAllData uses recylerView, adapter and refreshLayout, which init assigns. Every
 * getAllData run clears the list, adds ten entries, has the adapter redraw and stops the refresh
 * spinner, so a refresh replaces the rows rather than adding to them. Selecting an item does
 * nothing.
 */
package com.nornero.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nornero.R;
import com.nornero.adapter.RentingOrdersListAdapter;
import com.nornero.model.RentingOrders;

import java.util.ArrayList;

public class RentingOrdersList extends AppCompatActivity {

    private Context context;
    private ImageView img_back;
    private RecyclerView recylerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Handed to the adapter in init; getAllData empties and refills it, then notifies the adapter.
     */
    private ArrayList<RentingOrders> list = new ArrayList<>();
    private RentingOrdersListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renting_orders_list);
        context = getApplicationContext();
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

        recylerView = (RecyclerView) findViewById(R.id.recylerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        adapter = new RentingOrdersListAdapter(context, list, new RentingOrdersListAdapter.AdapterListener() {
            @Override
            public void onItemSelected(RentingOrders item) {

            }
        });
        // A span count of 1 with orientation 1, which is VERTICAL, lays rows out in one vertical
        // column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, 1);
        recylerView.setLayoutManager(layoutManager);
        // Keeps up to 20 off-screen rows ready for reuse with their drawing cached;
        // setHasFixedSize below says adapter changes do not resize the RecyclerView itself.
        recylerView.setItemViewCacheSize(20);
        recylerView.setDrawingCacheEnabled(true);
        recylerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recylerView.setAdapter(adapter);
        recylerView.setHasFixedSize(true);

        // A swipe shows the spinner and calls getAllData on the main thread; the spinner keeps
        // showing until getAllData ends with setRefreshing(false).
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllData();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    // Fills the list with sample orders
    private void getAllData(){

        // Clearing first keeps the count at ten after each refresh; without it every swipe would
        // append ten more copies of the same rows.
        list.clear();

        // Only name, budget, mobile and date are set; unlike the bids screen, no distance is
        // given.
        RentingOrders rentingOrders = new RentingOrders();
        rentingOrders.setName("name");
        rentingOrders.setBudget("2000");
        rentingOrders.setMobile("98********");
        rentingOrders.setDate("5th Dec, 2018");
        list.add(rentingOrders);

        RentingOrders rentingOrders1 = new RentingOrders();
        rentingOrders1.setName("name 2");
        rentingOrders1.setBudget("2000");
        rentingOrders1.setMobile("98********");
        rentingOrders1.setDate("5th Dec, 2018");
        list.add(rentingOrders1);

        RentingOrders rentingOrders2 = new RentingOrders();
        // Names repeat, since "name" is used twice, so names cannot tell entries apart.
        rentingOrders2.setName("name");
        rentingOrders2.setBudget("2020");
        rentingOrders2.setMobile("98********");
        rentingOrders2.setDate("5th Dec, 2018");
        list.add(rentingOrders2);

        RentingOrders rentingOrders3 = new RentingOrders();
        rentingOrders3.setName("name 3");
        rentingOrders3.setBudget("2300");
        rentingOrders3.setMobile("98********");
        rentingOrders3.setDate("5th Dec, 2018");
        list.add(rentingOrders3);

        RentingOrders rentingOrders4 = new RentingOrders();
        rentingOrders4.setName("name 4");
        rentingOrders4.setBudget("4000");
        rentingOrders4.setMobile("98********");
        rentingOrders4.setDate("5th Dec, 2018");
        list.add(rentingOrders4);

        RentingOrders rentingOrders5 = new RentingOrders();
        rentingOrders5.setName("name 5");
        rentingOrders5.setBudget("2050");
        rentingOrders5.setMobile("98********");
        rentingOrders5.setDate("5th Dec, 2018");
        list.add(rentingOrders5);

        RentingOrders rentingOrders6 = new RentingOrders();
        rentingOrders6.setName("name 6");
        rentingOrders6.setBudget("2006");
        rentingOrders6.setMobile("98********");
        rentingOrders6.setDate("5th Dec, 2018");
        list.add(rentingOrders6);

        RentingOrders rentingOrders7 = new RentingOrders();
        rentingOrders7.setName("name 7");
        rentingOrders7.setBudget("2700");
        rentingOrders7.setMobile("98********");
        rentingOrders7.setDate("5th Dec, 2018");
        list.add(rentingOrders7);

        RentingOrders rentingOrders8 = new RentingOrders();
        rentingOrders8.setName("name 8");
        rentingOrders8.setBudget("8000");
        rentingOrders8.setMobile("98********");
        rentingOrders8.setDate("5th Dec, 2018");
        list.add(rentingOrders8);

        RentingOrders rentingOrders9 = new RentingOrders();
        rentingOrders9.setName("name 9");
        // Budgets are strings, so comparing them as text would put "900" after "8000" even though
        // 900 is the smaller amount.
        rentingOrders9.setBudget("900");
        rentingOrders9.setMobile("98********");
        rentingOrders9.setDate("5th Dec, 2018");
        list.add(rentingOrders9);

        // Sets the same adapter again and notifies it so the ten rows redraw; setRefreshing(false)
        // then hides the swipe spinner, and on the first call from onCreate no spinner is showing,
        // so it changes nothing visible.
        recylerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);

    }

}
