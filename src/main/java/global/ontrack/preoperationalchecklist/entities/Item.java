/*
 * Represents one checklist item to be filled in. The constructor parses the id, name, required
 * flag and type from JSON, while the answer state (pass flag, comment, selected photo) starts
 * empty and is set later through setters. ChecklistManager reads these values back when it builds
 * the JSON to send.
 */
package global.ontrack.preoperationalchecklist.entities;

import android.graphics.Bitmap;

import global.ontrack.utilsmodule.Operations;
import global.ontrack.utilsmodule.parameters.KeyParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class Item {

    private int id;
    private String name;
    private boolean required;
    private boolean meetsCriteria;
    private String comment;
    private int type;
    private Bitmap selectedBitmap;
    private int criteriaNumber;
    private int number;

    /**
     * A missing key leaves the later fields at their defaults and the JSONException is swallowed,
     * so the object is still created with its criteria and position numbers.
     */
    public Item(JSONObject itemDictionary, int criteriaNumber, int number) {
        try {
            this.id = itemDictionary.getInt(KeyParameters.General.ID_KEY.getValue());
            this.name = Operations.getString(itemDictionary, KeyParameters.General.NAME_KEY.getValue());
            this.required = itemDictionary.getInt(KeyParameters.PreoperationChecklistItem.REQUIRED_KEY.getValue()) == 1;
            this.type = itemDictionary.getInt(KeyParameters.General.TYPE_KEY.getValue());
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

    public boolean isRequired() {
        return required;
    }

    public boolean isMeetsCriteria() {
        // Type 0 items answer with the stored flag. Any other type meets the criteria only once a
        // bitmap has been selected, so setMeetsCriteria has no effect on those items.
        return this.type == 0 ? this.meetsCriteria : this.selectedBitmap != null;
    }

    public void setMeetsCriteria(boolean meetsCriteria) {
        this.meetsCriteria = meetsCriteria;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getType() {
        return type;
    }

    public Bitmap getSelectedBitmap() {
        return selectedBitmap;
    }

    public void setSelectedBitmap(Bitmap selectedBitmap) {
        this.selectedBitmap = selectedBitmap;
    }
}
