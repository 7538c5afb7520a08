/*
 * Lists the link requests sent to the logged-in user, reusing FragmentUserProductsRequests'
 * RequestAdapter and its static post, fillList, toastAnswer and showList helpers. onCreateView
 * reads the stored user id once into userId, wires the row callbacks and loads the list. An allow
 * or deny posts the answer and, when the server reports status 1, loads the list again.
 */
package com.nornero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.nornero.R;
import com.nornero.activity.OtherUserProfile;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Incoming link requests with allow and deny. A tap opens the sender's profile.
 */
public class FragmentUserLinkRequests extends Fragment {
    private List<JSONObject> requestList = new ArrayList<>();
    private FragmentUserProductsRequests.RequestAdapter adapter;
    private TextView tvNoItems;
    /**
     * Stays empty when no user is stored; both the list load and the answers post it.
     */
    private String userId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_list, container, false);
        UserClass user = RealmController.with(this).getUser();
        if (user != null) {
            userId = user.getUser_id();
        }
        tvNoItems = rootView.findViewById(R.id.tvNoItems);
        // Rows take the image from profile_pic_link, the title from name and the text from
        // city_name of each request object.
        adapter = new FragmentUserProductsRequests.RequestAdapter(getActivity(), requestList, "profile_pic_link", "name", "city_name",
                new FragmentUserProductsRequests.RequestListener() {
                    @Override
                    public void onItemClick(JSONObject request) {
                        Intent intent = new Intent(getActivity(), OtherUserProfile.class);
                        intent.putExtra("userId", request.optString("user_id"));
                        startActivity(intent);
                    }

                    @Override
                    public void onAccept(JSONObject request) {
                        // A request is identified by the sender's user_id rather than by a request
                        // id; allow and deny differ only in the URL.
                        answerRequest(Constant.allowLinkRequest, request.optString("user_id"));
                    }

                    @Override
                    public void onDeny(JSONObject request) {
                        answerRequest(Constant.denyLinkRequest, request.optString("user_id"));
                    }
                });
        FragmentUserProductsRequests.showList(rootView, adapter);
        getLinkRequests();
        return rootView;
    }

    private void getLinkRequests() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        FragmentUserProductsRequests.post(Constant.getLinkRequests, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Reads result.link_request_array into requestList and refreshes the adapter and
                // tvNoItems.
                FragmentUserProductsRequests.fillList(response, "link_request_array", requestList, adapter, tvNoItems);
            }
        });
    }

    /**
     * Allows or denies the sender's request, toasts the answer and reloads the list on status 1.
     */
    private void answerRequest(String url, String otherUserId) {
        Map<String, String> params = new HashMap<>();
        // The current user goes as currentUserId and the sender as otherUserId.
        params.put("currentUserId", userId);
        params.put("otherUserId", otherUserId);
        FragmentUserProductsRequests.post(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // getActivity() may be null once the fragment is detached; toastAnswer then skips
                // the toast but still reports the status.
                if (FragmentUserProductsRequests.toastAnswer(getActivity(), response)) {
                    getLinkRequests();
                }
            }
        });
    }
}
