/*
 * Places FragmentUserProductsRequests in the frame as soon as the screen is created.
 * Constant.fragmentRequest is reset first, so the new fragment starts with that shared flag false.
 * The back icon and the back key both finish the activity, and the add button's click handler does
 * nothing.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nornero.R;
import com.nornero.fragment.FragmentUserProductsRequests;
import com.nornero.utils.Constant;

public class UserProductsRequests extends AppCompatActivity {

    private static final String TAG = "UserMyProducts";
    ImageView img_back;
    TextView tvAddNewProduct;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_products_requests);
        context = getApplicationContext();
        // Reset before initializeViews creates the fragment.
        Constant.fragmentRequest=false;
        initializeViews();
    }

    private void initializeViews() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tvAddNewProduct = (TextView) findViewById(R.id.tvAddNewProduct);

        Fragment fragmentB = new FragmentUserProductsRequests();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.user_frame_layout, fragmentB);
        // Back is handled by onBackPressed, which finishes the whole activity, so this entry is
        // never popped by the back key.
        transaction.addToBackStack(null);
        transaction.commit();

        tvAddNewProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * The current screen is finished after the new one starts, so the target replaces this screen
     * rather than stacking on top of it.
     */
    private void goToScreen(Class clsname) {
        startActivity(new Intent(context, clsname));
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
