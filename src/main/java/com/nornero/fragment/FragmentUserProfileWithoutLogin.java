/*
 * Shows the logged-out Profile tab's login prompt, whose button records HomeScreen as the start
 * screen in Session and then opens UserLogin.
 */
package com.nornero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nornero.R;
import com.nornero.activity.UserLogin;
import com.nornero.utils.Session;

/**
 * The Profile tab while logged out: a short text and a button that opens UserLogin, which
 * returns to HomeScreen.
 */
public class FragmentUserProfileWithoutLogin extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_profile_login, container, false);
        rootView.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before startActivity so the value is already in place when UserLogin is
                // launched.
                new Session(getActivity()).setStartScreen("HomeScreen");
                startActivity(new Intent(getActivity(), UserLogin.class));
            }
        });
        return rootView;
    }
}
