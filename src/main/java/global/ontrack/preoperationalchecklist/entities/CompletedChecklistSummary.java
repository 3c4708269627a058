/*
 * Holds one row of the completed checklist list, parsed from JSON: id, local date, creator name,
 * numeric state and mileage. The full CompletedChecklist is not parsed here. It must be attached
 * with setCompletedChecklist before CompletedChecklistAdapter reads it through the manager's
 * current summary.
 */
package global.ontrack.preoperationalchecklist.entities;

import global.ontrack.utilsmodule.Operations;
import global.ontrack.utilsmodule.exceptions.DateException;
import global.ontrack.utilsmodule.parameters.KeyParameters;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedChecklistSummary {

    private int completedChecklistId;
    private DateTime date;
    private String creatorName;
    private int state;
    private int mileage;
    private CompletedChecklist completedChecklist;

    public CompletedChecklistSummary(JSONObject jsonCompletedChecklistSummary) {

        // A JSON or date error stops the parse without propagating, so fields after the failing
        // step keep their defaults.
        try {
            this.completedChecklistId = jsonCompletedChecklistSummary.getInt(KeyParameters.General.ID_KEY.getValue());
            // Reads the server's date text as UTC and converts it to the local time zone.
            this.date = Operations.stringToDate(Operations.SERVER_DATE_TIME_FORMAT, Operations.UTC_TIME_ZONE, Operations.LOCAL_TIME_ZONE, Operations.getString(jsonCompletedChecklistSummary, KeyParameters.General.DATE_KEY.getValue()));
            // Joins the first and last name from the nested person object with a single space.
            this.creatorName = Operations.getString(jsonCompletedChecklistSummary.getJSONObject(KeyParameters.Person.KEY.getValue()), KeyParameters.General.FIRST_NAME_KEY.getValue()) + " " + Operations.getString(jsonCompletedChecklistSummary.getJSONObject(KeyParameters.Person.KEY.getValue()), KeyParameters.General.LAST_NAME_KEY.getValue());
            this.state = jsonCompletedChecklistSummary.getInt(KeyParameters.CompletedPreoperationChecklist.STATE_CHECKLIST_KEY.getValue());

            // Mileage is optional and stays 0 when absent; CompletedChecklistsAdapter hides the
            // mileage line when it is 0.
            try { this.mileage = jsonCompletedChecklistSummary.getInt(KeyParameters.Vehicle.MILEAGE_KEY.getValue()); }
            catch (Exception e) {}
        }
        catch (JSONException | DateException e) {}
    }

    public int getCompletedChecklistId() {
        return completedChecklistId;
    }

    public DateTime getDate() {
        return date;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public int getState() {
        return state;
    }

    public int getMileage() {
        return mileage;
    }

    public CompletedChecklist getCompletedChecklist() {
        return completedChecklist;
    }

    public void setCompletedChecklist(CompletedChecklist completedChecklist) {
        this.completedChecklist = completedChecklist;
    }
}
