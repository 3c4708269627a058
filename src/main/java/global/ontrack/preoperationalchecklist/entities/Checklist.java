/*
 * Parses a checklist template from JSON into categories, criteria and items, and flattens that
 * tree into row lists for display. getListRepresentation gives every row. getBadListRepresentation
 * keeps only branches with failing items, or every item when the manager allows maintenance
 * comments. meetsAllCriterias and imagesOk check whether the answered checklist is complete.
 */
package global.ontrack.preoperationalchecklist.entities;

import global.ontrack.preoperationalchecklist.managers.ChecklistManager;
import global.ontrack.utilsmodule.Operations;
import global.ontrack.utilsmodule.parameters.KeyParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Checklist {

    private int id;
    private String name;
    private ArrayList<Category> categories;

    public Checklist(JSONObject jsonChecklist) throws JSONException {

        // A JSONException is passed on, so no partly parsed checklist is used.
        try {
            this.id = jsonChecklist.getInt(KeyParameters.General.ID_KEY.getValue());
            this.name = Operations.getString(jsonChecklist, KeyParameters.General.NAME_KEY.getValue());
            this.categories = new ArrayList<>();

            JSONArray jsonCategories = jsonChecklist.getJSONArray(KeyParameters.PreoperationChecklistCategory.PREOPERATION_CHECKLIST_CATEGORIES_KEY.getValue());

            for(int i = 0; i < jsonCategories.length(); i++)
                categories.add(new Category(jsonCategories.getJSONObject(i)));

        }
        catch (JSONException e) { System.out.println("YAY exception template"); throw e; }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * Builds a new list on each call, in this order: a category, then each of its criteria
     * followed by that criteria's items. For example, one category with two criteria of two items
     * each gives seven rows.
     */
    public ArrayList<Object> getListRepresentation() {

        ArrayList<Object> list = new ArrayList<>();

        for(Category category : categories) {
            list.add( category );

            for(Criteria criteria : category.getCriterias()) {
                list.add(criteria);
                list.addAll(criteria.getItems());
            }
        }

        return list;
    }

    /**
     * Each heading is added before its items, and only when its own check returns true. Items
     * follow the same rule Category uses: an item is included if it fails, or in every case when
     * maintenance comments are allowed.
     */
    public ArrayList<Object> getBadListRepresentation() {

        ArrayList<Object> list = new ArrayList<>();

        for(Category category : categories) {
            if(category.hasItemThatDontMeetCriteria()) {
                list.add( category );

                for(Criteria criteria : category.getCriterias()) {
                    if(criteria.hasItemThatDontMeetCriteria()) {
                        list.add(criteria);

                        for(Item item : criteria.getItems()) {
                            if(!item.isMeetsCriteria() || ChecklistManager.getInstance().isAllowMaintenanceComments())
                                list.add(item);
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * Stops at the first failing item; a checklist with no items counts as meeting all criteria.
     */
    public boolean meetsAllCriterias() {

        for(Category category : categories)
            for(Criteria criteria : category.getCriterias())
                for(Item item : criteria.getItems())
                    if(!item.isMeetsCriteria())
                        return false;

        return true;
    }

    /**
     * Returns false at the first required type 1 item with no selected bitmap. Items of other
     * types are not checked, and a checklist with no items returns true.
     */
    public boolean imagesOk() {

        // Type 1 items require an image when marked as required
        for(Category category : categories)
            for(Criteria criteria : category.getCriterias())
                for(Item item : criteria.getItems())
                    if(item.getType() == 1 && item.getSelectedBitmap() == null && item.isRequired())
                        return false;

        return true;
    }
}
