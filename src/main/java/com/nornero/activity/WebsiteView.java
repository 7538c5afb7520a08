/*
 * Shows either the privacy policy or the terms of use in a WebView, choosing the page from the
 * static Constant.website value read once in onCreate. A WebViewClient shows a loading dialog
 * while a page loads and a toast when loading fails. onDestroy dismisses the dialog if it is still
 * showing.
 */
package com.nornero.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nornero.R;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;

public class WebsiteView extends AppCompatActivity {
    WebView webView;
    String url = "";
    private static final String TAG = "Web View";
    Session session;

    ProgressDialog pDialog;
    TextView tv_website_name;
    ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_view);

        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");

        session = new Session(getApplicationContext());
        webView = findViewById(R.id.webView);
        img_back = findViewById(R.id.img_back);

        tv_website_name = findViewById(R.id.tv_website_name);

        // The value 1 loads DomainUrl + "privacy.php". Any other value, such as 0 or 2, loads
        // DomainUrl + "terms.php".
        if (Constant.website == 1) {
            tv_website_name.setText("Privacy Policy");
            url = Constant.DomainUrl + "privacy.php";
        } else {
            tv_website_name.setText("Terms of Use");
            url = Constant.DomainUrl + "terms.php";
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String urll, Bitmap favicon) {
                super.onPageStarted(view, urll, favicon);
                // The dialog is shown at each page start and hidden on finish or error. A page
                // that neither finishes nor fails leaves it showing until onDestroy.
                pDialog.show();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Any link the page tries to follow loads this screen's own url again instead, so
                // the view never leaves the chosen document.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String urll) {
                super.onPageFinished(view, urll);
                pDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                pDialog.dismiss();
                Toast.makeText(WebsiteView.this, "Please try again...", Toast.LENGTH_SHORT).show();
            }
        });

        // With false, only the in-memory cache is cleared and disk cache files are kept.
        webView.clearCache(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        Log.e(TAG, "onCreate: " + url);

        webView.loadUrl(url);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}
