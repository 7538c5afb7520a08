package com.nornero.activity;

import org.json.JSONObject;

/**
 * Edits the user's name: posts it alone to Constant.updateProfile and stores the answer in the
 * cached user.
 */
public class UserUpdateName extends UserUpdateField {

    @Override
    protected void initializeField() {
        showField("Update Name", "Full name", userClass.getName());
    }

    @Override
    protected void save() {
        // Same rule as FinalizeProfile: at least 3 characters.
        if (value.length() < 3) {
            etValue.setError("Invalid Name");
        } else {
            showProgressDialog("Saving name...");
            updateProfile("name");
        }
    }

    @Override
    protected void store(JSONObject result) {
        userClass.setName(result.optString("name"));
    }
}
