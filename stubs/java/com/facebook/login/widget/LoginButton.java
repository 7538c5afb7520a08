// Stand-in for the Facebook SDK's LoginButton: a plain button labelled for Facebook login.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.List;

public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Continue with Facebook");
    }

    /**
     * The stand-in button starts no login itself, so the permissions are not used.
     */
    public void setReadPermissions(List<String> permissions) {
    }
}
