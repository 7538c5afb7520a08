/*
 * Shows a vertical list of order cards built from five fixed AssignmentData entries. onCreateView
 * wires the views, then creates the list and adapter, then fills them; getAllAssignment needs all
 * three, so that order must hold. Pull-to-refresh rebuilds the same five entries.
 */
package com.nornero.subfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nornero.R;
import com.nornero.adapter.MyOrdersListAdapter;
import com.nornero.model.AssignmentData;

import java.util.ArrayList;

public class SubFragmentMyOrders extends Fragment {

    private Context context;
    private RecyclerView recyleviewView;
    private SwipeRefreshLayout refreshLayout;

    private MyOrdersListAdapter adpater;
    private ArrayList<AssignmentData> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in the host's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_orders, container, false);
        context = getActivity();

        init(view);

        list = new ArrayList<>();
        // The item listener does nothing when an order is selected.
        adpater = new MyOrdersListAdapter(context, list, new MyOrdersListAdapter.AdapterListener() {
            @Override
            public void onItemSelected(AssignmentData data) {

            }

        });
        // Runs after list and adpater exist; calling it earlier would fail on the null list.
        getAllAssignment();
        return view;
    }

    private void init(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyleviewView = view.findViewById(R.id.recyleviewView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllAssignment();
                // getAllAssignment completes synchronously, so the spinner can stop at once.
                refreshLayout.setRefreshing(false);
            }
        });

        // A single vertical, non-reversed column of cards.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyleviewView.setLayoutManager(mLayoutManager);
        recyleviewView.setItemAnimator(new DefaultItemAnimator());
        recyleviewView.setDrawingCacheEnabled(true);
        recyleviewView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Keeps up to 20 off-screen item views cached, so scrolling back reuses them without
        // rebinding.
        recyleviewView.setItemViewCacheSize(20);
    }


    /**
     * Each call clears list and then adds five entries, so the count stays at five.
     */
    private void getAllAssignment() {
        list.clear();
        AssignmentData data = new AssignmentData();
        data.setName("name");
        data.setBudget("2000");
        data.setDate("5th Dec, 2018");
        data.setApplied("3 applied");
        data.setId("1");
        data.setImage("");
        data.setLocation("Mumbai");
        data.setTime("1 hour ago");
        list.add(data);

        AssignmentData data2 = new AssignmentData();
        data2.setName("name 2");
        data2.setBudget("2000");
        data2.setDate("5th Dec, 2018");
        data2.setApplied("3 applied");
        data2.setId("2");
        data2.setImage("");
        data2.setLocation("Mumbai");
        data2.setTime("1 hour ago");
        list.add(data2);

        AssignmentData data3 = new AssignmentData();
        data3.setName("name 3");
        data3.setBudget("2000");
        data3.setDate("5th Dec, 2018");
        data3.setApplied("3 applied");
        data3.setId("3");
        data3.setImage("");
        data3.setLocation("Mumbai");
        data3.setTime("1 hour ago");
        list.add(data3);

        AssignmentData data4 = new AssignmentData();
        data4.setName("name 4");
        data4.setBudget("5000");
        data4.setDate("5th Dec, 2018");
        data4.setApplied("3 applied");
        data4.setId("4");
        data4.setImage("");
        data4.setLocation("Mumbai");
        data4.setTime("10 min ago");
        list.add(data4);

        AssignmentData data5 = new AssignmentData();
        data5.setName("name 5");
        data5.setBudget("2500");
        data5.setDate("5th Dec, 2018");
        data5.setApplied("5 applied");
        data5.setId("1");
        data5.setImage("");
        data5.setLocation("Mumbai");
        data5.setTime("1 hour ago");
        list.add(data5);

        // Attaches the adapter on every fill; it is the same object each time, so repeat calls
        // only rebind the five items.
        recyleviewView.setAdapter(adpater);
        adpater.notifyDataSetChanged();

    }


}
