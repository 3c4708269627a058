/*
 * Shows one completed checklist, read-only, as a single scrolling list with three row kinds:
 * category headings, criteria lines and item lines. Every call reads its rows from the completed
 * checklist inside the ChecklistManager singleton's current summary. That flattened list puts each
 * category first, then each of its criteria followed by that criteria's items. getItemViewType
 * sorts each row by its class, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the row back and fills the views. The current summary must already hold a
 * completed checklist before this adapter is attached.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import global.ontrack.preoperationalchecklist.R;
import global.ontrack.preoperationalchecklist.entities.CompletedCategory;
import global.ontrack.preoperationalchecklist.entities.CompletedCriteria;
import global.ontrack.preoperationalchecklist.entities.CompletedItem;
import global.ontrack.preoperationalchecklist.managers.ChecklistManager;

public class CompletedChecklistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes that getItemViewType returns and that the create and bind methods switch on;
     * any row that is neither a category nor a criteria counts as ITEM.
     */
    private static final int CATEGORY = 0;
    private static final int CRITERIA = 1;
    private static final int ITEM = 2;

    private Context context;
    /**
     * Optional title font; when it is null, category and criteria text keep the font from their
     * layouts.
     */
    private Typeface typefaceTitles;

    public CompletedChecklistAdapter(Context context, Typeface typefaceTitles) {
        this.context = context;
        this.typefaceTitles = typefaceTitles;
    }

    @Override
    public int getItemViewType(int position) {

        // getListRepresentation builds a new flattened list on every call, so each lookup here
        // walks the whole checklist; positions agree with getItemCount because both read the same
        // structure.
        Object o = ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getCompletedChecklist().getListRepresentation().get(position);

        if(o instanceof CompletedCategory)
            return CATEGORY;
        else if(o instanceof CompletedCriteria)
            return CRITERIA;
        else
            return ITEM;
    }

    @Override
    public int getItemCount() {
        return ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getCompletedChecklist().getListRepresentation().size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType) {

            case CATEGORY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row, parent, false);
                viewHolder = new CategoryViewHolder(view);
                break;
            case CRITERIA:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.criteria_row, parent, false);
                viewHolder = new CriteriaViewHolder(view);
                break;
            // The default branch serves ITEM and any other code, matching the fallback in
            // getItemViewType.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
                viewHolder = new ItemViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Switches on the holder's own type, which RecyclerView set from getItemViewType, so each
        // cast below matches the row class at this position.
        switch (holder.getItemViewType()) {

            case CATEGORY:
                CompletedCategory category = (CompletedCategory) ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getCompletedChecklist().getListRepresentation().get(position);
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

                categoryViewHolder.tvCategoryName.setText(category.getName());

                if(typefaceTitles != null)
                    categoryViewHolder.tvCategoryName.setTypeface(typefaceTitles);

                break;
            case CRITERIA:
                CompletedCriteria criteria = (CompletedCriteria) ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getCompletedChecklist().getListRepresentation().get(position);
                CriteriaViewHolder criteriaViewHolder = (CriteriaViewHolder) holder;

                // Shows the criteria's 1-based position within its category; for example, number 3
                // with details "Tyres" gives "3 - Tyres".
                criteriaViewHolder.tvCriteriaDetails.setText(criteria.getNumber() + " - " + criteria.getDetails());

                if(typefaceTitles != null)
                    criteriaViewHolder.tvCriteriaDetails.setTypeface(typefaceTitles);

                // INVISIBLE rather than GONE keeps the icon's space, so criteria text stays
                // aligned while no check mark is shown.
                criteriaViewHolder.ivCheckCriterias.setVisibility(View.INVISIBLE);

                break;
            case ITEM:

                CompletedItem item = (CompletedItem) ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getCompletedChecklist().getListRepresentation().get(position);
                // Parity uses the flattened position, which also counts heading rows, so the first
                // item under a criteria may start on either colour; for example, position 4 is
                // transparent and position 5 is gray.
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                // Alternate row background for item rows
                itemViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, position % 2 == 0 ? android.R.color.transparent : R.color.gray_civ_border));
                // The label joins the criteria and item numbers; for example, criteria 2, item 3,
                // name "Brakes" gives "2.3 - Brakes". The comments string is appended only when a
                // comment exists.
                itemViewHolder.tvItemName.setText(item.getCriteriaNumber() + "." + item.getNumber() + " - " + item.getName() + (item.getComment() != null ? context.getString(R.string.comments, item.getComment()) : ""));
                itemViewHolder.ivMeetsCriteria.setImageDrawable(ContextCompat.getDrawable(context, item.isMeetsCriteria() ? R.drawable.checked : R.drawable.unchecked));
                // The image picker button is always hidden here, because this adapter only
                // displays data.
                itemViewHolder.bSelectImage.setVisibility(View.GONE);
                // Visibility is set on every bind, whether or not an image exists, because a
                // recycled holder may still show the previous row's image view.
                itemViewHolder.ivImage.setVisibility(item.getImage() == null ? View.GONE : View.VISIBLE);

                if(item.getImage() != null)
                    ImageLoader.getInstance().displayImage(item.getImage(), itemViewHolder.ivImage);
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCategoryName;

        private CategoryViewHolder(View itemView) {
            super(itemView);

            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
        }
    }

    public static class CriteriaViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCriteriaDetails;
        private ImageView ivCheckCriterias;

        private CriteriaViewHolder(View itemView) {
            super(itemView);

            tvCriteriaDetails = itemView.findViewById(R.id.tv_criteria_details);
            ivCheckCriterias = itemView.findViewById(R.id.iv_check_criterias);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvItemName;
        private ImageView ivMeetsCriteria;
        private ImageView ivImage;
        private Button bSelectImage;
        /**
         * Holds the same view as the inherited itemView field, which this field hides within the
         * class.
         */
        private View itemView;

        private ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            tvItemName = itemView.findViewById(R.id.tv_item_name);
            ivMeetsCriteria = itemView.findViewById(R.id.iv_meets_criteria);
            ivImage = itemView.findViewById(R.id.iv_image);
            bSelectImage = itemView.findViewById(R.id.b_select_image);
        }
    }
}
