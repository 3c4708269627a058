/*
 * Shows the completed checklists as a paged list that grows as the user scrolls, and opens one in
 * full when it is tapped. The screen and the data live apart: refresh appends summaries to the
 * list held by the ChecklistManager singleton and then notifies the RecyclerView adapter, while
 * page and keepLoading track how far paging has got. Reaching the end of the list calls refresh,
 * which asks for the next page and stops once the server's total count is reached. A tap fetches
 * that checklist's detail by id, attaches it to its summary, stores the summary as the manager's
 * current one and starts CompletedChecklistActivity, which reads it from there.
 */
package global.ontrack.checklist.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import global.ontrack.checklist.R;
import global.ontrack.checklist.managers.ApplicationManager;
import global.ontrack.checklist.managers.URLManager;
import global.ontrack.checklist.parameters.GeneralParameters;
import global.ontrack.checklist.utils.Dialogs;
import global.ontrack.preoperationalchecklist.adapters.CompletedChecklistsAdapter;
import global.ontrack.preoperationalchecklist.entities.CompletedChecklist;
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

public class CompletedChecklistsActivity extends BaseActivity {

    /**
     * Kept as a field so refresh can notify its adapter after new rows are appended.
     */
    private RecyclerView rvCompletedChecklists;
    /**
     * Next page number to request; it starts at 2, so the first request made here asks for page 2.
     * It only moves forward after a successful page whose rows still leave the list short of the
     * server's total.
     */
    private int page = 2;
    /**
     * Set to false once the list holds the server's total count, after which end-of-list events do
     * nothing.
     */
    private boolean keepLoading = true;

    /**
     * Activity life cycle start
     *
     * @param savedInstanceState saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before loadActivity, because loadActivity looks up the
        // RecyclerView in it.
        setContentView(R.layout.activity_completed_checklists);

        /* Load action bar*/
        this.loadActionBar();

        /* Load activity views*/
        this.loadActivity();

    }

    /**
     * Triggered when the user selects an option item
     *
     * @param item selected
     *
     * @return {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home id is the up arrow enabled in loadActionBar, handled here as a plain back
        // navigation.
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Load action bar
     */
    private void loadActionBar(){

        /*Set color on action bar background*/
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(ContextCompat.getColor(this, R.color.blue_action_bar));
        // getSupportActionBar is used without a null check, so the activity's theme must provide
        // an action bar.
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

         /*Enable the back button on the action bar*/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Load views
     */
    private void loadActivity(){

        /* Recycler view */
        rvCompletedChecklists = findViewById(R.id.rv_completed_checklists);
        // Fixed size is declared because adding rows changes the item count, not the
        // RecyclerView's own bounds.
        rvCompletedChecklists.setHasFixedSize(true);

        /* Layout manager */
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvCompletedChecklists.setLayoutManager(layoutManager);

        // The divider follows the layout manager's orientation (vertical by default), so it draws
        // between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        rvCompletedChecklists.addItemDecoration(dividerItemDecoration);

        /* Adapter */
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), GeneralParameters.BOLD_FONT);
        // The bold typeface is loaded once from assets and given to the adapter, instead of being
        // built again for each row.
        rvCompletedChecklists.setAdapter(new CompletedChecklistsAdapter(typefaceBold));

        /*Listeners*/
        ((CompletedChecklistsAdapter) rvCompletedChecklists.getAdapter()).setOnItemClickListener((view, item, position) -> {

            // The adapter hands back a plain item, cast here; the list is expected to hold only
            // CompletedChecklistSummary objects.
            CompletedChecklistSummary completedChecklistSummary = (CompletedChecklistSummary) item;

            /*Web service request*/
            WebServicesOptions webServicesOptions = new WebServicesOptions(
                    getString(R.string.url_get_completed_checklist, URLManager.getBase(), URLManager.REPOSITORY, String.valueOf(completedChecklistSummary.getCompletedChecklistId())),
                    true, new WebServicesManager.WebServiceResponseListener() {
                @Override
                public void onResponse(WebServiceResponse webServiceResponse) {

                    // Only a 200 response opens the detail screen. Other codes that reach
                    // onResponse, and JSON that fails to parse, leave the user on the list with
                    // nothing shown.
                    if (webServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK){

                        try {

                            JSONObject jsonResponse = new JSONObject(webServiceResponse.getData());
                            // The full checklist is read from the object at the checklist key,
                            // nested under the data key, and stored on the tapped summary itself,
                            // so the summary carries its detail into the next screen.
                            completedChecklistSummary.setCompletedChecklist(new CompletedChecklist(jsonResponse
                                    .getJSONObject(KeyParameters.General.DATA_KEY.getValue())
                                    .getJSONObject(KeyParameters.CompletedPreoperationChecklist.KEY.getValue())));

                            /* Set completed checklist on checklist manager */
                            ChecklistManager.getInstance().setCurrentCompletedChecklistSummary(completedChecklistSummary);

                            /*Start activity*/
                            startActivity(new Intent(CompletedChecklistsActivity.this, CompletedChecklistActivity.class));

                        } catch (JSONException e) {
                            // A parse failure is only logged, so the tap has no visible effect.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onTimeOutException(Exception e) {

                    /*Requests times out error*/
                    Dialogs.showOneOptionDialog(CompletedChecklistsActivity.this, getString(R.string.ontrack_says),
                            getString(R.string.connection_error), getString(R.string.accept), null);
                }

                @Override
                public void onNetworkException(Exception e) {

                    /*Network connection error*/
                    Dialogs.showOneOptionDialog(CompletedChecklistsActivity.this, getString(R.string.ontrack_says),
                            getString(R.string.connection_error), getString(R.string.accept), null);
                }

                @Override
                public void onInternalServerError(WebServiceResponse webServiceResponse) {

                    /*Error 500*/
                    Dialogs.showOneOptionDialog(CompletedChecklistsActivity.this, getString(R.string.ontrack_says),
                            getString(R.string.something_went_wrong), getString(R.string.accept), null);
                }

                @Override
                public void onUnauthorizedError(WebServiceResponse webServiceResponse) {

                    // An expired session shows a dialog whose accept action logs the user out.
                    Dialogs.showOneOptionDialog(CompletedChecklistsActivity.this, getString(R.string.ontrack_says),
                            getString(R.string.session_expired), getString(R.string.accept), () ->
                                    ApplicationManager.logout(CompletedChecklistsActivity.this));
                }

                @Override
                public void onMaintenance(WebServiceResponse webServiceResponse) {

                    ApplicationManager.onMaintenance(CompletedChecklistsActivity.this);
                }
            });

            // Inside the lambda, this is the activity, and it is the context used for the loading
            // message.
            webServicesOptions.context = this;
            webServicesOptions.message = getString(R.string.loading);
            // The request is sent with a GET; the listener above handles its result when it
            // arrives.
            WebServicesManager.get(webServicesOptions);
        });

        ((CompletedChecklistsAdapter) rvCompletedChecklists.getAdapter()).setOnReachingEndOfListListener(this::refresh);
    }

    /**
     * Load the next page of completed checklists
     */
    private void refresh(){

        // With keepLoading false, every later end-of-list event returns without sending a request.
        if (keepLoading) {

            /*Web service request*/
            WebServicesOptions webServicesOptions = new WebServicesOptions(
                    getString(R.string.url_get_completed_checklists, URLManager.getBase(), URLManager.REPOSITORY),
                    true, new WebServicesManager.WebServiceResponseListener() {
                @Override
                public void onResponse(WebServiceResponse webServiceResponse) {

                    // The result is handled on the UI thread because it changes the adapter's data
                    // and notifies the RecyclerView.
                    runOnUiThread(() -> {

                        if (webServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK){

                            try {

                                JSONObject jsonResponse = new JSONObject(webServiceResponse.getData());
                                // The total count is the server's count of all completed
                                // checklists for this query, and it is compared with the local
                                // list size below to decide whether more pages remain.
                                int totalItems = jsonResponse.getJSONObject(KeyParameters.General.DATA_KEY.getValue())
                                        .getInt(KeyParameters.General.TOTAL_COUNT_KEY.getValue());

                                JSONArray completedChecklists = jsonResponse
                                        .getJSONObject(KeyParameters.General.DATA_KEY.getValue())
                                        .getJSONArray(KeyParameters.CompletedPreoperationChecklist.COMPLETED_PREOPERATION_CHECKLISTS_KEY.getValue());

                                // New summaries are appended to the list shared with the adapter,
                                // so earlier pages stay in place.
                                for (int i = 0; i < completedChecklists.length(); i++)
                                    ChecklistManager.getInstance().getCompletedChecklists().add(
                                            new CompletedChecklistSummary(completedChecklists.getJSONObject(i))
                                    );

                                /*Update list*/
                                rvCompletedChecklists.getAdapter().notifyDataSetChanged();


                                /*Enable or disable list event*/
                                if (ChecklistManager.getInstance().getCompletedChecklists().size() < totalItems)
                                    page++;

                                else keepLoading = false;

                            } catch (JSONException e) {
                                // On a parse failure neither page nor keepLoading changes, so the
                                // next end-of-list event asks for the same page again.
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onTimeOutException(Exception e) {

                    /*Requests times out error*/
                    Dialogs.showOneOptionDialog(CompletedChecklistsActivity.this, getString(R.string.ontrack_says),
                            getString(R.string.connection_error), getString(R.string.accept), null);
                }

                @Override
                public void onNetworkException(Exception e) {

                    /*Network connection error*/
                    Dialogs.showOneOptionDialog(CompletedChecklistsActivity.this, getString(R.string.ontrack_says),
                            getString(R.string.connection_error), getString(R.string.accept), null);
                }

                @Override
                public void onInternalServerError(WebServiceResponse webServiceResponse) {

                    /*Error 500*/
                    Dialogs.showOneOptionDialog(CompletedChecklistsActivity.this, getString(R.string.ontrack_says),
                            getString(R.string.something_went_wrong), getString(R.string.accept), null);
                }

                @Override
                public void onUnauthorizedError(WebServiceResponse webServiceResponse) {

                    Dialogs.showOneOptionDialog(CompletedChecklistsActivity.this, getString(R.string.ontrack_says),
                            getString(R.string.session_expired), getString(R.string.accept), () ->
                                    ApplicationManager.logout(CompletedChecklistsActivity.this));
                }

                @Override
                public void onMaintenance(WebServiceResponse webServiceResponse) {

                    ApplicationManager.onMaintenance(CompletedChecklistsActivity.this);
                }
            });

            // The query is limited to the current plate from ChecklistManager, then carries the
            // page number, the page size and the sort.
            webServicesOptions.addKeyValue(KeyParameters.Vehicle.FK_VEHICLE.getValue(), ChecklistManager.getInstance().getCurrentPlate());
            webServicesOptions.addKeyValue(KeyParameters.General.PAGE_KEY.getValue(), String.valueOf(page));
            webServicesOptions.addKeyValue(KeyParameters.General.PAGE_SIZE_KEY.getValue(), GeneralParameters.COMPLETED_CHECKLISTS_PAGE_SIZE);
            // The sort value joins the descending marker and the date key into one string.
            webServicesOptions.addKeyValue(KeyParameters.General.SORT_KEY.getValue(), KeyParameters.General.DESC_KEY.getValue() +
                    KeyParameters.General.DATE_KEY.getValue());
            WebServicesManager.get(webServicesOptions);
        }
    }

}
