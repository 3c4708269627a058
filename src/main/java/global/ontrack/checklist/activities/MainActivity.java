/*
 * Takes a plate typed by the user and, from one of two buttons, asks the web service either for
 * that plate's checklist template or for the first page of its completed checklists. Each request
 * has its own onResponse. On HTTP 200 it parses the body, stores what it read in the
 * ChecklistManager singleton and only then starts the next screen, so that screen finds the shared
 * state already filled. Timeouts, network failures, server errors, expired sessions and
 * maintenance go to the shared ResponseListener, which shows a dialog or hands the case to
 * ApplicationManager.
 */
package global.ontrack.checklist.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import global.ontrack.checklist.R;
import global.ontrack.checklist.managers.ApplicationManager;
import global.ontrack.checklist.managers.URLManager;
import global.ontrack.checklist.parameters.GeneralParameters;
import global.ontrack.checklist.utils.Dialogs;
import global.ontrack.preoperationalchecklist.entities.Checklist;
import global.ontrack.preoperationalchecklist.entities.CompletedChecklistSummary;
import global.ontrack.preoperationalchecklist.managers.ChecklistManager;
import global.ontrack.utilsmodule.managers.WebServiceResponse;
import global.ontrack.utilsmodule.managers.WebServicesManager;
import global.ontrack.utilsmodule.managers.WebServicesOptions;
import global.ontrack.utilsmodule.parameters.KeyParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Screen after the login: for a plate, opens a new checklist or the completed checklists
 */
public class MainActivity extends BaseActivity {

    /**
     * Set once in onCreate and read by both loaders; the text in this field is the only user input
     * of either request.
     */
    private EditText etPlate;

    /**
     * Activity life cycle start
     *
     * @param savedInstanceState saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        etPlate = findViewById(R.id.et_plate);
        findViewById(R.id.b_checklist).setOnClickListener(view -> loadChecklist());
        findViewById(R.id.b_completed_checklists).setOnClickListener(view -> loadCompletedChecklists());
    }

    /**
     * Load the checklist template of the plate and open it
     */
    private void loadChecklist(){

        // The text is taken exactly as typed and only an empty string is refused, so a plate of
        // spaces such as "  " passes and is sent.
        String plate = etPlate.getText().toString();

        if (!plate.isEmpty()) {

            /*Web service request*/
            WebServicesOptions webServicesOptions = new WebServicesOptions(
                    getString(R.string.url_get_checklist, URLManager.getBase(), URLManager.REPOSITORY),
                    true, new ResponseListener() {
                // Runs when the request completes; a 200 opens the checklist, and any other status
                // that reaches this method is handed to Dialogs.showWebServiceError.
                @Override
                public void onResponse(WebServiceResponse webServiceResponse) {

                    if (webServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK){

                        try {

                            // The body must be a JSON object whose data key holds an object; a
                            // non-JSON body or a missing key throws JSONException, only the stack
                            // trace is printed, and no screen opens.
                            JSONObject data = new JSONObject(webServiceResponse.getData())
                                    .getJSONObject(KeyParameters.General.DATA_KEY.getValue());

                            // The order matters when parsing fails: the plate is stored first, so
                            // if the template or either boolean is missing, the manager keeps the
                            // new plate, and maybe the new checklist, while ChecklistActivity
                            // never starts.
                            ChecklistManager.getInstance().setCurrentPlate(plate);
                            ChecklistManager.getInstance().setCurrentChecklist(new Checklist(data.getJSONObject("preoperation_checklist")));
                            ChecklistManager.getInstance().setAllowMaintenanceComments(data.getBoolean("allow_maintenance_comments"));
                            ChecklistManager.getInstance().setEnableCpcOnMovement(data.getBoolean("enable_cpc_on_movement"));

                            /*Start activity*/
                            startActivity(new Intent(MainActivity.this, ChecklistActivity.class));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else Dialogs.showWebServiceError(MainActivity.this, webServiceResponse, null);
                }
            });

            // The activity goes in as context and the loading text as message before the GET is
            // sent, and the plate is the only query value.
            webServicesOptions.context = this;
            webServicesOptions.message = getString(R.string.loading);
            webServicesOptions.addKeyValue(KeyParameters.Vehicle.PLATE_KEY.getValue(), plate);
            WebServicesManager.get(webServicesOptions);

        } else etPlate.setError(getString(R.string.blank_field));
    }

    /**
     * Load the first page of the plate's completed checklists and open the list
     */
    private void loadCompletedChecklists(){

        String plate = etPlate.getText().toString();

        if (!plate.isEmpty()) {

            /*Web service request*/
            WebServicesOptions webServicesOptions = new WebServicesOptions(
                    getString(R.string.url_get_completed_checklists, URLManager.getBase(), URLManager.REPOSITORY),
                    true, new ResponseListener() {
                @Override
                public void onResponse(WebServiceResponse webServiceResponse) {

                    if (webServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK){

                        try {

                            // Expects data to hold an array under the completed checklists key; an
                            // empty array is valid and opens the list screen with no entries.
                            JSONArray jsonCompletedChecklists = new JSONObject(webServiceResponse.getData())
                                    .getJSONObject(KeyParameters.General.DATA_KEY.getValue())
                                    .getJSONArray(KeyParameters.CompletedPreoperationChecklist.COMPLETED_PREOPERATION_CHECKLISTS_KEY.getValue());

                            // Every summary is parsed before the manager is touched, so a bad
                            // element throws out of the loop and leaves the stored plate and list
                            // as they were.
                            ArrayList<CompletedChecklistSummary> completedChecklists = new ArrayList<>();
                            for (int i = 0; i < jsonCompletedChecklists.length(); i++)
                                completedChecklists.add(new CompletedChecklistSummary(jsonCompletedChecklists.getJSONObject(i)));

                            ChecklistManager.getInstance().setCurrentPlate(plate);
                            ChecklistManager.getInstance().setCompletedChecklists(completedChecklists);

                            /*Start activity*/
                            startActivity(new Intent(MainActivity.this, CompletedChecklistsActivity.class));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else Dialogs.showWebServiceError(MainActivity.this, webServiceResponse, null);
                }
            });

            webServicesOptions.context = this;
            webServicesOptions.message = getString(R.string.loading);
            // Here the plate is sent under the FK_VEHICLE key, not the plate key that the template
            // request uses.
            webServicesOptions.addKeyValue(KeyParameters.Vehicle.FK_VEHICLE.getValue(), plate);
            // Only page 1 is requested, sized by GeneralParameters.COMPLETED_CHECKLISTS_PAGE_SIZE.
            webServicesOptions.addKeyValue(KeyParameters.General.PAGE_KEY.getValue(), "1");
            webServicesOptions.addKeyValue(KeyParameters.General.PAGE_SIZE_KEY.getValue(), GeneralParameters.COMPLETED_CHECKLISTS_PAGE_SIZE);
            // The sort value is the two keys joined with no separator: the descending marker
            // followed by the date key.
            webServicesOptions.addKeyValue(KeyParameters.General.SORT_KEY.getValue(), KeyParameters.General.DESC_KEY.getValue() +
                    KeyParameters.General.DATE_KEY.getValue());
            WebServicesManager.get(webServicesOptions);

        } else etPlate.setError(getString(R.string.blank_field));
    }

    /**
     * Handles the failures of this screen's requests
     */
    private abstract class ResponseListener implements WebServicesManager.WebServiceResponseListener {

        /**
         * A timeout and a network failure show the same connection error text, so the dialog
         * doesn't tell them apart.
         */
        @Override
        public void onTimeOutException(Exception e) {

            /*Requests times out error*/
            Dialogs.showOneOptionDialog(MainActivity.this, getString(R.string.ontrack_says),
                    getString(R.string.connection_error), getString(R.string.accept), null);
        }

        @Override
        public void onNetworkException(Exception e) {

            /*Network connection error*/
            Dialogs.showOneOptionDialog(MainActivity.this, getString(R.string.ontrack_says),
                    getString(R.string.connection_error), getString(R.string.accept), null);
        }

        /**
         * A 500 shows a generic message and ignores the body, unlike the non-200 path in
         * onResponse, which passes the response to showWebServiceError.
         */
        @Override
        public void onInternalServerError(WebServiceResponse webServiceResponse) {

            /*Error 500*/
            Dialogs.showOneOptionDialog(MainActivity.this, getString(R.string.ontrack_says),
                    getString(R.string.something_went_wrong), getString(R.string.accept), null);
        }

        /**
         * For a 401 and for maintenance the next step is left to ApplicationManager with this
         * activity, and no dialog is opened here.
         */
        @Override
        public void onUnauthorizedError(WebServiceResponse webServiceResponse) {

            ApplicationManager.invalidSession(MainActivity.this);
        }

        @Override
        public void onMaintenance(WebServiceResponse webServiceResponse) {

            ApplicationManager.onMaintenance(MainActivity.this);
        }
    }
}
