/*
 * Builds one checklist category from JSON, with its criteria in array order, and reports whether
 * any of its items fails or maintenance comments are allowed.
 */
package global.ontrack.preoperationalchecklist.entities;

import global.ontrack.preoperationalchecklist.managers.ChecklistManager;
import global.ontrack.utilsmodule.Operations;
import global.ontrack.utilsmodule.parameters.KeyParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category {

    private int id;
    private String name;
    private ArrayList<Criteria> criterias;

    public Category(JSONObject jsonCategory) throws JSONException {

        // A JSONException is passed on, so no partly parsed category is used.
        try {

            this.id = jsonCategory.getInt(KeyParameters.General.ID_KEY.getValue());
            this.name = Operations.getString(jsonCategory, KeyParameters.General.NAME_KEY.getValue());
            this.criterias = new ArrayList<>();

            JSONArray jsonCriterias = jsonCategory.getJSONArray(KeyParameters.PreoperationChecklistCriteria.PREOPERATION_CHECKLIST_CRITERIAS_KEY.getValue());

            // Criteria are numbered from 1 in array order; for example, the third element gets
            // number 3.
            int number = 0;
            for(int i = 0; i < jsonCriterias.length(); i++)
                criterias.add(new Criteria(jsonCriterias.getJSONObject(i), ++number));
        }
        catch (JSONException e) { System.out.println("YAY exception category"); throw e; }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Criteria> getCriterias() {
        return criterias;
    }

    /**
     * Returns true at the first item that does not meet its criteria. When the manager allows
     * maintenance comments, any category with at least one item returns true. A category with no
     * items returns false.
     */
    public boolean hasItemThatDontMeetCriteria () {

        for(Criteria criteria : criterias)
            for(Item item : criteria.getItems())
                if(!item.isMeetsCriteria() || ChecklistManager.getInstance().isAllowMaintenanceComments())
                    return true;

        return false;
    }
}
