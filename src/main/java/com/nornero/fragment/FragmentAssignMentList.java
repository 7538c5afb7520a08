/*
 * Shows the logged-in user's assignments in a vertical list and opens one in AssignmentDetails on
 * tap. onCreateView builds the adapter over the list field, attaches it through
 * FragmentUserProductsRequests.showList and only then calls getAssignments. That method's response
 * callback refills the same list, notifies the adapter and toggles tvNoItems. The raw assignments
 * array is also kept in the static Constant.jsonArrayAssignments, which the rest of the app
 * shares.
 */
package com.nornero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.nornero.R;
import com.nornero.activity.AssignmentDetails;
import com.nornero.adapter.AssignmentListAdapter;
import com.nornero.model.AssignmentData;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * My assignments from getAssignments, with the number applied. A tap opens the assignment in
 * AssignmentDetails without the creator id, so it shows the owner's allow and deny, not the edit.
 */
public class FragmentAssignMentList extends Fragment {
    private static final String TAG = "FragmentAssignMentList:";
    /**
     * Owned by this fragment and handed to the adapter by reference, so getAssignments refills it
     * in place and a notify is enough to redraw.
     */
    private List<AssignmentData> list = new ArrayList<>();
    private AssignmentListAdapter adapter;
    private TextView tvNoItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_list, container, false);
        tvNoItems = rootView.findViewById(R.id.tvNoItems);
        adapter = new AssignmentListAdapter(getActivity(), list, new AssignmentListAdapter.AdapterListener() {
            @Override
            public void onItemSelected(AssignmentData assignmentData) {
                Intent intent = new Intent(getActivity(), AssignmentDetails.class);
                intent.putExtra("id", assignmentData.getId());
                intent.putExtra("userid", "");
                startActivity(intent);
            }
        });
        // Must run after the adapter exists and before getAssignments, whose callback calls
        // adapter.notifyDataSetChanged.
        FragmentUserProductsRequests.showList(rootView, adapter);
        getAssignments();
        return rootView;
    }

    /**
     * Fills the list from result.assignments; when it stays empty the server message shows.
     */
    private void getAssignments() {
        UserClass user = RealmController.with(this).getUser();
        Map<String, String> params = new HashMap<>();
        // Without a stored user the request still goes out, with an empty user_id.
        params.put("user_id", user != null ? user.getUser_id() : "");
        FragmentUserProductsRequests.post(Constant.getAssignments, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Cleared before the status check, so any status other than 1 ends with an
                    // empty list and the message visible. optInt reads a string status such as "1"
                    // as 1, and a missing status as 0.
                    list.clear();
                    if (jObj.optInt("status") == 1) {
                        // Overwritten on every successful load, so readers of
                        // Constant.jsonArrayAssignments see the last loaded array.
                        Constant.jsonArrayAssignments = jObj.getJSONObject("result").getJSONArray("assignments");
                        for (int i = 0; i < Constant.jsonArrayAssignments.length(); i++) {
                            JSONObject a = Constant.jsonArrayAssignments.optJSONObject(i);
                            AssignmentData assignmentData = new AssignmentData();
                            assignmentData.setId(a.optString("id"));
                            assignmentData.setAsmentcreatid(a.optString("assigmentCreatdID"));
                            assignmentData.setServiceName(a.optString("event_type"));
                            assignmentData.setDate(a.optString("date"));
                            assignmentData.setLocation(a.optString("place_name"));
                            assignmentData.setBudget(a.optString("budget"));
                            assignmentData.setService_image(a.optString("service_image"));
                            // The server's "count" field becomes the assignment's applied number.
                            assignmentData.setAssignMentApplied(a.optString("count"));
                            assignmentData.setCreatedDate(a.optString("created_date"));
                            assignmentData.setCreatedTime(a.optString("created_time"));
                            list.add(assignmentData);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The message is set on every response but is only seen when the next line
                    // leaves tvNoItems visible.
                    tvNoItems.setText(jObj.optString("message"));
                    tvNoItems.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
