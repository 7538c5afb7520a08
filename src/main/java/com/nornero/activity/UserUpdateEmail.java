/*
 * E-mail screen on UserUpdateField. It checks the new address against its pattern, refuses an
 * unchanged one, and posts it with the userId through the shared post. Its own Answer writes the
 * result instead of going through send and store, so the message is toasted only on success and
 * shown as a field error otherwise.
 */
package com.nornero.activity;

import android.text.InputType;
import android.widget.Toast;

import com.nornero.utils.Constant;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the e-mail through Constant.updateEmail as FragmentVerifyEmail does; the server keeps
 * the new address pending until its verification link is opened.
 */
public class UserUpdateEmail extends UserUpdateField {
    private static final String EMAIL_PATTERN = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$";

    @Override
    protected void initializeField() {
        etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        showField("Update Email", "Email", userClass.getEmail_id());
    }

    @Override
    protected void save() {
        if (!Pattern.compile(EMAIL_PATTERN).matcher(value).matches()) {
            etValue.setError("Enter a valid email");
        } else if (value.equals(userClass.getEmail_id())) {
            etValue.setError("Same email not allow.");
        } else {
            updateEmail();
        }
    }

    private void updateEmail() {
        showProgressDialog("Please wait..");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", user_id);
        params.put("email_id", value);
        // Answer and post handle a parse failure or a network error; neither path touches the
        // stored user.
        post(Constant.updateEmail, params, new Answer() {
            @Override
            void onAnswer(JSONObject jObj) throws JSONException {
                int status = jObj.optInt("status");
                String message = jObj.optString("message");
                if (status == 1) {
                    JSONObject result = jObj.getJSONObject("result");
                    // email_id takes the address the server returns, while changeEmail keeps the
                    // typed one.
                    realm.beginTransaction();
                    userClass.setEmail_id(result.optString("email"));
                    userClass.setIs_email_id_verified(result.optString("is_email_id_verified"));
                    userClass.setChangeEmail(value);
                    realm.commitTransaction();
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    // The screen closes only on status 1; otherwise it stays open with the message
                    // on the field.
                    finish();
                } else {
                    etValue.setError(message);
                }
            }
        });
    }
}
