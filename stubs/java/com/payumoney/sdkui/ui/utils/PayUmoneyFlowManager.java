// Stand-in for the PayUmoney SDK's payment flow: every payment ends failed, unless a test sets testPaid.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PayUmoneyFlowManager {

    private static final String TAG = "PayUmoneyFlowManager";

    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    /** Tests alone may set it: the next payments then succeed. Nothing in the app sets it. */
    public static boolean testPaid;

    /**
     * Ends the payment at once: the activity's onActivityResult gets REQUEST_CODE_PAYMENT,
     * RESULT_OK and a TransactionResponse, FAILED (SUCCESSFUL only when testPaid is set).
     */
    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, final Activity activity,
                                          int theme, boolean overrideResultScreen) {
        final boolean paid = testPaid;
        JSONObject answer = new JSONObject();
        try {
            answer.put("status", paid ? "success" : "failure")
                    .put("txnid", paymentParam.getParams().get("txnid"))
                    .put("amount", paymentParam.getParams().get("amount"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final Intent data = new Intent().putExtra(INTENT_EXTRA_TRANSACTION_RESPONSE, new TransactionResponse(
                paid ? TransactionResponse.TransactionStatus.SUCCESSFUL : TransactionResponse.TransactionStatus.FAILED,
                answer.toString()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "result not delivered", e);
                }
            }
        });
    }
}
