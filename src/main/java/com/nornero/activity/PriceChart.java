/*
 * Shows the user's current plan and the subscription packages, takes payment for a tapped package,
 * then records the purchase. Packages come from the shared Constant.jsonArrayPackage, which
 * getMyProfile fetches when it is null; list positions match that array's indices. A tap stores
 * selectedPackage and builds PayUmoney payment parameters with a time-based txnId.
 * GetHashesFromServerTask fetches their hash from Constant.GenerateHash and starts the payment
 * flow. Its result arrives in onActivityResult, where only a successful transaction calls
 * purchasePackage; that reads selectedPackage and txnId again and copies the returned package
 * fields into the stored Realm user before redrawing the plan.
 */
package com.nornero.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.nornero.R;
import com.nornero.model.UserClass;
import com.nornero.payumoney.AppEnvironment;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;
import com.google.firebase.iid.FirebaseInstanceId;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the subscription packages of getMyProfile's package_result; a tapped one is paid through
 * PayUmoney and, once paid, granted with purchasePackage.
 */
public class PriceChart extends AppCompatActivity {
    private static final String TAG = "PriceChart";
    private Context context;
    private Session session;
    private Realm realm;
    /**
     * Changed only inside the realm transaction in purchasePackage, then read again by
     * bindCurrentPlan.
     */
    private UserClass userClass;
    private String user_id = "";
    private ImageView img_back;
    private TextView tvCurrentPlan, tvNoPackages;
    private ListView lvPackages;
    /**
     * Row texts index-aligned with Constant.jsonArrayPackage, so a tapped position selects the
     * same array entry.
     */
    private ArrayList<String> packageRows = new ArrayList<>();
    private ArrayAdapter<String> packageAdapter;
    /**
     * Set on tap and read again after payment, when purchasePackage sends its package_id.
     */
    private JSONObject selectedPackage;
    /**
     * Transaction id given to the payment flow and later reported by purchasePackage, so both
     * refer to the same payment.
     */
    private String txnId = "";
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_chart);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        context = getApplicationContext();
        session = new Session(context);
        mProgressDialog = new ProgressDialog(this);
        realm = RealmController.with(this).getRealm();
        RealmController.with(this).refresh();
        userClass = RealmController.with(this).getUser();
        if (userClass == null) {
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(context, UserLogin.class));
            finish();
            return;
        }
        user_id = userClass.getUser_id();
        initializeViews();
        // The plan line comes from the stored user and needs no network.
        bindCurrentPlan();
        if (Constant.jsonArrayPackage == null) {
            getMyProfile();
        } else {
            bindPackages();
        }
    }

    private void initializeViews() {
        img_back = findViewById(R.id.img_back);
        tvCurrentPlan = findViewById(R.id.tvCurrentPlan);
        tvNoPackages = findViewById(R.id.tvNoPackages);
        lvPackages = findViewById(R.id.lvPackages);
        packageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, packageRows);
        lvPackages.setAdapter(packageAdapter);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvPackages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // optJSONObject gives null for a position outside the array or for an entry that
                // is not an object.
                selectedPackage = Constant.jsonArrayPackage.optJSONObject(position);
                launchPayUMoney();
            }
        });
    }

    private void bindCurrentPlan() {
        String plan;
        // Package codes 1, 2 and 3 map to plan names; null or any other value, including 0, shows
        // Free user, since equals on the literal tolerates null.
        if ("1".equals(userClass.getCurrent_package())) {
            plan = "Basic user";
        } else if ("2".equals(userClass.getCurrent_package())) {
            plan = "Premium user";
        } else if ("3".equals(userClass.getCurrent_package())) {
            plan = "Advanced user";
        } else {
            plan = "Free user";
        }
        String endDate = userClass.getPackage_end_date();
        // The literal text "null" is skipped as well as null and empty; otherwise the date is
        // appended, e.g. "Premium user (valid till X)".
        if (endDate != null && !endDate.isEmpty() && !endDate.equals("null")) {
            plan = plan + " (valid till " + endDate + ")";
        }
        tvCurrentPlan.setText("Current plan: " + plan);
    }

    /**
     * One row per package: name, price, days and number of products.
     */
    private void bindPackages() {
        packageRows.clear();
        // E.g. an entry with name Gold, price 499, 30 days and 10 products gives the row "Gold",
        // then on a second line "Rs. 499 for 30 days, 10 products".
        for (int i = 0; i < Constant.jsonArrayPackage.length(); i++) {
            JSONObject json = Constant.jsonArrayPackage.optJSONObject(i);
            packageRows.add(json.optString("package_name") + "\nRs. " + json.optString("package_price")
                    + " for " + json.optString("package_days") + " days, "
                    + json.optString("total_no_of_products") + " products");
        }
        packageAdapter.notifyDataSetChanged();
        // The empty-list text shows only when no rows were built.
        tvNoPackages.setVisibility(packageRows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetches the packages when the profile tab has not cached them yet.
     */
    private void getMyProfile() {
        // The Firebase token is sent with the profile request; a null token becomes an empty
        // string.
        final String finalRefreshedToken = (FirebaseInstanceId.getInstance().getToken() != null) ? FirebaseInstanceId.getInstance().getToken() : "";
        StringRequest request = new StringRequest(Request.Method.POST, Constant.getMyProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.optInt("status") == 1) {
                        // optJSONArray leaves the cache null if package_result is missing or not
                        // an array, so the next visit asks again.
                        Constant.jsonArrayPackage = j.getJSONObject("result").optJSONArray("package_result");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a parse error or a non-1 status too; with the cache still null only
                // the no-packages text appears.
                if (Constant.jsonArrayPackage != null) {
                    bindPackages();
                } else {
                    tvNoPackages.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("firebase_id", finalRefreshedToken);
                // Empty session coordinates fall back to Constant.mumbaiLatitude and
                // Constant.mumbaiLongitude.
                params.put("userLatitude", session.get_google_latitude().isEmpty() ? Constant.mumbaiLatitude : session.get_google_latitude());
                params.put("userLongitude", session.get_google_longitude().isEmpty() ? Constant.mumbaiLongitude : session.get_google_longitude());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Default timeout, no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds the payment for selectedPackage from the user's phone, name and email and the
     * PRODUCTION environment's key, merchant id and URLs, then asks for its hash.
     */
    private void launchPayUMoney() {
        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();
        payUmoneyConfig.setDoneButtonText("Done");
        payUmoneyConfig.setPayUmoneyActivityTitle("RentalApp");

        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        // The current time in milliseconds as text; it is kept in the field so purchasePackage
        // later reports the same id.
        txnId = System.currentTimeMillis() + "";
        AppEnvironment appEnvironment = AppEnvironment.PRODUCTION;
        // The amount is the package price text exactly as the server sent it.
        builder.setAmount(selectedPackage.optString("package_price"))
                .setTxnId(txnId)
                .setPhone(userClass.getMobile_no())
                .setProductName("RentalApp")
                .setFirstName(userClass.getName())
                .setEmail(userClass.getEmail_id())
                .setsUrl(appEnvironment.surl())
                .setfUrl(appEnvironment.furl())
                .setUdf1("")
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setIsDebug(appEnvironment.debug())
                .setKey(appEnvironment.merchant_Key())
                .setMerchantId(appEnvironment.merchant_ID());

        try {
            mPaymentParams = builder.build();
            generateHashFromServer(mPaymentParams);
        } catch (Exception e) {
            // Any exception from building the params or starting the hash request is shown as a
            // long toast, and the payment does not start.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void generateHashFromServer(PayUmoneySdkInitializer.PaymentParam paymentParam) {
        // The SDK's map uses the keys productInfo and firstName, which are posted below as
        // productinfo and firstname.
        HashMap<String, String> params = paymentParam.getParams();
        // The fields are joined in this fixed order as key=value& pairs.
        StringBuffer postParamsBuffer = new StringBuffer();
        postParamsBuffer.append(concatParams("key", params.get("key")));
        postParamsBuffer.append(concatParams("amount", params.get("amount")));
        postParamsBuffer.append(concatParams("txnid", params.get("txnid")));
        postParamsBuffer.append(concatParams("email", params.get("email")));
        postParamsBuffer.append(concatParams("productinfo", params.get("productInfo")));
        postParamsBuffer.append(concatParams("firstname", params.get("firstName")));
        postParamsBuffer.append(concatParams("udf1", params.get("udf1")));
        postParamsBuffer.append(concatParams("udf2", params.get("udf2")));
        postParamsBuffer.append(concatParams("udf3", params.get("udf3")));
        postParamsBuffer.append(concatParams("udf4", params.get("udf4")));
        postParamsBuffer.append(concatParams("udf5", params.get("udf5")));
        // Drops the trailing & left by the last concatParams: "...udf4=&udf5=&" becomes
        // "...udf4=&udf5=".
        String postParams = postParamsBuffer.substring(0, postParamsBuffer.length() - 1);
        new GetHashesFromServerTask().execute(postParams);
    }

    /**
     * Builds one key=value& pair; a null value is appended as the text null.
     */
    protected String concatParams(String key, String value) {
        return key + "=" + value + "&";
    }

    /**
     * Asks Constant.GenerateHash for the payment hash, then starts the PayUmoney flow.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetHashesFromServerTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the activity as context because a dialog needs an activity window.
            progressDialog = new ProgressDialog(PriceChart.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... postParams) {
            // Stays empty on any I/O or JSON failure, which onPostExecute treats as an error.
            String merchantHash = "";
            HttpURLConnection conn = null;
            try {
                // Content-Length is the UTF-8 byte count, not the character count.
                byte[] postParamsByte = postParams[0].getBytes("UTF-8");
                conn = (HttpURLConnection) new URL(Constant.GenerateHash).openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", String.valueOf(postParamsByte.length));
                conn.setDoOutput(true);
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(postParamsByte);
                outputStream.close();

                InputStream responseInputStream = conn.getInputStream();
                StringBuffer responseStringBuffer = new StringBuffer();
                byte[] byteContainer = new byte[1024];
                // Reads in 1024-byte chunks until read returns -1 at the end of the stream.
                for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                    responseStringBuffer.append(new String(byteContainer, 0, i));
                }
                responseInputStream.close();
                // Only the payment_hash field is used; if it is missing, optString gives an empty
                // string.
                merchantHash = new JSONObject(responseStringBuffer.toString()).optString("payment_hash");
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return merchantHash;
        }

        @Override
        protected void onPostExecute(String merchantHash) {
            super.onPostExecute(merchantHash);
            progressDialog.dismiss();
            // An empty hash stops here, so the payment flow never starts without a hash.
            if (merchantHash.isEmpty()) {
                Toast.makeText(PriceChart.this, "Something went wrong...", Toast.LENGTH_SHORT).show();
            } else {
                mPaymentParams.setMerchantHash(merchantHash);
                // Starts the payment screens; their result comes back through onActivityResult
                // with REQUEST_CODE_PAYMENT.
                PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, PriceChart.this, R.style.AppTheme_default, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three outcomes: a successful transaction calls purchasePackage; RESULT_OK with a failed
        // or incomplete response shows a failure; any other result for the payment request,
        // including RESULT_OK with null data, counts as cancelled.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            ResultModel resultModel = data.getParcelableExtra("result");
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null
                    && transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                purchasePackage();
            } else {
                if (resultModel != null && resultModel.getError() != null) {
                    Log.e(TAG, "Error response : " + resultModel.getError().getTransactionResponse());
                }
                Toast.makeText(this, "Transaction failed, your plan is unchanged", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT) {
            Toast.makeText(this, "Transaction cancelled, your plan is unchanged", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Grants the paid package and copies the package fields of the answer into the stored user.
     */
    private void purchasePackage() {
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.purchasePackage, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                mProgressDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    Toast.makeText(context, jObj.optString("message"), Toast.LENGTH_SHORT).show();
                    JSONObject result = jObj.optJSONObject("result");
                    // Only status 1 with a result object updates the user; the message toast is
                    // shown either way.
                    if (jObj.optInt("status") == 1 && result != null) {
                        // Realm objects may only be changed inside a transaction; the commit saves
                        // all eight package fields together.
                        realm.beginTransaction();
                        userClass.setCurrent_package(result.optString("current_package"));
                        userClass.setPackage_start_date(result.optString("package_start_date"));
                        userClass.setPackage_end_date(result.optString("package_end_date"));
                        userClass.setPackage_name(result.optString("package_name"));
                        userClass.setUpload_limit(result.optString("upload_limit"));
                        userClass.setTotal_no_of_products(result.optString("total_no_of_products"));
                        userClass.setUploaded_products(result.optString("uploaded_products"));
                        userClass.setRemaining_no_of_products(result.optString("remaining_no_of_products"));
                        realm.commitTransaction();
                        // Redraws the plan line from the updated user.
                        bindCurrentPlan();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("package_id", selectedPackage.optString("package_id"));
                params.put("txnid", txnId);
                // Sent as success because this runs only after onActivityResult saw a successful
                // transaction.
                params.put("payment_status", "success");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // A timeout of 0 and no retries, so the grant request is sent exactly once.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }
}
