/*
 * Checks the launch path. With nothing stored the app opens login, where one back press only warns
 * with a toast. Once the session's start screen is HomeScreen, a launch opens home with five
 * bottom tabs, and a guest there is sent to login from the profile tab.
 */
package com.nornero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nornero.activity.HomeScreen;
import com.nornero.activity.UserLogin;
import com.roughike.bottombar.BottomBar;
import com.nornero.utils.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void freshInstallOpensLoginThenHomeOnceTheSessionNamesIt() throws Exception {
        Activity first = launch();
        assertTrue(first instanceof UserLogin);
        first.onBackPressed();
        assertFalse(first.isFinishing());
        assertEquals("Press once again to exit...", toast());

        new Session(first).setStartScreen("HomeScreen");
        Activity again = launch();
        assertTrue(again instanceof HomeScreen);
        assertEquals(5, ((BottomBar) again.findViewById(R.id.bottomBar)).getTabCount());
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("Camera"));
        // The app was launched twice in this test, so the stored launch count must be 2.
        assertEquals(2, new Session(again).get_launch_cnt());
    }

    @Test
    public void profileTabAsksAGuestToLogIn() throws Exception {
        new Session(RuntimeEnvironment.getApplication()).setStartScreen("HomeScreen");
        Activity home = launch();
        click(home, R.id.tabProfile);
        assertTrue(texts(home.getWindow().getDecorView()).contains("Log in to see your profile"));
        click(home, R.id.btnLogin);
        assertTrue(next(home) instanceof UserLogin);
    }
}
