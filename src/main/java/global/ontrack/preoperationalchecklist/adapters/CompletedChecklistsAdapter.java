/*
 * Lists the completed checklist summaries kept by the ChecklistManager singleton, one row each,
 * showing date, creator, numeric state and mileage. The row background follows the state code: 1
 * is green, 0 red, 2 yellow, 9 blue, and any other value purple. Binding the row three from the
 * end (position 17 of 20) calls the end-of-list listener so more summaries can be loaded. With
 * fewer than three rows that position is never reached, and the call repeats each time that row is
 * bound again. Each holder passes clicks to the item click listener together with the clicked
 * summary.
 */
package global.ontrack.preoperationalchecklist.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import global.ontrack.preoperationalchecklist.R;
import global.ontrack.preoperationalchecklist.entities.CompletedChecklistSummary;
import global.ontrack.preoperationalchecklist.managers.ChecklistManager;
import global.ontrack.utilsmodule.Operations;
import global.ontrack.utilsmodule.listeners.RecyclerViewOnItemClickListener;
import global.ontrack.utilsmodule.listeners.RecyclerViewOnReachingEndOfListListener;

public class CompletedChecklistsAdapter extends RecyclerView.Adapter<CompletedChecklistsAdapter.ViewHolder> {

    private Typeface typefaceTitles;
    /**
     * Handed to each holder when it is created, so it must be set before rows are created for
     * those rows to use it.
     */
    private RecyclerViewOnItemClickListener onItemClickListener;
    private RecyclerViewOnReachingEndOfListListener onReachingEndOfListListener;

    public CompletedChecklistsAdapter(Typeface typefaceTitles) {
        this.typefaceTitles = typefaceTitles;
    }

    @NonNull
    @Override
    public CompletedChecklistsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.completed_checklist_row, parent, false);

        return new CompletedChecklistsAdapter.ViewHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull CompletedChecklistsAdapter.ViewHolder holder, int position) {
        // Positions index the manager's list directly, so that list must not change without
        // notifying this adapter.
        CompletedChecklistSummary completedChecklistSummary = ChecklistManager.getInstance().getCompletedChecklists().get(position);

        // Formats the date for display in the local time zone, the same zone the summary parser
        // already converted it to.
        holder.tvDate.setText(Operations.dateToString(Operations.FRIENDLY_DATE_TIME_FORMAT, Operations.LOCAL_TIME_ZONE, Operations.LOCAL_TIME_ZONE, completedChecklistSummary.getDate()));
        holder.tvCreator.setText(completedChecklistSummary.getCreatorName());

        if(typefaceTitles != null)
            holder.tvCreator.setTypeface(typefaceTitles);

        // Concatenating with an empty string makes setText show the number as text instead of
        // treating the int as a string resource id.
        holder.tvStatus.setText("" + completedChecklistSummary.getState());
        holder.tvMileage.setText(holder.tvMileage.getContext().getString(R.string.mileage_with_value, completedChecklistSummary.getMileage()));
        // A mileage of 0 hides the mileage line; 0 is also the value when the server sent no
        // mileage.
        holder.tvMileage.setVisibility(completedChecklistSummary.getMileage() == 0 ? View.GONE : View.VISIBLE);

        // Row colour depends on the checklist state code
        holder.view.setBackgroundColor(ContextCompat.getColor(holder.view.getContext(), completedChecklistSummary.getState() == 1 ? R.color.green_checklist_ok : completedChecklistSummary.getState() == 0 ? R.color.red_checklist_failed : completedChecklistSummary.getState() == 2 ? R.color.yellow_checklist_ok : completedChecklistSummary.getState() == 9 ? R.color.blue_transparent_notification : R.color.purple_checklist_rejected));

        // Ask for more data shortly before the end of the list is reached
        if (position == ChecklistManager.getInstance().getCompletedChecklists().size() - 3 && onReachingEndOfListListener != null)
            onReachingEndOfListListener.onReachingEndOfList();
    }

    @Override
    public int getItemCount() {
        return ChecklistManager.getInstance().getCompletedChecklists().size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvDate;
        private TextView tvCreator;
        private TextView tvStatus;
        private TextView tvMileage;
        /**
         * Copied from the adapter at creation, so later calls to setOnItemClickListener do not
         * change existing holders.
         */
        private RecyclerViewOnItemClickListener onItemClickListener;
        private View view;

        private ViewHolder(View itemView, RecyclerViewOnItemClickListener onItemClickListener) {
            super(itemView);

            this.onItemClickListener = onItemClickListener;
            this.view = itemView;

            tvDate = itemView.findViewById(R.id.tv_date);
            tvCreator = itemView.findViewById(R.id.tv_creator);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvMileage = itemView.findViewById(R.id.tv_mileage);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // getAdapterPosition gives the row's current position, so the summary passed is the
            // one at that index in the manager's list now.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(view, ChecklistManager.getInstance().getCompletedChecklists().get(getAdapterPosition()), getAdapterPosition());
        }
    }

    public void setOnItemClickListener(RecyclerViewOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the call made when the row three from the end is bound; null turns that call off.
     */
    public void setOnReachingEndOfListListener(RecyclerViewOnReachingEndOfListListener onReachingEndOfListListener) {
        this.onReachingEndOfListListener = onReachingEndOfListListener;
    }
}
