package com.nornero.activity;

import android.text.InputType;

import com.nornero.fragment.FragmentVerifyNumber;
import com.nornero.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Changes the mobile number: requests the change with Constant.changeNumber (the server sends an
 * OTP to the new number), then opens the FragmentVerifyNumber dialog to enter it.
 */
public class UserUpdateNumber extends UserUpdateField {
    private static final String MOBILE_PATTERN = "^[6-9]\\d{9}$";

    @Override
    protected void initializeField() {
        etValue.setInputType(InputType.TYPE_CLASS_PHONE);
        showField("Update Mobile Number", "Mobile number", userClass.getMobile_no());
    }

    @Override
    protected void save() {
        if (!value.matches(MOBILE_PATTERN)) {
            etValue.setError("Enter a valid mobile no.");
        } else if (value.equals(userClass.getMobile_no())) {
            etValue.setError("Same mobile number not allow.");
        } else {
            changeNumber();
        }
    }

    /**
     * Status "2" asks for a change of a logged-in user's number, as FragmentVerifyNumber sends it.
     */
    private void changeNumber() {
        showProgressDialog("Update number...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("number", value);
        params.put("user_id", user_id);
        params.put("status", "2");
        send(Constant.changeNumber, params);
    }

    /**
     * The dialog shows the pending number when the status is "2".
     */
    @Override
    protected void store(JSONObject result) {
        userClass.setMobile_no(result.optString("mobile"));
        userClass.setChangeNumber(value);
        userClass.setIs_mobile_verified("2");
    }

    /**
     * Opens the dialog that verifies the OTP and stores the new number; its listener is called on
     * success.
     */
    @Override
    protected void stored() {
        FragmentVerifyNumber verifyNumber = new FragmentVerifyNumber(new FragmentVerifyNumber.DismissListener() {
            @Override
            public void onDismiss(Boolean flag) {
                finish();
            }
        });
        verifyNumber.show(getSupportFragmentManager(), "Dialog Fragment");
    }
}
