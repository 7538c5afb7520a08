package com.nornero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.RequestQueue;
import com.nornero.utils.AppController;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.nornero.utils.Constant;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import nornero.server.Server;

/** Runs the app under Robolectric against the backend stand-in, started in-process with fresh seed data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static int port;
    private static final Map<Field, Object> SCREEN_STATE = new HashMap<>();
    protected Server server;

    @Before
    public void startServer() throws Exception {
        if (port == 0) {
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            System.setProperty("nornero.api", "http://localhost:" + port + "/");
        }
        server = Server.start(port);
        resetScreenState();
    }

    /** Puts Constant's shared screen state back as the app starts with it (statics outlive a test). */
    @SuppressWarnings("unchecked")
    private static void resetScreenState() throws Exception {
        for (Field f : Constant.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                continue;
            }
            Object v = f.get(null);
            if (!SCREEN_STATE.containsKey(f)) {
                SCREEN_STATE.put(f, v instanceof List ? new ArrayList<>((List<Object>) v) : v);
            } else if (v instanceof List) {
                ((List<Object>) v).clear();
                ((List<Object>) v).addAll((List<Object>) SCREEN_STATE.get(f));
            } else {
                f.set(null, SCREEN_STATE.get(f));
            }
        }
    }

    /** Stops the app's Volley queue, so that no answer of this test reaches the next one, then the server. */
    @After
    public void stopServer() throws Exception {
        Field queue = AppController.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        RequestQueue q = (RequestQueue) queue.get(AppController.getInstance());
        if (q != null) {
            q.cancelAll(request -> true);
            q.stop();
        }
        server.stop();
        PayUmoneyFlowManager.testPaid = false;
    }

    /** Lets the main looper run until the condition holds (Volley answers on its own threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the screen that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Starts the app from its launcher and follows the screens it opens. */
    protected static Activity launch() throws Exception {
        return next(Robolectric.buildActivity(com.nornero.activity.SplashScreen.class).setup().get());
    }

    /** Logs in from the app's start through UserLogin, as a user would, and returns the screen it opens. */
    protected static Activity login(String id, String password) throws Exception {
        Activity login = launch();
        type(login, R.id.et_login_email, id);
        type(login, R.id.et_login_password, password);
        click(login, R.id.linearGoToCity);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** Posts a form to the server as the app does (key, value, ...) and returns its answer. */
    protected static String post(String endpoint, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.BaseURL + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(Constant.credentials.getBytes()));
        c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last shown dialog that holds the view (a progress dialog may have opened after it). */
    protected static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(id) != null) {
                found = d;
            }
        }
        return found;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a screen shows, in view order. */
    protected static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
