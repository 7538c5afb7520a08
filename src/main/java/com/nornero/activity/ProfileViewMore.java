/*
 * Shows a read-only profile for a UserClass passed as the serializable "userClass" Intent extra.
 * onCreate runs initializeViews first because bindUserData writes into the view fields it fills,
 * and binding happens only when the extra is present. A status of "1" reveals the email and
 * number, payment flags of "1" tick their checkboxes, and optional fields that are null, empty or
 * the text "null" hide their whole row or card. An exception thrown while reading or binding is
 * logged, and every view not yet written keeps the look the layout gives it.
 */
package com.nornero.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.nornero.R;
import com.nornero.model.UserClass;
import com.nornero.utils.AppController;

public class ProfileViewMore extends AppCompatActivity {

    private static final String TAG = "ProfileViewMore ";
    private ImageView img_back;
    private UserClass userClass;
    private CardView cvWebsite;
    private LinearLayout llFB, llTwitter, llInstagram;
    private CheckBox tvDebitCard, tvNetBanking, tvCash, tvPaytm;
    private TextView tvEmail, tvName, tvNumber, tvGender, tvFB,
            tvTwitter, tvInstagram, tvWebsite, tvUserName, tv_toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_view_more);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");

        initializeViews();

        // A ClassCastException from an extra that is not a UserClass, or a NullPointerException
        // from a getter returning null where equals is called on it (status or any payment flag),
        // lands here and ends binding at that field.
        try {
            if (getIntent().hasExtra("userClass")) {
                userClass = (UserClass) getIntent().getSerializableExtra("userClass");
                Log.e(TAG, "onCreate: product " + userClass);
                bindUserData();
            }
        } catch (Exception e) {
            Log.e("Error:", e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Needs userClass set and initializeViews already run; every field is read straight from
     * userClass without a null check on the object itself.
     */
    private void bindUserData() {
        tv_toolbar_title.setText(userClass.getName());
        tvName.setText(userClass.getName());
        tvUserName.setText(userClass.getUsername());
        // Contact details are shown only when the status allows it
        if (userClass.getStatus().equals("1")) {
            tvEmail.setText(userClass.getEmail_id());
            tvNumber.setText(userClass.getMobile_no());
        } else {
            // Fixed-length masks, so the hidden email and number lengths say nothing about the
            // real values.
            tvEmail.setText("***********************");
            tvNumber.setText("**********");
        }

        // Null is tested first, so the later calls never run on null; the text "null" is treated
        // as missing too, which hides the gender view.
        if (userClass.getGender() == null || userClass.getGender().equals("") ||
                userClass.getGender().isEmpty() || userClass.getGender().equals("null")) {
            tvGender.setVisibility(View.GONE);
        } else {
            tvGender.setText(userClass.getGender());
            tvGender.setVisibility(View.VISIBLE);
        }

        // Each payment flag follows one rule: "1" sets the label and ticks the box, any other
        // value only unticks it and leaves the label from the layout. For example, a cardPayment
        // of "0" shows an unticked box with the layout's text.
        if (userClass.getCardPayment().equals("1")) {
            tvDebitCard.setText("Dabit Card");
            tvDebitCard.setChecked(true);
        } else
            tvDebitCard.setChecked(false);

        if (userClass.getNetPayment().equals("1")) {

            tvNetBanking.setText("Net Banking");
            tvNetBanking.setChecked(true);
        } else
            tvNetBanking.setChecked(false);
        if (userClass.getCashPayment().equals("1")) {

            tvCash.setText("Cash");
            tvCash.setChecked(true);
        } else
            tvCash.setChecked(false);
        if (userClass.getPaytmPayment().equals("1")) {

            tvPaytm.setText("Paytm");
            tvPaytm.setChecked(true);
        } else
            tvPaytm.setChecked(false);

        // Taps cannot toggle the boxes, so they only show the flags read above.
        tvDebitCard.setClickable(false);
        tvNetBanking.setClickable(false);
        tvCash.setClickable(false);
        tvPaytm.setClickable(false);

        // Social and website links use the same missing-value test as gender, but hide the
        // enclosing LinearLayout or CardView so the row's icon and text vanish together.
        if (userClass.getFacebook_link() == null || userClass.getFacebook_link().equals("") ||
                userClass.getFacebook_link().isEmpty() || userClass.getFacebook_link().equals("null")) {
            llFB.setVisibility(View.GONE);
        } else {
            tvFB.setText(userClass.getFacebook_link());
            llFB.setVisibility(View.VISIBLE);
        }

        if (userClass.getTwitter_link() == null || userClass.getTwitter_link().equals("") ||
                userClass.getTwitter_link().isEmpty() || userClass.getTwitter_link().equals("null")) {
            llTwitter.setVisibility(View.GONE);
        } else {
            tvTwitter.setText(userClass.getTwitter_link());
            llTwitter.setVisibility(View.VISIBLE);
        }

        // The googleplus_link value is written into the views with the tvInstagram and llInstagram
        // ids.
        if (userClass.getGoogleplus_link() == null || userClass.getGoogleplus_link().equals("") ||
                userClass.getGoogleplus_link().isEmpty() || userClass.getGoogleplus_link().equals("null")) {
            llInstagram.setVisibility(View.GONE);
        } else {
            tvInstagram.setText(userClass.getGoogleplus_link());
            llInstagram.setVisibility(View.VISIBLE);
        }

        if (userClass.getWebsite_link() == null || userClass.getWebsite_link().equals("") ||
                userClass.getWebsite_link().isEmpty() || userClass.getWebsite_link().equals("null")) {
            cvWebsite.setVisibility(View.GONE);
        } else {
            tvWebsite.setText(userClass.getWebsite_link());
            cvWebsite.setVisibility(View.VISIBLE);
        }

        // Logs the raw values after binding, at error level, so they show up under the default log
        // filters.
        Log.e(TAG, "bindUserData: " + userClass.getGender());
        Log.e(TAG, "bindUserData: " + userClass.getCardPayment());
        Log.e(TAG, "bindUserData: " + userClass.getNetPayment());
        Log.e(TAG, "bindUserData: " + userClass.getCashPayment());
        Log.e(TAG, "bindUserData: " + userClass.getPaytmPayment());
        Log.e(TAG, "bindUserData: " + userClass.getFacebook_link());
        Log.e(TAG, "bindUserData: " + userClass.getTwitter_link());
        Log.e(TAG, "bindUserData: " + userClass.getGoogleplus_link());
        Log.e(TAG, "bindUserData: " + userClass.getWebsite_link());
    }

    private void initializeViews() {
        img_back = findViewById(R.id.img_back);
        // Calls AppCompatActivity's back handling directly, skipping this class's onBackPressed
        // override, and then finishes.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileViewMore.super.onBackPressed();
                finish();
            }
        });

        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);

        tvName = findViewById(R.id.tvName);
        tvUserName = findViewById(R.id.tvUserName);
        tvNumber = findViewById(R.id.tvNumber);
        tvEmail = findViewById(R.id.tvEmail);
        tvGender = findViewById(R.id.tvGender);

        tvDebitCard = findViewById(R.id.tvDebitCard);
        tvNetBanking = findViewById(R.id.tvNetBanking);
        tvCash = findViewById(R.id.tvCash);
        tvPaytm = findViewById(R.id.tvPaytm);

        tvFB = findViewById(R.id.tvFB);
        tvTwitter = findViewById(R.id.tvTwitter);
        tvInstagram = findViewById(R.id.tvInstagram);
        tvWebsite = findViewById(R.id.tvWebsite);
        cvWebsite = findViewById(R.id.cvWebsite);

        llFB = findViewById(R.id.llFB);
        llTwitter = findViewById(R.id.llTwitter);
        llInstagram = findViewById(R.id.llInstagram);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
