/*
 * Base activity that keeps the application context and provides helpers to hide or show the soft
 * keyboard and to show a single non-cancelable progress dialog, which onDestroy dismisses.
 */
package com.nornero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    Context context;
    private ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
    }

    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    /**
     * Each call creates a new dialog and overwrites pDialog, so hideProgressDialog reaches only
     * the latest one. The caller passes an activity context.
     */
    public void showProgressDialog(Context con, String message) {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        pDialog = new ProgressDialog(con);
        pDialog.setCancelable(false);
        pDialog.setMessage(message);
        pDialog.show();
    }

    /**
     * Null-checked so it can run before any dialog was shown, and again from onDestroy after a
     * listener already dismissed it.
     */
    public void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }


}
