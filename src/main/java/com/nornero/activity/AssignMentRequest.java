/*
 * Hosts the assignment list fragment in a frame and closes itself on back. onCreate resets the
 * shared Constant.fragmentRequest flag and then initializeViews puts a new FragmentAssignMentList
 * into the frame and wires the back arrow. Both the arrow and the system back key finish the
 * activity.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nornero.R;
import com.nornero.fragment.FragmentAssignMentList;
import com.nornero.utils.Constant;

public class AssignMentRequest extends AppCompatActivity {

    private static final String TAG = "AssignMentRequest";

    ImageView img_back;
    TextView tvAddNewProduct;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_ment_request);
        context = getApplicationContext();
        // The static flag is reset before the fragment is created and attached.
        Constant.fragmentRequest = false;
        initializeViews();
    }


    private void initializeViews()
    {

        img_back=(ImageView)findViewById(R.id.img_back);
        tvAddNewProduct=(TextView)findViewById(R.id.tvAddNewProduct);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        FragmentAssignMentList uploadFragment = new FragmentAssignMentList();
        // replace drops whatever fragment the frame held; the transaction is also added to the
        // back stack.
        fragmentTransaction.replace(R.id.user_serviceframe_layout, uploadFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();


        // Tapping this view runs an empty handler and does nothing.
        tvAddNewProduct.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    /**
     * This opens the given activity class and then finishes the current one.
     */
    private void goToScreen(Class name) {
        Intent _Intent = new Intent(context, name);
        startActivity(_Intent);
        finish();
    }

    /**
     * super is not called, so the back key finishes the activity at once and does not pop the
     * fragment back stack entry first.
     */
    @Override
    public void onBackPressed() {
        finish();

    }
}
