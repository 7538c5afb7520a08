// Stand-in for the Facebook SDK's CallbackManager: turns the login screen's result into the login callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {

    /** Extras of the login result: the token and the user's id, full name and e-mail. */
    public static final String EXTRA_TOKEN = "com.facebook.TOKEN";
    public static final String EXTRA_ID = "com.facebook.ID";
    public static final String EXTRA_NAME = "com.facebook.NAME";
    public static final String EXTRA_EMAIL = "com.facebook.EMAIL";

    private FacebookCallback<LoginResult> loginCallback;

    /**
     * Makes callback managers.
     */
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Called by LoginManager.registerCallback.
     */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * Handles a login result: cancelled, failed (no token) or successful; other results are not ours.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (data == null || data.getStringExtra(EXTRA_TOKEN) == null) {
            loginCallback.onError(new FacebookException("Login returned no access token"));
        } else {
            AccessToken token = new AccessToken(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME),
                    data.getStringExtra(EXTRA_EMAIL));
            AccessToken.setCurrentAccessToken(token);
            loginCallback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
