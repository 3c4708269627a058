/*
 * Shows, in read-only form, the rows that `getBadListRepresentation()` returns for the current
 * checklist in `ChecklistManager`, and lets the user attach or clear a comment on each item. A tap
 * on an item row opens a text input dialog. The dialog's result is written back into that same
 * `Item` object, then the whole list is redrawn.
 */
package global.ontrack.checklist.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import global.ontrack.checklist.R;
import global.ontrack.checklist.parameters.GeneralParameters;
import global.ontrack.checklist.utils.Dialogs;
import global.ontrack.preoperationalchecklist.adapters.ChecklistAdapter;
import global.ontrack.preoperationalchecklist.entities.Item;
import global.ontrack.preoperationalchecklist.managers.ChecklistManager;
import global.ontrack.utilsmodule.fragments.InputDialogFragment;
import global.ontrack.utilsmodule.listeners.RecyclerViewOnItemClickListener;

/**
 * Custom view to hold the rows that represents checklist items
 */

public class ReviewChecklistView extends RelativeLayout {

    public ReviewChecklistView(final Context context) {
        super(context);
        inflate(context, R.layout.view_review_checklist, this);
        // The RecyclerView is captured by the dialog callback below, which uses it to refresh the
        // list once a comment changes.
        final RecyclerView recyclerView = findViewById(R.id.rv_checklist);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A current checklist must already be set in `ChecklistManager` when this view is built.
        // Passing `editable` as false shows the comments link on each item and hides the item's
        // edit controls.
        recyclerView.setAdapter(new ChecklistAdapter(context, ChecklistManager.getInstance().getCurrentChecklist().getBadListRepresentation(), false,
            Typeface.createFromAsset(context.getAssets(), GeneralParameters.BOLD_FONT)));
        ((ChecklistAdapter) recyclerView.getAdapter()).setOnItemClickListener(new RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClick(View v, Object object, int position) {
                // Only item row holders report clicks, but the guard still skips any object that
                // is not an `Item` before casting.
                if (object instanceof Item) {
                    final Item item = (Item) object;
                    // The first button reads Cancel when the item has no comment and Delete when
                    // it has one. Both labels clear the comment, so Cancel on an uncommented item
                    // leaves it null. The text is capped at 512 characters and the field starts
                    // with the existing comment.
                    Dialogs.showInputDialog(getContext(), getContext().getString(R.string.checklist_activities_comments),
                        item.getName(), getContext().getString(R.string.checklist_activities_comments_hint), item.getComment(),
                        512, InputDialogFragment.Type.TEXT, true, getContext().getString(R.string.blank_field),
                        getContext().getString(item.getComment() == null ? R.string.cancel : R.string.delete), getContext().getString(R.string.accept),
                        (firstClicked, value) -> {
                            // `firstClicked` false means Accept, which stores the entered text as
                            // the comment.
                            if (!firstClicked)
                                item.setComment(value);
                            else
                                item.setComment(null);
                            // A full refresh rebinds every row, so this item's comments link
                            // switches between the gray colour (no comment) and the blue colour
                            // (has one).
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    );
                }
            }
        });
    }
}
