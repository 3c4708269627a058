/*
 * Renders one flat list that mixes `Category`, `Criteria` and `Item` objects as three kinds of
 * rows, choosing the row kind from each object's runtime class. Category and criteria rows are
 * headers. Item rows show the numbering, an alternating background, and a control set that depends
 * on the item's type and on the adapter's `editable` flag. Item row holders keep a reference to
 * the same list and to the click listener, and report row and button taps with the object at the
 * tapped position. The listener is copied into each holder when that holder is created, so
 * `setOnItemClickListener` must be called before the RecyclerView creates item rows.
 */
package global.ontrack.preoperationalchecklist.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import global.ontrack.preoperationalchecklist.R;
import global.ontrack.preoperationalchecklist.entities.Category;
import global.ontrack.preoperationalchecklist.entities.Criteria;
import global.ontrack.preoperationalchecklist.entities.Item;
import global.ontrack.utilsmodule.listeners.RecyclerViewOnItemClickListener;

import java.util.ArrayList;

/**
 * Custom adapter to show the checklist information on a RecyclerView
 */

public class ChecklistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type values are returned by `getItemViewType` and switched on in both
     * `onCreateViewHolder` and `onBindViewHolder`.
     */
    private static final int CATEGORY = 0; //Identifier for a category type object
    private static final int CRITERIA = 1; //Identifier for a criteria type object
    private static final int ITEM = 2; //Idenifier for an item type object

    private Context context; //Context for the adapter
    /**
     * Item row holders receive this same list reference, so clicks read whatever the list holds at
     * click time.
     */
    private ArrayList<Object> objects; //List of category, criteria and items
    private RecyclerViewOnItemClickListener onItemClickListener; //Listener for an item click
    /**
     * When true, items show the meets-criteria icon and the select-image button, and the comments
     * link is hidden. When false it is the reverse.
     */
    private boolean editable; //Boolean indicating whether the rows are editables
    /**
     * A null value keeps the layout's own font on header rows.
     */
    private Typeface typefaceTitles;

    public ChecklistAdapter(Context context, ArrayList<Object> objects, boolean editable, Typeface typefaceTitles) {
        this.context = context;
        this.objects = objects;
        this.editable = editable;
        this.typefaceTitles = typefaceTitles;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = objects.get(position);
        // Any object that is neither a `Category` nor a `Criteria` is treated as an item, and
        // binding then casts it to `Item`.
        return object instanceof Category ? CATEGORY : object instanceof Criteria ? CRITERIA : ITEM;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case CATEGORY:
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row, parent, false));
            case CRITERIA:
                return new CriteriaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.criteria_row, parent, false));
            default:
                // The holder takes the listener field's value at this moment. Setting a listener
                // later does not reach holders that were already created.
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false),
                    onItemClickListener, objects);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case CATEGORY:
                Category category = (Category) objects.get(position);
                final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                categoryViewHolder.tvCategoryName.setText(category.getName());
                if (typefaceTitles != null)
                    categoryViewHolder.tvCategoryName.setTypeface(typefaceTitles);
                break;
            case CRITERIA:
                Criteria criteria = (Criteria) objects.get(position);
                CriteriaViewHolder criteriaViewHolder = (CriteriaViewHolder) holder;
                // For example, criterion number 3 with details "Tires" reads "3 - Tires".
                criteriaViewHolder.tvCriteriaDetails.setText(criteria.getNumber() + " - " + criteria.getDetails());
                if (typefaceTitles != null)
                    criteriaViewHolder.tvCriteriaDetails.setTypeface(typefaceTitles);
                // `INVISIBLE` hides the check icon but keeps its space in the row.
                criteriaViewHolder.ivCheckCriterias.setVisibility(View.INVISIBLE);
                break;
            default:

                Item item = (Item)objects.get(position);
                ItemViewHolder itemViewHolder = (ItemViewHolder)holder;

                // Parity is taken over the whole mixed list, header rows included. An item at
                // position 4 is transparent and one at position 5 is gray.
                itemViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, position % 2 == 0 ? android.R.color.transparent : R.color.gray_civ_border));

                // For example, criterion 2, item 3, named "Horn" reads "2.3 - Horn".
                itemViewHolder.tvItemName.setText(item.getCriteriaNumber() + "." + item.getNumber() + " - " + item.getName());

                itemViewHolder.tvAddComments.setVisibility(editable ? View.GONE : View.VISIBLE);
                // The comments link is gray while the item has no comment and blue once it has
                // one.
                itemViewHolder.tvAddComments.setTextColor(ContextCompat.getColor(context, item.getComment() == null ? R.color.gray_light_text : R.color.blue_ontrack));

                // Type 0 items show their meets-criteria state as a check image. Every other type
                // shows a photo area instead.
                if (item.getType() == 0) {
                    // In read-only mode the icon is invisible rather than gone, so the row keeps
                    // its layout.
                    itemViewHolder.ivMeetsCriteria.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
                    itemViewHolder.ivMeetsCriteria.setImageDrawable(ContextCompat.getDrawable(context,
                        item.isMeetsCriteria() ? R.drawable.checked : R.drawable.unchecked));
                    itemViewHolder.ivImage.setVisibility(View.GONE);
                    itemViewHolder.bSelectImage.setVisibility(View.GONE);
                } else {
                    itemViewHolder.ivMeetsCriteria.setVisibility(View.GONE);
                    // Visibility is reset on every bind because holders are reused between rows.
                    // The bitmap is only replaced when one exists, and the image view is hidden
                    // otherwise.
                    itemViewHolder.ivImage.setVisibility(item.getSelectedBitmap() == null ? View.GONE : View.VISIBLE);
                    itemViewHolder.bSelectImage.setVisibility(editable ? View.VISIBLE : View.GONE);
                    if (item.getSelectedBitmap() != null)
                        itemViewHolder.ivImage.setImageBitmap(item.getSelectedBitmap());
                }
                break;
        }
    }

    /**
     * This must be called before item rows are created (see `onCreateViewHolder`).
     */
    public void setOnItemClickListener(RecyclerViewOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCategoryName;

        private CategoryViewHolder(View view) {
            super(view);
            tvCategoryName = view.findViewById(R.id.tv_category_name);
        }
    }

    public static class CriteriaViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCriteriaDetails;
        private ImageView ivCheckCriterias;

        private CriteriaViewHolder(View view) {
            super(view);
            tvCriteriaDetails = view.findViewById(R.id.tv_criteria_details);
            ivCheckCriterias = view.findViewById(R.id.iv_check_criterias);
        }
    }

    /**
     * Both the whole row and the select-image button route to `onClick`. The listener receives the
     * tapped view, so it can tell the two apart.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerViewOnItemClickListener onItemClickListener;
        private TextView tvItemName;
        private ImageView ivMeetsCriteria;
        private TextView tvAddComments;
        private ArrayList<Object> objects;
        private ImageView ivImage;
        private Button bSelectImage;
        /**
         * This field refers to the same root view as the inherited `itemView`, and
         * `onBindViewHolder` uses it to colour the row background.
         */
        private View itemView;

        private ItemViewHolder(View view, RecyclerViewOnItemClickListener onItemClickListener,
                              ArrayList<Object> objects) {
            super(view);
            this.onItemClickListener = onItemClickListener;
            this.objects = objects;
            this.itemView = view;
            tvItemName = view.findViewById(R.id.tv_item_name);
            ivMeetsCriteria = view.findViewById(R.id.iv_meets_criteria);
            tvAddComments = view.findViewById(R.id.tv_add_comments);
            ivImage = view.findViewById(R.id.iv_image);
            bSelectImage = view.findViewById(R.id.b_select_image);
            view.setOnClickListener(this);
            bSelectImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Nothing is reported when no listener was set at creation, or while a data refresh
            // leaves the holder without a position. The listener gets the object at the current
            // adapter position, not the position the holder was bound at.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                onItemClickListener.onItemClick(view, objects.get(getAdapterPosition()), getAdapterPosition());
        }
    }
}
