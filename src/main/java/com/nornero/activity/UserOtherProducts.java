/*
 * Shows another user's products by placing FragmentUserMyProducts in the frame when the screen is
 * opened with a "userId" extra. The id reaches the fragment through its arguments bundle, the
 * title is built from the "userName" extra, and the add-product button is hidden. Without the
 * extra no fragment is added and the add button stays visible.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nornero.R;
import com.nornero.fragment.FragmentUserMyProducts;

public class UserOtherProducts extends AppCompatActivity {

    private static final String TAG = "UserMyProducts";
    private Context context;
    private ImageView img_back;
    private TextView tvAddNewProduct,tvProductTitle;
    private String user_id;
    private Bundle data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_my_products);
        context = getApplicationContext();
        initializeViews();
    }

    private void initializeViews() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tvAddNewProduct = (TextView) findViewById(R.id.tvAddNewProduct);
        tvProductTitle = (TextView) findViewById(R.id.tvProductTitle);

         try {
             // The extras are only read here; without "userId" the frame stays empty.
             if (getIntent().hasExtra("userId")){
                 user_id = getIntent().getStringExtra("userId");
                 tvProductTitle.setText(getIntent().getStringExtra("userName")+"'s Products");

                 data = new Bundle();
                 data.putString("userId", user_id);

                 Fragment fragmentB = new FragmentUserMyProducts();
                 FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                 transaction.replace(R.id.user_frame_layout, fragmentB);
                 // Arguments are attached before the transaction is carried out, since commit only
                 // schedules it.
                 fragmentB.setArguments(data);
                 transaction.addToBackStack(null);
                 transaction.commit();
                 tvAddNewProduct.setVisibility(View.GONE);
             }
         }catch (Exception e){
             Log.e("Error:",e.getMessage());
             e.printStackTrace();
         }

        tvAddNewProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToScreen(UserAddProduct.class);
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
     * Unlike the similar helpers, this does not finish the activity, so returning from
     * UserAddProduct comes back here.
     */
    private void goToScreen(Class clsName) {
        startActivity(new Intent(context, clsName));
    }
    /**
     * Back finishes the activity straight away instead of popping the fragment entry added to the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
