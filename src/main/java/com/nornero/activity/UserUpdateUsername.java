package com.nornero.activity;

import android.util.Log;

import com.android.volley.Response;
import com.nornero.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the user name: checks it is free with Constant.validateUsername, then posts it alone to
 * Constant.updateProfile and stores the answer in the cached user.
 */
public class UserUpdateUsername extends UserUpdateField {
    private static final String USERNAME_PATTERN = "^[a-z0-9._%+\\-]";

    @Override
    protected void initializeField() {
        showField("Update Username", "Username", userClass.getUsername());
    }

    @Override
    protected void save() {
        if (!validateUserName(value)) {
            etValue.setError("Enter a valid user name");
        } else {
            validateUsername();
        }
    }

    /**
     * Same rule as UserSocialSignup: 5 to 14 characters, no space and no "@".
     */
    public boolean validateUserName(String username) {
        return username.length() >= 5 && username.length() < 15 &&
                !username.contains(" ") && !username.contains("@") && !username.matches(USERNAME_PATTERN);
    }

    /**
     * Status 1 means the name is free and it is saved; 0 means it is taken.
     */
    private void validateUsername() {
        showProgressDialog("Checking username...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", value);
        params.put("user_id", user_id);
        post(Constant.validateUsername, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.optInt("status") == 1) {
                        updateProfile("username");
                    } else {
                        hideProgressDialog();
                        etValue.setError("Username already exist!");
                    }
                } catch (JSONException e) {
                    hideProgressDialog();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void store(JSONObject result) {
        userClass.setUsername(result.optString("username"));
    }
}
