/*
 * Collects the fields of a new profile and passes them on through static fields of Constant.
 * onCreate prefills the email, mobile and name fields from the stored user that RealmController
 * returns. The radio group sets profileType. Tapping the location text opens a full-screen city
 * picker, and its confirmation copies Constant.selectedCityId and selectedCity back into this
 * screen. Submitting runs validate, which writes every value into Constant on success and then
 * opens a second full-screen dialog for services. Both dialogs share one dialogFragment field and
 * one tag, and this activity listens for confirm and discard on each.
 */
package com.nornero.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.nornero.R;
import com.nornero.fragment.FragmentViewAllCity;
import com.nornero.fragment.FragmentViewServices;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.Constant;

public class CreateProfile extends AppCompatActivity implements FullScreenDialogFragment.OnConfirmListener, FullScreenDialogFragment.OnDiscardListener{

    /**
     * Holds whichever dialog was opened last, so onBackPressed can route Back to it while it is
     * added.
     */
    private FullScreenDialogFragment dialogFragment;
    private final String dialogTag = "dialog";
    private Context context;
    private UserClass userClass;

    /**
     * All values start empty so that validate rejects anything never filled in; city is set only
     * in onConfirm.
     */
    private String user_id="",city="",name="",email="",mobile="", profileType="";

    private ImageView img_back;
    private RadioGroup rdoProfileType;
    private RadioButton rdoFreelancer,rdoStudio;
    private EditText etName, etEmail, etMobileNo;
    private TextView tvLocation;
    private LinearLayout llSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);
        context = this;
        init();

        // Refreshes before reading so getUser reflects the stored data; with no stored user, the
        // fields stay blank and user_id stays empty.
        RealmController.with(this).refresh();
        userClass = RealmController.with(this).getUser();
        if (userClass!=null){
            user_id = userClass.getUser_id();
            etEmail.setText(userClass.getEmail_id());
            etMobileNo.setText(userClass.getMobile_no());
            // The stored business title prefills the name field, which validate later copies into
            // Constant.businessName.
            etName.setText(userClass.getBusiness_title());
        }
    }

    @Override
    public void onBackPressed() {
        // While a dialog is shown, Back is passed to it instead of closing this screen.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.onBackPressed();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    private void init() {
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rdoProfileType = findViewById(R.id.rdoProfileType);
        rdoFreelancer = findViewById(R.id.rdoFreelancer);
        rdoStudio = findViewById(R.id.rdoStudio);
        
        rdoProfileType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a code: freelancer gives "1" and studio gives "2";
                // any other checked id leaves profileType unchanged.
                if (rdoFreelancer.isChecked()) {
                    profileType = "1";
                }else if (rdoStudio.isChecked()) {
                    profileType = "2";
                }
            }
        });

        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etMobileNo = findViewById(R.id.etMobileNo);
        
        tvLocation = findViewById(R.id.tvLocation);
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCityFragment();
            }
        });

        llSubmit = findViewById(R.id.llSubmit);
        llSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    openCategoryFragment();
                }
            }
        });
    }

    /**
     * Checks profile type, name, email, mobile and city in that order and flags only the first
     * empty one; with name and email both empty, only the name field shows an error. Values are
     * not trimmed, so a single space passes.
     */
    private boolean validate() {
        name = etName.getText().toString();
        email = etEmail.getText().toString();
        mobile = etMobileNo.getText().toString();

        if (profileType.equals("")||profileType.isEmpty()) {
            Toast.makeText(context, "Select Profile Type First", Toast.LENGTH_SHORT).show();
            return false;
        } else if (name.equals("")||name.isEmpty()) {
            etName.setError("Invalid name");
            return false;
        } else if (email.equals("")||email.isEmpty()) {
            etEmail.setError("Invalid email");
            return false;
        } else if (mobile.equals("")||mobile.isEmpty()) {
            etMobileNo.setError("Invalid mobile number");
            return false;
        } else if (city.equals("")||city.isEmpty()) {
            tvLocation.setError("Invalid city");
            return false;
        }else {
            // The six values are copied together only after every check has passed.
            Constant.user_id = user_id;
            Constant.profileType = profileType;
            Constant.businessName = name;
            Constant.email = email;
            Constant.mobile = mobile;
            Constant.city = city;
            return true;
        }
    }

    private void openCategoryFragment() {
        // Set before the services dialog is built and shown.
        Constant.addproduct = true;
        //open full screen fragment code
        Bundle bundle = new Bundle();

        dialogFragment = new FullScreenDialogFragment.Builder(context)
                .setTitle("Select Services")
                .setConfirmButton("")
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(FragmentViewServices.class, bundle)
                .build();
        // Uses the same tag as the city dialog, and the field now points at this dialog.
        dialogFragment.show(getSupportFragmentManager(), dialogTag);
    }

    private void openCityFragment() {

        //open full screen fragment code
        Bundle bundle = new Bundle();

        dialogFragment = new FullScreenDialogFragment.Builder(context)
                .setTitle("Select City")
                .setConfirmButton("")
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(FragmentViewAllCity.class, bundle)
                .build();
        dialogFragment.show(getSupportFragmentManager(), dialogTag);
    }

    @Override
    public void onDiscard() {

    }

    @Override
    public void onConfirm(Bundle bundle) {
        // Handles both dialogs. A bundle with an "updated" key means the services step answered,
        // and only true closes this activity. Without that key, the city picker's result in
        // Constant is used.
        if (bundle.containsKey("updated")) {
            if (bundle.getBoolean("updated")) {
                finish();
            }
        }else if (Constant.selectedCityId.equals("")) {
            tvLocation.setText("Select City");
        }else {
            city = Constant.selectedCityId;
            tvLocation.setText(Constant.selectedCity);
            tvLocation.setError(null);
        }
    }
}
