/*
 * Parses one category of a completed checklist from JSON, with its criteria numbered from 1 in
 * array order.
 */
package global.ontrack.preoperationalchecklist.entities;

import global.ontrack.utilsmodule.Operations;
import global.ontrack.utilsmodule.parameters.KeyParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedCategory {

    private int id;
    private String name;
    private ArrayList<CompletedCriteria> criterias;

    public CompletedCategory(JSONObject jsonCategory) {

        // A JSONException is caught here and not rethrown, so the constructor returns normally.
        // Fields set before the failing lookup keep their values and the rest keep their defaults;
        // criterias stays null if a lookup before it failed.
        try {

            this.id = jsonCategory.getInt(KeyParameters.General.ID_KEY.getValue());
            this.name = Operations.getString(jsonCategory, KeyParameters.General.NAME_KEY.getValue());
            this.criterias = new ArrayList<>();

            JSONArray jsonCriterias = jsonCategory.getJSONArray(KeyParameters.CompletedPreoperationChecklistCriteria.COMPLETED_PREOPERATION_CHECKLIST_CATEGORIES_KEY.getValue());

            int number = 0;
            for(int i = 0; i < jsonCriterias.length(); i++)
                criterias.add(new CompletedCriteria(jsonCriterias.getJSONObject(i), ++number));
        }
        catch (JSONException e) { System.out.println("YAY exception category"); }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CompletedCriteria> getCriterias() {
        return criterias;
    }
}
