// Stand-in for Google Play services' SignInButton: a plain button labelled for Google sign-in.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.android.gms.common.api.Scope;

public class SignInButton extends Button {

    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Google");
    }

    /**
     * The stand-in has a single size.
     */
    public void setSize(int size) {
    }

    /**
     * The scopes only change the look of the real button.
     */
    public void setScopes(Scope[] scopes) {
    }
}
