/*
 * Holds one answered checklist item parsed from a JSON object, together with the criteria number
 * and position the caller passes in. After construction it is read-only and exposes the parsed
 * values through getters.
 */
package global.ontrack.preoperationalchecklist.entities;

import global.ontrack.utilsmodule.Operations;
import global.ontrack.utilsmodule.parameters.KeyParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletedItem {

    private int id;
    private String name;
    private boolean meetsCriteria;
    private String comment;
    private int type;
    private String image;
    private int criteriaNumber;
    private int number;

    /**
     * Keys are read in order, so if one is missing or has the wrong type, the fields before it
     * keep their parsed values and the rest stay at their defaults (0, false, null). The
     * JSONException is swallowed, and criteriaNumber and number are set either way.
     */
    public CompletedItem(JSONObject itemDictionary, int criteriaNumber, int number) {
        try {
            this.id = itemDictionary.getInt(KeyParameters.General.ID_KEY.getValue());
            this.name = Operations.getString(itemDictionary, KeyParameters.General.NAME_KEY.getValue());
            // Only the integer 1 counts as meeting the criteria; 0, 2 or any other value gives
            // false.
            this.meetsCriteria = itemDictionary.getInt(KeyParameters.CompletedPreoperationChecklistItem.MEETS_CRITERIA_KEY.getValue()) == 1;
            if(itemDictionary.has(KeyParameters.General.COMMENT_KEY.getValue())) this.comment = Operations.getString(itemDictionary, KeyParameters.General.COMMENT_KEY.getValue());
            this.type = itemDictionary.getInt(KeyParameters.General.TYPE_KEY.getValue());
            this.image = Operations.getString(itemDictionary, KeyParameters.General.VALUE_KEY.getValue());
        } catch (JSONException e) {
            System.out.println("YAY exception item");
        }
        this.criteriaNumber = criteriaNumber;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public int getCriteriaNumber() {
        return criteriaNumber;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public boolean isMeetsCriteria() {
        return meetsCriteria;
    }

    public String getComment() {
        return comment;
    }

    public int getType() {
        return type;
    }

    public String getImage() {
        return image;
    }
}
