/*
 * Hosts FragmentUserLinkRequests in the user_frame_layout container and closes the screen from
 * both the back arrow and the system back button. onCreate sets the layout first and then calls
 * initializeViews, so every findViewById there finds its view.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.nornero.R;
import com.nornero.fragment.FragmentUserLinkRequests;

public class UserLinkRequests extends AppCompatActivity {


    private static final String TAG = "UserMyProducts";
    Context context;
    TextView tvAddNewProduct;
    ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_link_requests);
        context = getApplicationContext();

        initializeViews();

    }

    private void initializeViews() {


        img_back = findViewById(R.id.img_back);
        tvAddNewProduct = findViewById(R.id.tvAddNewProduct);

        //Calling default fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FragmentUserLinkRequests fmNews = new FragmentUserLinkRequests();
        ft.replace(R.id.user_frame_layout, fmNews);
        // The transaction goes on the back stack, but onBackPressed finishes the activity without
        // calling super, so the back button closes the screen rather than popping this entry.
        ft.addToBackStack(null);
        ft.commit();


        tvAddNewProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Opens the given activity from the application context and then closes this one.
     */
    private void goToScreen(Class activity) {
        startActivity(new Intent(context, activity));
        finish();
    }


    @Override
    public void onBackPressed() {
        finish();
    }
}
