/*
 * Shows the sign-in form, checks the entered username and password, and posts them to the login
 * service. A 201 Created reply stores the username and returned session token in shared
 * preferences, sets the token on WebServicesManager for later requests, and replaces this screen
 * with MainActivity. The activity is its own TextWatcher on both fields, dimming the login button
 * until both hold text. A saved username is filled in again on the next launch, and the
 * forgot-password link opens a web page in the browser.
 */
package global.ontrack.checklist.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import global.ontrack.checklist.R;
import global.ontrack.checklist.managers.ApplicationManager;
import global.ontrack.checklist.managers.URLManager;
import global.ontrack.checklist.parameters.SharedPreferencesParameters;
import global.ontrack.checklist.utils.Dialogs;
import global.ontrack.utilsmodule.Operations;
import global.ontrack.utilsmodule.managers.SharedPreferencesManager;
import global.ontrack.utilsmodule.managers.WebServiceResponse;
import global.ontrack.utilsmodule.managers.WebServicesManager;
import global.ontrack.utilsmodule.managers.WebServicesOptions;
import global.ontrack.utilsmodule.parameters.KeyParameters;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class LoginActivity extends AppCompatActivity implements TextWatcher {

    private EditText etUsername;
    private EditText etPassword;
    private Button bLogin;
    private ImageView ivShowPassword;
    /**
     * Starts false, so the password field begins masked; showPassword reads the old value and then
     * flips it.
     */
    private boolean showingPassword;

    /**
     * Activity life cycle start
     *
     * @param savedInstanceState saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        /*Hide action bar*/
        getSupportActionBar().hide();

        /* Load activity views */
        this.loadActivity();

    }

    /**
     * Initialize views
     */
    private void loadActivity(){

        /*Username*/
        etUsername = findViewById(R.id.et_username);
        // Both fields share this activity as their watcher, so editing either one updates the
        // login button's alpha.
        etUsername.addTextChangedListener(this);

        /*Password*/
        etPassword = findViewById(R.id.et_password);
        etPassword.addTextChangedListener(this);

        /*Login button*/
        bLogin = findViewById(R.id.b_login);
        bLogin.setOnClickListener(view -> login());

        /*Forgot password*/
        TextView tvForgotPassword = findViewById(R.id.tv_forgot_password);
        tvForgotPassword.setOnClickListener(view -> forgotPassword());

        /*Show password*/
        ivShowPassword = findViewById(R.id.iv_show_password);
        ivShowPassword.setOnClickListener(view -> showPassword());

        /* User */
        if (SharedPreferencesManager.hasSharedPreference(SharedPreferencesParameters.USER_LOGIN))
            etUsername.setText(SharedPreferencesManager.getSharedPreference(SharedPreferencesParameters.USER_LOGIN));

    }

    /**
     * Login into the app
     */
    private void login(){

        String user = etUsername.getText().toString();
        String password = etPassword.getText().toString();

        // The checks run in order and stop at the first failure. An empty username, a username
        // with "@" that is not a valid email, and an empty password each set an error on their
        // field instead of sending a request.
        if (!user.isEmpty()) {

            // Usernames without "@" skip the email check, so non-email logins go through; only
            // values that look like an email must pass isEmailValid.
            if (!etUsername.getText().toString().contains("@") || Operations.isEmailValid(etUsername.getText().toString())) {

                if (!password.isEmpty()) {

                    /*Web service request*/
                    WebServicesOptions webServicesOptions = new WebServicesOptions(
                            getString(R.string.url_login, URLManager.getBase(), URLManager.REPOSITORY),
                            false, new WebServicesManager.WebServiceResponseListener() {
                        @Override
                        public void onResponse(WebServiceResponse webServiceResponse) {

                            // Success here is 201 Created, not 200. Any other code that reaches
                            // onResponse is shown through showWebServiceError.
                            if (webServiceResponse.getResponseCode() == HttpURLConnection.HTTP_CREATED){

                                try {

                                    JSONObject jsonResponse = new JSONObject(webServiceResponse.getData());
                                    // The username is read from the field again when the reply
                                    // arrives, not taken from the value checked before sending.
                                    SharedPreferencesManager.setSharedPreference(SharedPreferencesParameters.USER_LOGIN, etUsername.getText().toString());
                                    SharedPreferencesManager.setSharedPreference(SharedPreferencesParameters.SESSION_TOKEN, Operations.getString(jsonResponse, KeyParameters.User.TOKEN_KEY.getValue()));
                                    // The in-memory token is read back from preferences, so it
                                    // matches what was just saved for later launches.
                                    WebServicesManager.sessionToken = SharedPreferencesManager.getSharedPreference(SharedPreferencesParameters.SESSION_TOKEN);

                                    /*Start activity*/
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));

                                    /*Finish activity*/
                                    finish();

                                } catch (JSONException ignored) {}

                            } else Dialogs.showWebServiceError(LoginActivity.this, webServiceResponse, null);
                        }

                        @Override
                        public void onTimeOutException(Exception e) {

                            /*Requests times out error*/
                            Dialogs.showOneOptionDialog(LoginActivity.this, getString(R.string.ontrack_says),
                                    getString(R.string.connection_error), getString(R.string.accept), null);
                        }

                        @Override
                        public void onNetworkException(Exception e) {

                            /*Network connection error*/
                            Dialogs.showOneOptionDialog(LoginActivity.this, getString(R.string.ontrack_says),
                                    getString(R.string.connection_error), getString(R.string.accept), null);
                        }

                        @Override
                        public void onInternalServerError(WebServiceResponse webServiceResponse) {

                            /*Error 500*/
                            Dialogs.showOneOptionDialog(LoginActivity.this, getString(R.string.ontrack_says),
                                    getString(R.string.something_went_wrong), getString(R.string.accept), null);
                        }

                        @Override
                        public void onUnauthorizedError(WebServiceResponse webServiceResponse) {

                            // An unauthorized reply at login is shown as an ordinary service
                            // error, without the logout used on other screens.
                            Dialogs.showWebServiceError(LoginActivity.this, webServiceResponse, null);
                        }

                        @Override
                        public void onMaintenance(WebServiceResponse webServiceResponse) {

                            ApplicationManager.onMaintenance(LoginActivity.this);
                        }
                    });

                    webServicesOptions.context = this;
                    webServicesOptions.message = getString(R.string.loading);
                    webServicesOptions.addKeyValue(KeyParameters.General.EMAIL_KEY.getValue(), etUsername.getText().toString());
                    webServicesOptions.addKeyValue(KeyParameters.General.PASSWORD_KEY.getValue(), etPassword.getText().toString());
                    // Credentials are sent with a POST, as email and password fields, with a
                    // loading message shown on this activity.
                    WebServicesManager.post(webServicesOptions);

                } else etPassword.setError(getString(R.string.blank_field));

            } else etUsername.setError(getString(R.string.wrong_email_format));

        } else etUsername.setError(getString(R.string.blank_field));
    }

    /**
     * Toggle password visibility
     */
    private void showPassword(){

        // Example from the initial false: the icon switches to hide_password and the input type
        // becomes a visible email-style text, then the flag turns true. The next tap sets the
        // masked password type again.
        ivShowPassword.setImageDrawable(ContextCompat.getDrawable(this, showingPassword ? R.drawable.show_password : R.drawable.hide_password));
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | (showingPassword ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
        showingPassword = !showingPassword;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // The button is only dimmed, never disabled. Tapping it with a field empty still calls
        // login, which sets a blank-field error.
        bLogin.setAlpha(!etUsername.getText().toString().isEmpty() && !etPassword.getText().toString().isEmpty() ? 1 : 0.3f);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Forgot password handler
     */
    private void forgotPassword(){

        // The base URL is put into the forgot-password address string, and the page opens in an
        // external viewer.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_forgot_password, URLManager.getBase()))));
    }

}
