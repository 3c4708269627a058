/*
 * Parses a completed checklist from JSON, with its signature address, mileage, comments and
 * categories. It also flattens the checklist into the display rows that CompletedChecklistAdapter
 * reads: each category, then each of its criteria followed by that criteria's items.
 */
package global.ontrack.preoperationalchecklist.entities;

import global.ontrack.utilsmodule.Operations;
import global.ontrack.utilsmodule.parameters.KeyParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedChecklist {

    private int id;
    private String name;
    private String urlSignature;
    private int mileage;
    private String comments;
    private ArrayList<CompletedCategory> categories;

    public CompletedChecklist(JSONObject jsonChecklist) {

        // Other JSON errors end the parse without propagating, so fields after the failing lookup
        // keep their defaults.
        try {
            this.id = jsonChecklist.getInt(KeyParameters.General.ID_KEY.getValue());
            this.name = Operations.getString(jsonChecklist, KeyParameters.General.NAME_KEY.getValue());
            this.urlSignature = Operations.getString(jsonChecklist, KeyParameters.CompletedPreoperationChecklist.URL_SIGNATURE_KEY.getValue());

            // Mileage is optional: its own catch leaves it at 0 when it is missing or not an int,
            // and the rest of the parse continues.
            try { this.mileage = jsonChecklist.getInt(KeyParameters.Vehicle.MILEAGE_KEY.getValue()); }
            catch (Exception e) {}

            this.comments = Operations.getString(jsonChecklist, KeyParameters.General.COMMENT_KEY.getValue());

            this.categories = new ArrayList<>();

            JSONArray jsonCategories = jsonChecklist.getJSONArray(KeyParameters.CompletedPreoperationChecklistCategory.COMPLETED_PREOPERATION_CHECKLIST_CATEGORIES_KEY.getValue());

            for(int i = 0; i < jsonCategories.length(); i++)
                categories.add(new CompletedCategory(jsonCategories.getJSONObject(i)));

        }
        catch (JSONException e) { System.out.println("YAY exception template"); }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMileage() {
        return mileage;
    }

    public String getComments() {
        return comments;
    }

    public String getUrlSignature() {
        return urlSignature;
    }

    public ArrayList<CompletedCategory> getCategories() {
        return categories;
    }

    /**
     * Builds a fresh list on each call, so each call from the adapter costs one pass over the
     * tree. For example, one category with one criteria of three items gives five rows.
     */
    public ArrayList<Object> getListRepresentation() {

        ArrayList<Object> list = new ArrayList<>();

        for(CompletedCategory category : categories) {
            list.add(category);

            for(CompletedCriteria completedCriteria : category.getCriterias()) {
                list.add(completedCriteria);
                list.addAll(completedCriteria.getItems());
            }
        }

        return list;
    }
}
