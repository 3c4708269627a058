/*
 * Drives the login and main screens against the service replacement through the helpers in
 * WithService. The tests cover storing the session, checking form fields, showing server errors,
 * the recovery link and opening a plate's checklist or completed list. They also cover the
 * maintenance answer, which opens its screen in a new task, and the expired-session answer, which
 * logs out. Each test that sends a request waits for its progress dialog to close before
 * asserting.
 */
package global.ontrack.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import global.ontrack.checklist.activities.ChecklistActivity;
import global.ontrack.checklist.activities.CompletedChecklistsActivity;
import global.ontrack.checklist.activities.LoginActivity;
import global.ontrack.checklist.activities.MainActivity;
import global.ontrack.checklist.activities.MaintenanceActivity;
import global.ontrack.checklist.parameters.SharedPreferencesParameters;
import global.ontrack.preoperationalchecklist.managers.ChecklistManager;
import global.ontrack.utilsmodule.managers.SharedPreferencesManager;
import global.ontrack.utilsmodule.managers.WebServicesManager;

import org.junit.Test;

public class LoginTest extends WithService {

    @Test
    public void loginStoresTheSessionOpensTheMainScreenAndIsPrefilledNextTime() throws Exception {
        LoginActivity loginActivity = submitLogin("driver@ontrack.test", "secret");

        next(loginActivity, MainActivity.class);
        // The login screen finishes itself after opening the main screen.
        assertTrue(loginActivity.isFinishing());
        assertEquals("driver@ontrack.test", SharedPreferencesManager.getSharedPreference(SharedPreferencesParameters.USER_LOGIN));
        // The token kept in memory for requests must be the one stored in shared preferences.
        assertEquals(SharedPreferencesManager.getSharedPreference(SharedPreferencesParameters.SESSION_TOKEN), WebServicesManager.sessionToken);
        // A new login screen is expected to prefill the username stored at the last login.
        assertEquals("driver@ontrack.test", ((EditText) setup(LoginActivity.class).findViewById(R.id.et_username)).getText().toString());
    }

    @Test
    public void loginFormChecksItsFieldsBeforeSending() {
        LoginActivity loginActivity = setup(LoginActivity.class);
        EditText etUsername = loginActivity.findViewById(R.id.et_username);
        EditText etPassword = loginActivity.findViewById(R.id.et_password);

        // With empty fields, a click reports only the username. An alpha of 0.3 marks the button
        // as inactive while the form is incomplete.
        loginActivity.findViewById(R.id.b_login).performClick();
        assertEquals(string(R.string.blank_field), etUsername.getError().toString());
        assertEquals(0.3f, loginActivity.findViewById(R.id.b_login).getAlpha(), 0.001);

        // A username with an at sign must be a whole email address: one without a domain ending
        // gets the format error.
        type(loginActivity, R.id.et_username, "driver@ontrack");
        loginActivity.findViewById(R.id.b_login).performClick();
        assertEquals(string(R.string.wrong_email_format), etUsername.getError().toString());

        type(loginActivity, R.id.et_username, "driver@ontrack.test");
        loginActivity.findViewById(R.id.b_login).performClick();
        // The password is checked only once the username passes, so errors come one field at a
        // time.
        assertEquals(string(R.string.blank_field), etPassword.getError().toString());

        type(loginActivity, R.id.et_password, "secret");
        // Alpha goes back to 1 as soon as both fields are filled, without a click.
        assertEquals(1f, loginActivity.findViewById(R.id.b_login).getAlpha(), 0.001);

        // Masking with TYPE_MASK_VARIATION compares only the variation bits. The first click shows
        // the password as plain text, and the second hides it again.
        loginActivity.findViewById(R.id.iv_show_password).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, etPassword.getInputType() & InputType.TYPE_MASK_VARIATION);
        loginActivity.findViewById(R.id.iv_show_password).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, etPassword.getInputType() & InputType.TYPE_MASK_VARIATION);
    }

    @Test
    public void userWithoutAtIsSentAsIsAndWrongCredentialsShowTheServersMessage() throws Exception {
        // A username without an at sign skips the email check and is sent unchanged. The server's
        // refusal text is shown in the dialog, and no screen is started.
        LoginActivity loginActivity = submitLogin("driver", "secret");

        assertEquals("Wrong email or password", dialogMessage());
        assertNull(shadowOf(loginActivity).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordOpensTheRecoveryPage() {
        LoginActivity loginActivity = setup(LoginActivity.class);
        loginActivity.findViewById(R.id.tv_forgot_password).performClick();

        Intent intent = shadowOf(loginActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The recovery page hangs off the same base URL the service runs at.
        assertEquals(server.getBaseUrl() + "/forgot_password", intent.getDataString());
    }

    @Test
    public void mainScreenOpensThePlatesChecklist() throws Exception {
        MainActivity mainActivity = login();
        type(mainActivity, R.id.et_plate, "XYZ789");
        mainActivity.findViewById(R.id.b_checklist).performClick();
        awaitResponse();

        next(mainActivity, ChecklistActivity.class);
        // The plate, the seed's template for it and both flags must be set in the manager before
        // ChecklistActivity opens.
        assertEquals("XYZ789", ChecklistManager.getInstance().getCurrentPlate());
        assertEquals("Van check", ChecklistManager.getInstance().getCurrentChecklist().getName());
        assertTrue(ChecklistManager.getInstance().isAllowMaintenanceComments());
        assertTrue(ChecklistManager.getInstance().isEnableCpcOnMovement());
    }

    @Test
    public void mainScreenOpensThePlatesCompletedChecklists() throws Exception {
        MainActivity mainActivity = login();
        // A null placed in the completed list beforehand must be gone once the plate's list opens,
        // so rows from an earlier plate never stay.
        ChecklistManager.getInstance().getCompletedChecklists().add(null);
        type(mainActivity, R.id.et_plate, "ABC123");
        mainActivity.findViewById(R.id.b_completed_checklists).performClick();
        awaitResponse();

        next(mainActivity, CompletedChecklistsActivity.class);
        assertEquals("ABC123", ChecklistManager.getInstance().getCurrentPlate());
        assertTrue(ChecklistManager.getInstance().getCompletedChecklists().isEmpty());
    }

    @Test
    public void mainScreenRefusesAnEmptyOrUnknownPlate() throws Exception {
        MainActivity mainActivity = login();
        // An empty plate is refused on the screen itself, before any request, so there is nothing
        // to wait for.
        mainActivity.findViewById(R.id.b_checklist).performClick();
        assertEquals(string(R.string.blank_field), ((EditText) mainActivity.findViewById(R.id.et_plate)).getError().toString());

        type(mainActivity, R.id.et_plate, "NOPE");
        mainActivity.findViewById(R.id.b_checklist).performClick();
        awaitResponse();
        assertEquals("Unknown plate", dialogMessage());
        assertNull(shadowOf(mainActivity).getNextStartedActivity());
    }

    @Test
    public void maintenanceOpensTheMaintenanceScreenOnANewTask() throws Exception {
        // The server is switched to maintenance mode before login, so the login request itself
        // gets the maintenance answer.
        startServer(true);
        LoginActivity loginActivity = submitLogin("driver@ontrack.test", "secret");

        // peekNextStartedActivity leaves the intent in place, so next() can still take it
        // afterwards.
        Intent intent = shadowOf(loginActivity).peekNextStartedActivity();
        // The maintenance screen starts a new task and clears the old one, so no screen stays
        // behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        MaintenanceActivity maintenanceActivity = next(loginActivity, MaintenanceActivity.class);
        ViewGroup content = maintenanceActivity.findViewById(android.R.id.content);
        assertEquals(string(R.string.maintenance), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void expiredSessionLogsOutClosingTheScreensBehindTheLogin() throws Exception {
        MainActivity mainActivity = login();
        // Replacing the token makes the main screen's request be refused as an expired session.
        WebServicesManager.sessionToken = "expired";
        type(mainActivity, R.id.et_plate, "ABC123");
        mainActivity.findViewById(R.id.b_checklist).performClick();
        awaitResponse();

        assertEquals(string(R.string.session_expired), dialogMessage());
        // The main screen stays open until the dialog is accepted. Accepting then removes the
        // stored token and opens the login screen.
        assertFalse(mainActivity.isFinishing());
        clickDialog(R.id.b_accept);
        assertTrue(mainActivity.isFinishing());
        assertFalse(SharedPreferencesManager.hasSharedPreference(SharedPreferencesParameters.SESSION_TOKEN));
        next(mainActivity, LoginActivity.class);
    }
}
