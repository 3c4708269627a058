/*
 * Holds one StubServer per test, rebuilt from the seed before each test and stopped after it, and
 * publishes its base URL as a system property. Requests run on other threads, so awaitResponse and
 * waitUntil keep running the main looper until the last progress dialog closes or a condition
 * holds. The activity helpers build screens in Robolectric and take each started intent once. The
 * dialog helpers read and click the topmost shown dialog. submitLogin and login chain these
 * helpers into a complete login.
 */
package global.ontrack.checklist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import global.ontrack.checklist.activities.LoginActivity;
import global.ontrack.checklist.activities.MainActivity;

import global.ontrack.utilsmodule.managers.WebServicesManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Runs each test against the web service replacement, started in-process on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithService {

    /**
     * Replaced by every startServer call and stopped after each test.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Each test begins with a server in normal mode. Tests call startServer(true) to switch to
        // maintenance mode.
        startServer(false);
    }

    protected void startServer(boolean maintenance) throws Exception {
        startServer(StubServer.readSeed("stubs/server/seed.json"), maintenance);
    }

    protected void startServer(JSONObject seed, boolean maintenance) throws Exception {
        // The previous server is stopped first, so switching mode mid-test leaves only one server
        // running.
        if (server != null)
            server.stop();
        server = new StubServer(seed, maintenance);
        server.start(0);
        // Set before any activity is built and cleared in stopServer.
        System.setProperty("ontrack.base.url", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("ontrack.base.url");
    }

    /** Waits for the request just started: its progress dialog closes once the listener ran. */
    protected static void awaitResponse() throws InterruptedException {
        // Takes the last ProgressDialog shown, which belongs to the latest request. A
        // ProgressDialog must have been shown before the call, or request is null.
        Dialog progress = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof ProgressDialog)
                progress = dialog;
        Dialog request = progress;
        waitUntil(() -> !request.isShowing());
        // The main looper runs once more after the dialog closes, so work posted by the listener
        // is done before asserting.
        idle();
    }

    /** Runs the main looper until the condition holds, as answers arrive from other threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds, checking every 5 ms. Each check runs the main looper so
        // answers posted from other threads are handled.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            Thread.sleep(5);
            idle();
        }
    }

    /** Asks the service directly, with the app's session, to see what the app sent. */
    protected JSONObject serviceGet(String pathAndQuery) throws Exception {
        // Sends the app's current token, so the service answers as it would to the app.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + pathAndQuery).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + WebServicesManager.sessionToken);
        // HttpURLConnection throws on an error status, so a refused request fails the test instead
        // of returning JSON.
        try (InputStream inputStream = connection.getInputStream()) {
            return new JSONObject(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T setup(Class<T> activityClass) {
        // setup takes the activity through create, start and resume to a visible state.
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** Starts the activity that the given one started last, which must be of the given class. */
    protected static <T extends Activity> ActivityController<T> start(Activity from, Class<T> activityClass) {
        // getNextStartedActivity removes the intent, so each started activity can be taken only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The message is the intent itself, so a failure shows what was started instead, or null.
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().equals(activityClass.getName()));
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    protected static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        return start(from, activityClass).get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The dialog on top. */
    protected static Dialog shownDialog() {
        // Searches from the last shown dialog back, skipping dismissed ones, and gives null when
        // none is showing.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i).isShowing())
                return dialogs.get(i);
        return null;
    }

    protected static String dialogMessage() {
        // Expects a dialog to be showing whose layout has tv_message.
        return ((TextView) shownDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    protected static void clickDialog(int buttonId) {
        shownDialog().findViewById(buttonId).performClick();
        // The looper runs after the click so the button's action takes effect before the caller
        // asserts.
        idle();
    }

    /** Sends the login form of a new login screen and waits for the answer. */
    protected static LoginActivity submitLogin(String username, String password) throws InterruptedException {
        LoginActivity loginActivity = setup(LoginActivity.class);
        type(loginActivity, R.id.et_username, username);
        type(loginActivity, R.id.et_password, password);
        loginActivity.findViewById(R.id.b_login).performClick();
        awaitResponse();
        return loginActivity;
    }

    /** Logs in as the seed's driver through the login screen and gives the main screen. */
    protected static MainActivity login() throws InterruptedException {
        // Uses the seed driver's credentials and fails unless the login screen opened
        // MainActivity.
        return next(submitLogin("driver@ontrack.test", "secret"), MainActivity.class);
    }
}
