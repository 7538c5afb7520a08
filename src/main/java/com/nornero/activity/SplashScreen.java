package com.nornero.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nornero.utils.Session;

/**
 * Launcher: counts the launch, then opens HomeScreen for a returning user (logged in, a start
 * screen set, or a location saved after skipping login) and UserLogin on a fresh install.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Session session = new Session(this);
        session.set_launch_cnt(session.get_launch_cnt() + 1);

        boolean returning = session.isLoggedIn() || !session.getStartScreen().isEmpty()
                || session.isLocationSave();
        startActivity(new Intent(this, returning ? HomeScreen.class : UserLogin.class));
        finish();
    }
}
