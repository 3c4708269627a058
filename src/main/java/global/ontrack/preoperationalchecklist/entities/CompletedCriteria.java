/*
 * Parses one criteria of a completed checklist from JSON, with its items, and keeps the criteria's
 * 1-based position given by its category.
 */
package global.ontrack.preoperationalchecklist.entities;

import global.ontrack.utilsmodule.Operations;
import global.ontrack.utilsmodule.parameters.KeyParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedCriteria {

    private int id;
    private String details;
    private ArrayList<CompletedItem> items;
    private int number;

    public CompletedCriteria(JSONObject jsonCriteria, int number) {

        try {

            this.id = jsonCriteria.getInt(KeyParameters.General.ID_KEY.getValue());
            this.details = Operations.getString(jsonCriteria, KeyParameters.PreoperationChecklistCriteria.DETAILS_KEY.getValue());
            this.items = new ArrayList<>();

            JSONArray jsonItems = jsonCriteria.getJSONArray(KeyParameters.CompletedPreoperationChecklistItem.COMPLETED_PREOPERATION_CHECKLIST_ITEMS_KEY.getValue());

            // Each item gets this criteria's number and its own 1-based index, so criteria 2 with
            // three items gives the labels 2.1, 2.2 and 2.3 in the adapter.
            int itemNumber = 0;
            for(int i = 0; i < jsonItems.length(); i++)
                items.add(new CompletedItem(jsonItems.getJSONObject(i), number, ++itemNumber));
        }
        catch (JSONException e) { System.out.println("YAY exception criteria"); }

        // Set after the try block, so the number is kept even when parsing stops part way.
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public String getDetails() {
        return details;
    }

    public ArrayList<CompletedItem> getItems() {
        return items;
    }
}
