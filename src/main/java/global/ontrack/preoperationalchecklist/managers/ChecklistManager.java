/*
 * Keeps the checklist state shared across the app in a single instance created up front: the
 * current plate, the checklist being filled, the completed checklist summaries, the selected
 * summary and two feature flags. Entity code reads it too, since
 * Criteria.hasItemThatDontMeetCriteria consults the maintenance-comments flag.
 * getTemplateJSONString walks the current checklist's categories, criterias and items and writes
 * them, with their answers, into one nested JSON string.
 */
package global.ontrack.preoperationalchecklist.managers;

import global.ontrack.preoperationalchecklist.entities.Category;
import global.ontrack.preoperationalchecklist.entities.Checklist;
import global.ontrack.preoperationalchecklist.entities.CompletedChecklistSummary;
import global.ontrack.preoperationalchecklist.entities.Criteria;
import global.ontrack.preoperationalchecklist.entities.Item;
import global.ontrack.utilsmodule.ImageOperations;
import global.ontrack.utilsmodule.parameters.KeyParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Singleton
public class ChecklistManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static ChecklistManager instance = new ChecklistManager();

    private String currentPlate;
    private Checklist currentChecklist;
    /**
     * Starts as an empty list, but the setter may replace it with any list, including null.
     */
    private ArrayList<CompletedChecklistSummary> completedChecklists;
    private CompletedChecklistSummary currentCompletedChecklistSummary;
    /**
     * Read by Criteria.hasItemThatDontMeetCriteria; when this is true, every criteria with at
     * least one item reports true there.
     */
    private boolean allowMaintenanceComments;
    private boolean enableCpcOnMovement;

    private ChecklistManager() {
        this.completedChecklists = new ArrayList<>();
    }

    public static ChecklistManager getInstance() {
        return instance;
    }

    public String getCurrentPlate() {
        return currentPlate;
    }

    public void setCurrentPlate(String currentPlate) {
        this.currentPlate = currentPlate;
    }

    public Checklist getCurrentChecklist() {
        return currentChecklist;
    }

    public void setCurrentChecklist(Checklist currentChecklist) {
        this.currentChecklist = currentChecklist;
    }

    public ArrayList<CompletedChecklistSummary> getCompletedChecklists() {
        return completedChecklists;
    }

    public void setCompletedChecklists(ArrayList<CompletedChecklistSummary> completedChecklists) {
        this.completedChecklists = completedChecklists;
    }

    public CompletedChecklistSummary getCurrentCompletedChecklistSummary() {
        return currentCompletedChecklistSummary;
    }

    public void setCurrentCompletedChecklistSummary(CompletedChecklistSummary currentCompletedChecklistSummary) {
        this.currentCompletedChecklistSummary = currentCompletedChecklistSummary;
    }

    public boolean isAllowMaintenanceComments() {
        return allowMaintenanceComments;
    }

    public void setAllowMaintenanceComments(boolean allowMaintenanceComments) {
        this.allowMaintenanceComments = allowMaintenanceComments;
    }

    public boolean isEnableCpcOnMovement() {
        return enableCpcOnMovement;
    }

    public void setEnableCpcOnMovement(boolean enableCpcOnMovement) {
        this.enableCpcOnMovement = enableCpcOnMovement;
    }

    /**
     * currentChecklist must be set before this is called. The result nests the checklist,
     * categories, criterias and items, and each nested object repeats its ancestors' ids under the
     * foreign-key names, so an item carries the checklist, category and criteria ids. Returns null
     * if any put throws JSONException.
     */
    public String getTemplateJSONString(int mileage, String comment) {
        try {
            JSONObject checklistObject = new JSONObject();
            // The id and name come from currentChecklist as they are now, so answers set on its
            // items after this call are not in the returned string.
            checklistObject.put(KeyParameters.General.ID_KEY.getValue(), this.currentChecklist.getId());
            checklistObject.put(KeyParameters.General.NAME_KEY.getValue(), this.currentChecklist.getName());
            // Mileage is written as given, with no range check, so 0 or a negative value is sent
            // unchanged.
            checklistObject.put(KeyParameters.Vehicle.MILEAGE_KEY.getValue(), mileage);
            // A null comment leaves the key out rather than sending a null value.
            if (comment != null)
                checklistObject.put(KeyParameters.General.COMMENT_KEY.getValue(), comment);

            JSONArray categoriesArray = new JSONArray();
            for (Category category : this.currentChecklist.getCategories()) {
                JSONObject categoryObject = new JSONObject();
                categoryObject.put(KeyParameters.General.ID_KEY.getValue(), category.getId());
                categoryObject.put(KeyParameters.General.NAME_KEY.getValue(), category.getName());
                // Category, criteria and item objects all take the checklist id from
                // currentChecklist, so every nested entry points at the checklist being written.
                categoryObject.put(KeyParameters.PreoperationChecklist.FK_CHECKLIST_KEY.getValue(), this.currentChecklist.getId());

                JSONArray criteriasArray = new JSONArray();
                for (Criteria criteria : category.getCriterias()) {
                    JSONObject criteriaObject = new JSONObject();
                    criteriaObject.put(KeyParameters.General.ID_KEY.getValue(), criteria.getId());
                    criteriaObject.put(KeyParameters.PreoperationChecklistCriteria.DETAILS_KEY.getValue(), criteria.getDetails());
                    criteriaObject.put(KeyParameters.PreoperationChecklist.FK_CHECKLIST_KEY.getValue(), this.currentChecklist.getId());
                    criteriaObject.put(KeyParameters.PreoperationChecklistCategory.FK_CATEGORY_KEY.getValue(), category.getId());

                    JSONArray itemsArray = new JSONArray();
                    for (Item item : criteria.getItems()) {
                        JSONObject itemObject = new JSONObject();
                        itemObject.put(KeyParameters.General.ID_KEY.getValue(), item.getId());
                        itemObject.put(KeyParameters.General.NAME_KEY.getValue(), item.getName());
                        // Booleans are encoded as 1 or 0, the same form CompletedItem parses back
                        // with == 1.
                        itemObject.put(KeyParameters.PreoperationChecklistItem.REQUIRED_KEY.getValue(), item.isRequired() ? 1 : 0);
                        // Uses Item.isMeetsCriteria, so a photo item is sent as 1 only when it has
                        // a bitmap, whatever its stored flag.
                        itemObject.put(KeyParameters.CompletedPreoperationChecklistItem.MEETS_CRITERIA_KEY.getValue(), item.isMeetsCriteria() ? 1 : 0);
                        itemObject.put(KeyParameters.PreoperationChecklist.FK_CHECKLIST_KEY.getValue(), this.currentChecklist.getId());
                        itemObject.put(KeyParameters.PreoperationChecklistCategory.FK_CATEGORY_KEY.getValue(), category.getId());
                        itemObject.put(KeyParameters.PreoperationChecklistCriteria.FK_CRITERIA_KEY.getValue(), criteria.getId());
                        itemObject.put(KeyParameters.General.TYPE_KEY.getValue(), item.getType());
                        if (item.getComment() != null) itemObject.put(KeyParameters.General.COMMENT_KEY.getValue(), item.getComment());
                        // Only type 1 items get an image entry: the selected bitmap as a Base64
                        // string, or null. org.json's put treats null as removing the key, so an
                        // item without a photo ends up with no image key.
                        if (item.getType() == 1) {
                            if (item.getSelectedBitmap() != null)
                                itemObject.put(KeyParameters.General.IMAGE_KEY.getValue(), ImageOperations.bitmapToBase64(item.getSelectedBitmap()));
                            else itemObject.put(KeyParameters.General.IMAGE_KEY.getValue(), null);
                        }
                        itemsArray.put(itemObject);
                    }
                    criteriaObject.put(KeyParameters.PreoperationChecklistItem.PREOPERATION_CHECKLIST_ITEMS_KEY.getValue(), itemsArray);
                    criteriasArray.put(criteriaObject);
                }
                categoryObject.put(KeyParameters.PreoperationChecklistCriteria.PREOPERATION_CHECKLIST_CRITERIAS_KEY.getValue(), criteriasArray);
                categoriesArray.put(categoryObject);
            }
            checklistObject.put(KeyParameters.PreoperationChecklistCategory.PREOPERATION_CHECKLIST_CATEGORIES_KEY.getValue(), categoriesArray);
            return checklistObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
