/*
 * Shows a read-only view of the completed checklist summary held by ChecklistManager. The header
 * is coloured by the checklist's state, and the screen lists the date, creator, raw state number,
 * mileage and comments. It then shows the items list and loads the signature image from its URL.
 * All data is read from the manager while the screen is built, and the activity keeps no state of
 * its own.
 */
package global.ontrack.checklist.activities;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import global.ontrack.checklist.R;
import global.ontrack.checklist.parameters.GeneralParameters;
import global.ontrack.preoperationalchecklist.adapters.CompletedChecklistAdapter;
import global.ontrack.preoperationalchecklist.managers.ChecklistManager;
import global.ontrack.utilsmodule.Operations;

public class CompletedChecklistActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed_checklist);
        loadActionBar();
        loadActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadActionBar(){
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(ContextCompat.getColor(this, R.color.blue_action_bar));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void loadActivity(){
        LinearLayout llSummary = findViewById(R.id.ll_summary);
        // Colours the header by state: 1 is green, 0 is red, 2 is yellow, 9 is blue and any other
        // value is purple. Each comparison reads the summary from the manager again.
        llSummary.setBackgroundColor(ContextCompat.getColor(this, ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getState() == 1 ? R.color.green_checklist_ok :
                ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getState() == 0? R.color.red_checklist_failed :
                        ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getState() == 2 ? R.color.yellow_checklist_ok :
                                ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getState() == 9 ? R.color.blue_transparent_notification :
                                        R.color.purple_checklist_rejected));

        TextView tvDate = findViewById(R.id.tv_date);
        // The date is formatted in the friendly date-time format, using the local time zone for
        // both source and target.
        tvDate.setText(Operations.dateToString(Operations.FRIENDLY_DATE_TIME_FORMAT,
                Operations.LOCAL_TIME_ZONE, Operations.LOCAL_TIME_ZONE, ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getDate()));

        TextView tvCreator = findViewById(R.id.tv_creator);
        tvCreator.setText(ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getCreatorName());
        tvCreator.setTypeface(Typeface.createFromAsset(getAssets(), GeneralParameters.BOLD_FONT));

        TextView tvStatus = findViewById(R.id.tv_status);
        // Appending "" turns the int into text. TextView.setText(int) would otherwise treat the
        // state number as a string resource id.
        tvStatus.setText(ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getState() + "");

        TextView tvMileage = findViewById(R.id.tv_mileage);
        tvMileage.setText(getString(R.string.mileage_with_value, ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getCompletedChecklist().getMileage()));
        // A mileage of 0 hides the line altogether, so a zero reading and no reading look the
        // same.
        tvMileage.setVisibility(ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getCompletedChecklist().getMileage() == 0 ?
                View.GONE : View.VISIBLE);

        TextView tvComments = findViewById(R.id.tv_comments);
        // The comments line is made visible only for non-null comments. Otherwise it keeps
        // whatever visibility the layout gives it.
        if(ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getCompletedChecklist().getComments() != null) {
            tvComments.setVisibility(View.VISIBLE);
            tvComments.setText(getString(R.string.comments_with_value, ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getCompletedChecklist().getComments()));
        }

        RecyclerView rvChecklist = findViewById(R.id.rv_checklist);
        rvChecklist.setHasFixedSize(true);
        rvChecklist.setLayoutManager(new LinearLayoutManager(this));
        rvChecklist.setAdapter(new CompletedChecklistAdapter(this, Typeface.createFromAsset(getAssets(), GeneralParameters.BOLD_FONT)));

        ImageView ivSignature = findViewById(R.id.iv_signature);
        // Universal Image Loader fetches and shows the signature from its URL in the background.
        // When there is no URL, the image view is removed from the layout.
        if(ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().getCompletedChecklist().getUrlSignature() != null){
            ImageLoader.getInstance().displayImage(ChecklistManager.getInstance().getCurrentCompletedChecklistSummary().
                    getCompletedChecklist().getUrlSignature(), ivSignature);
        } else{
            ivSignature.setVisibility(View.GONE);
        }
    }
}
