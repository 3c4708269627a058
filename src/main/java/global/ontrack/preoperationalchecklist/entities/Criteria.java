/*
 * Models one criteria of a checklist category. The constructor parses its id, details and a list
 * of Item objects from JSON, and the caller can mark the criteria with a check flag.
 * hasItemThatDontMeetCriteria combines each item's state with the ChecklistManager
 * maintenance-comments setting into a single yes/no answer for the criteria.
 */
package global.ontrack.preoperationalchecklist.entities;

import global.ontrack.preoperationalchecklist.managers.ChecklistManager;
import global.ontrack.utilsmodule.Operations;
import global.ontrack.utilsmodule.parameters.KeyParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Criteria {

    private int id;
    private int number;
    private String details;
    private ArrayList<Item> items;
    /**
     * Not set from JSON; it starts false until setCheckCriterias is called.
     */
    private boolean checkCriterias;

    /**
     * A JSONException is passed on, so no partly parsed criteria is used. Items are
     * numbered from 1 within this criteria, so the third entry gets number 3, and each item
     * carries this criteria's number.
     */
    public Criteria(JSONObject criteriaDictionary, int number) throws JSONException {
        try {
            this.id = criteriaDictionary.getInt(KeyParameters.General.ID_KEY.getValue());
            this.details = Operations.getString(criteriaDictionary, KeyParameters.PreoperationChecklistCriteria.DETAILS_KEY.getValue());
            this.items = new ArrayList<>();
            JSONArray itemsArrayJSON = criteriaDictionary.getJSONArray(KeyParameters.PreoperationChecklistItem.PREOPERATION_CHECKLIST_ITEMS_KEY.getValue());
            for (int i = 0; i < itemsArrayJSON.length(); i++)
                this.items.add(new Item(itemsArrayJSON.getJSONObject(i), number, i + 1));
        } catch (JSONException e) {
            System.out.println("YAY exception criteria");
            throw e;
        }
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

    public ArrayList<Item> getItems() {
        return items;
    }

    public boolean isCheckCriterias() {
        return checkCriterias;
    }

    public void setCheckCriterias(boolean checkCriterias) {
        this.checkCriterias = checkCriterias;
    }

    /**
     * Returns true as soon as one item fails or, when maintenance comments are allowed, as soon as
     * there is any item at all. With an empty item list it returns false whatever the setting. For
     * example, three passing items give false normally and true with comments allowed.
     */
    public boolean hasItemThatDontMeetCriteria() {
        for (Item item : this.items)
            if (!item.isMeetsCriteria() || ChecklistManager.getInstance().isAllowMaintenanceComments())
                return true;
        return false;
    }
}
