/*
 * Lists the requests other users made for the logged-in user's products, and holds the static
 * helpers that the other list fragments share. onCreateView reads the stored user id, builds a
 * RequestAdapter over requestList and loads it. Accept and deny post the request id and reload the
 * list when the answer has status 1, and a row tap fetches the whole product before opening it.
 * post sends a form-encoded Basic-auth POST in a single attempt, fillList refills a caller's list
 * from one array under result, and toastAnswer turns an answer into a toast and a success flag.
 */
package com.nornero.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nornero.R;
import com.nornero.activity.UserMyProductDescription;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests others sent for my products, with accept and deny while pending. A tap opens the
 * requested product with Constant.fragmentRequest set, so its back returns to the requests.
 */
public class FragmentUserProductsRequests extends Fragment {
    private static final String TAG = "FragmentUserProductsRequests:";
    /**
     * Shared by reference with the adapter, which reads it on every bind and click; fillList
     * refills it in place.
     */
    private List<JSONObject> requestList = new ArrayList<>();
    private RequestAdapter adapter;
    private TextView tvNoItems;
    /**
     * Empty when no user is stored; the list load and each answer post it as user_id.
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
        // Rows take the image from product_image, the title from product_title and the text from
        // name.
        adapter = new RequestAdapter(getActivity(), requestList, "product_image", "product_title", "name", new RequestListener() {
            @Override
            public void onItemClick(JSONObject request) {
                // Only the product_id is taken from the row; the full product comes from
                // getProductById.
                getProductById(request.optString("product_id"));
            }

            @Override
            public void onAccept(JSONObject request) {
                // Unlike link requests, product requests are answered by their request_id.
                answerRequest(Constant.acceptProductRequest, request.optString("request_id"));
            }

            @Override
            public void onDeny(JSONObject request) {
                answerRequest(Constant.denyProductRequest, request.optString("request_id"));
            }
        });
        showList(rootView, adapter);
        getProductRequests();
        return rootView;
    }

    private void getProductRequests() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        post(Constant.getProductRequests, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Reads result.request_array.
                fillList(response, "request_array", requestList, adapter, tvNoItems);
            }
        });
    }

    /**
     * Accepts or denies one request, toasts the answer and reloads the list on status 1.
     */
    private void answerRequest(String url, String requestId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // Both the user_id and the request_id are sent; the URL alone picks accept or deny.
        params.put("request_id", requestId);
        post(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (toastAnswer(getActivity(), response)) {
                    getProductRequests();
                }
            }
        });
    }

    /**
     * Loads the full product and opens it; this screen closes, the product's back reopens it.
     */
    private void getProductById(String productId) {
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        post(Constant.getProductById, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    // Opening needs both a status of 1 and an attached activity. With status 1 but
                    // no activity nothing happens, and any other status toasts the server message
                    // when an activity is attached.
                    if (jobj.optInt("status") == 1 && getActivity() != null) {
                        // Set on the static flag before startActivity, so it is already true when
                        // the description screen starts.
                        Constant.fragmentRequest = true;
                        Intent intent = new Intent(getActivity(), UserMyProductDescription.class);
                        // The product object sits directly under result, unlike the list answers,
                        // which hold arrays there.
                        intent.putExtra("product_object", FragmentUserMyProducts.productFromJson(jobj.getJSONObject("result")));
                        startActivity(intent);
                        getActivity().finish();
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), jobj.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing or malformed result still gets a toast rather than failing
                    // silently.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Product could not be loaded", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Used by this fragment, FragmentUserLinkRequests and FragmentAssignMentList: it puts a
     * vertical LinearLayoutManager on recyclerViewItems and then attaches the given adapter.
     */
    static void showList(View rootView, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerViewItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Refills list from result.arrayKey; when it stays empty tvNoItems shows the server message.
     */
    static void fillList(String response, String arrayKey, List<JSONObject> list, RecyclerView.Adapter adapter, TextView tvNoItems) {
        Log.e(TAG, response);
        try {
            JSONObject jobj = new JSONObject(response);
            // Cleared only after the body parses, so a body that is not JSON keeps the old rows.
            list.clear();
            // optInt reads both 1 and "1" as 1. A missing status is 0, which leaves the list empty
            // so the message shows.
            if (jobj.optInt("status") == 1) {
                JSONArray array = jobj.getJSONObject("result").getJSONArray(arrayKey);
                for (int i = 0; i < array.length(); i++) {
                    // The JSON objects are stored as they come; the adapter and listeners read
                    // their keys later.
                    list.add(array.getJSONObject(i));
                }
            }
            adapter.notifyDataSetChanged();
            // Set every time but visible only when the list ends up empty.
            tvNoItems.setText(jobj.optString("message"));
            tvNoItems.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toasts the answer's message and tells whether its status is 1.
     */
    static boolean toastAnswer(Context context, String response) {
        Log.e(TAG, response);
        try {
            JSONObject jobj = new JSONObject(response);
            // context is the caller's getActivity(), which is null once the fragment is detached;
            // then only the toast is skipped.
            if (context != null) {
                Toast.makeText(context, jobj.optString("message"), Toast.LENGTH_SHORT).show();
            }
            // For example {"status":"1","message":"Accepted"} toasts Accepted and returns true. A
            // status of 0, or none at all, returns false, so the caller does not reload.
            return jobj.optInt("status") == 1;
        } catch (JSONException e) {
            e.printStackTrace();
            // An unparsable answer gives no toast and counts as a failure.
            return false;
        }
    }

    /**
     * Posts params to url with the app's Basic auth; a failure is only logged.
     */
    static void post(String url, final Map<String, String> params, Response.Listener<String> listener) {
        // The listener runs only on a successful response. On failure callers get no callback, so
        // their list, views and toasts stay as before.
        StringRequest strReq = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The caller's map is sent as given; Volley form-encodes it as the body.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The header is rebuilt for each request from Constant.credentials; NO_WRAP keeps
                // Base64 from adding a line break to it.
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // A 0 ms initial timeout and zero retries, so every post is attempted exactly once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Callbacks get the raw row object, so each screen picks its own keys, such as product_id and
     * request_id here or user_id for link requests.
     */
    interface RequestListener {
        void onItemClick(JSONObject request);

        void onAccept(JSONObject request);

        void onDeny(JSONObject request);
    }

    /**
     * Rows of recycleview_request_item: image, title and text from the given keys. Accept and
     * deny show while "request_status" is "0" (or absent); otherwise the text tells the answer.
     */
    static class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.RequestView> {
        private Context context;
        private List<JSONObject> list;
        /**
         * These hold key names, not values; each bind looks them up in the row's JSONObject.
         */
        private String imageKey, titleKey, textKey;
        private RequestListener listener;

        RequestAdapter(Context context, List<JSONObject> list, String imageKey, String titleKey, String textKey, RequestListener listener) {
            this.context = context;
            this.list = list;
            this.imageKey = imageKey;
            this.titleKey = titleKey;
            this.textKey = textKey;
            this.listener = listener;
        }

        @Override
        public RequestView onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_request_item, parent, false);
            // Listeners are set once per holder here rather than on each bind, and they resolve
            // the row at click time from the holder's current position.
            final RequestView holder = new RequestView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while a row is being removed or
                    // right after the data changed, and list.get(-1) would throw.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(list.get(position));
                    }
                }
            });
            holder.tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onAccept(list.get(position));
                    }
                }
            });
            holder.tvDeny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onDeny(list.get(position));
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RequestView holder, int position) {
            JSONObject request = list.get(position);
            String status = request.optString("request_status", "0");
            holder.tvRequestTitle.setText(request.optString(titleKey));
            holder.tvRequestText.setText(request.optString(textKey));
            // Any status other than "0" and "1" reads as denied: with status "2" and text "abc"
            // the row shows "abc - Denied".
            if (!status.equals("0")) {
                holder.tvRequestText.append(status.equals("1") ? " - Accepted" : " - Denied");
            }
            // Rows are recycled, so both visibilities are set on every bind, in either direction.
            holder.tvAccept.setVisibility(status.equals("0") ? View.VISIBLE : View.GONE);
            holder.tvDeny.setVisibility(status.equals("0") ? View.VISIBLE : View.GONE);
            // The image load is skipped when AppController.isValidContextForGlide rejects the
            // adapter's context.
            if (AppController.isValidContextForGlide(context)) {
                // The row's value is a path appended to Constant.ImageBaseURL. While it loads the
                // placeholder shows, and a failed load shows the not-found drawable.
                Glide.with(context).load(Constant.ImageBaseURL + request.optString(imageKey))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .placeholder(R.drawable.loading_square_pic)
                                .error(R.drawable.not_found_sqaure_pic).centerCrop())
                        .into(holder.imgRequest);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count follows fillList's refill once it notifies.
            return list.size();
        }

        /**
         * Holds the five views of recycleview_request_item, looked up once per inflated row.
         */
        class RequestView extends RecyclerView.ViewHolder {
            ImageView imgRequest;
            TextView tvRequestTitle, tvRequestText, tvAccept, tvDeny;

            RequestView(View view) {
                super(view);
                imgRequest = view.findViewById(R.id.imgRequest);
                tvRequestTitle = view.findViewById(R.id.tvRequestTitle);
                tvRequestText = view.findViewById(R.id.tvRequestText);
                tvAccept = view.findViewById(R.id.tvAccept);
                tvDeny = view.findViewById(R.id.tvDeny);
            }
        }
    }
}
