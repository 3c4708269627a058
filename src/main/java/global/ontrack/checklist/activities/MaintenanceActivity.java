package global.ontrack.checklist.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import global.ontrack.checklist.R;

/**
 * Tells the user that the web service is under maintenance
 */
public class MaintenanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
    }
}
