/*
 * Walks the app from SplashScreen under Robolectric and prints each screen's text as it is
 * reached. show settles the looper and answers any host request the screen started for a result.
 * It then opens the next screen started with an explicit class, or else prints the visible texts
 * and the latest toast. run applies the steps from the nornero.steps property to whichever screen
 * show left in the screen field, so each step acts on the screen the one before it reached.
 */
package com.nornero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.libraries.places.widget.Autocomplete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Starts the app from its launcher under Robolectric (the host) against the backend named by
 * -Dnornero.api, does the host's part (allows asked permissions; answers the sign-in and place
 * pickers with a stand-in account and city), follows the steps in -Dnornero.steps ("id" clicks, "id=text" types; comma
 * separated) and prints what each screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Action and extras of the platform's runtime permission request. hostAnswer matches this
     * action and returns the asked names with a granted result for each.
     */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /**
     * The screen the steps act on; show updates it for each screen it reaches.
     */
    private Activity screen;

    @Test
    public void run() throws Exception {
        show(Robolectric.buildActivity(com.nornero.activity.SplashScreen.class).setup().get());
        for (String step : System.getProperty("nornero.steps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            // Splits on the first '=' only, so typed text may itself contain '='. For "etOTP=1234"
            // the view etOTP gets 1234, while a bare "linearGoToCity" is clicked.
            String[] s = step.split("=", 2);
            int id = screen.getResources().getIdentifier(s[0], "id", screen.getPackageName());
            if (s.length == 2) {
                ((TextView) screen.findViewById(id)).setText(s[1]);
            } else {
                System.out.println("> click " + s[0]);
                screen.findViewById(id).performClick();
                // Only clicks call show, since typing starts no screen here.
                show(screen);
            }
        }
    }

    /** Settles the screen, answers host requests, follows a newly started screen and prints it. */
    private void show(Activity a) throws Exception {
        screen = a;
        settle();
        ShadowActivity shadow = shadowOf(a);
        // A request without a component goes to the host. It is answered with RESULT_OK, and the
        // same screen is shown again to handle anything it starts next.
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        if (forResult != null && forResult.intent.getComponent() == null) {
            shadow.receiveResult(forResult.intent, Activity.RESULT_OK, hostAnswer(a, forResult.intent));
            show(a);
            return;
        } else if (forResult != null) {
            // An explicit screen started for a result is opened like a plain start.
            open(forResult.intent);
            return;
        }
        Intent started = shadow.getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            open(started);
            return;
        }
        System.out.println("== " + a.getClass().getSimpleName() + " ==");
        System.out.print(AppTest.texts(a.getWindow().getDecorView()));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private void open(Intent intent) throws Exception {
        // The class is built with the same intent, so its extras reach the new screen.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        show(Robolectric.buildActivity(c, intent).setup().get());
    }

    /** What the host's permission dialog (the user taps "Allow"), sign-in and place services would hand back. */
    private static Intent hostAnswer(Activity a, Intent request) {
        String action = request.getAction();
        Intent data = new Intent();
        if (PERMISSIONS.equals(action)) {
            String[] names = request.getStringArrayExtra(PERMISSION_NAMES);
            // Every asked permission is granted, both in the shadow application and in the
            // returned results array.
            int[] results = new int[names.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            shadowOf(a.getApplication()).grantPermissions(names);
            data.putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results);
        } else if (GoogleSignInApi.ACTION_SIGN_IN.equals(action)) {
            data.putExtra(GoogleSignInAccount.EXTRA_ID, "g-1001")
                    .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Stand In")
                    .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "stand.in@example.com");
        } else if (LoginManager.ACTION_LOGIN.equals(action)) {
            data.putExtra(CallbackManager.EXTRA_TOKEN, "fb-token").putExtra(CallbackManager.EXTRA_ID, "fb-1001")
                    .putExtra(CallbackManager.EXTRA_NAME, "Stand In").putExtra(CallbackManager.EXTRA_EMAIL, "stand.in@example.com");
        } else {
            // Any other action gets the place answer for Mumbai.
            data.putExtra(Autocomplete.EXTRA_ID, "mumbai").putExtra(Autocomplete.EXTRA_NAME, "Mumbai")
                    .putExtra(Autocomplete.EXTRA_ADDRESS, "Mumbai, Maharashtra, India")
                    .putExtra(Autocomplete.EXTRA_LAT, 19.0760).putExtra(Autocomplete.EXTRA_LNG, 72.8777);
        }
        return data;
    }

    private static void settle() throws InterruptedException {
        // Fifty rounds of idling plus a 30 ms sleep give background answers about 1.5 seconds to
        // land.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }
}
