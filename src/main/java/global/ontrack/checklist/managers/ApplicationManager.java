package global.ontrack.checklist.managers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import global.ontrack.checklist.R;
import global.ontrack.checklist.activities.LoginActivity;
import global.ontrack.checklist.activities.MaintenanceActivity;
import global.ontrack.checklist.parameters.GeneralParameters;
import global.ontrack.checklist.parameters.SharedPreferencesParameters;
import global.ontrack.checklist.utils.Dialogs;
import global.ontrack.utilsmodule.FontsOverride;
import global.ontrack.utilsmodule.managers.SharedPreferencesManager;

/**
 * Manager class responsible over the general operation of the application
 */

public class ApplicationManager extends Application {

    /**
     * Set in onCreate and null before it runs, so anything calling getContext, such as
     * DeviceManager's constructor, must run after the Application has been created.
     */
    private static Context context; //Context for the app

    @Override
    public void onCreate() {
        super.onCreate();
        //Create the shared preferences
        SharedPreferencesManager.createSharedPreferences(context = getApplicationContext(), SharedPreferencesParameters.ID);
        //Override the default font of the app
        FontsOverride.setDefaultFont(this, "DEFAULT", GeneralParameters.DEFAULT_FONT);
        // Images are cached in memory only and never on disk; these options become the loader's
        // defaults for every display call.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // The ImageLoader singleton has to be initialised here, before any screen asks it to load
        // an image.
        ImageLoader.getInstance().init(config);

        // An empty VM policy replaces whatever VM policy was set before, so no VM-level StrictMode
        // checks stay enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    /**
     * Method to get the application context
     * @return Application context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Method to show an error message to the user and log him out of the app
     * @param context Activity context
     */
    public static void invalidSession(final Context context) {
        // Logout runs only when the user accepts the dialog, not when the dialog is shown.
        Dialogs.showOneOptionDialog(context, context.getString(R.string.ontrack_says),
            context.getString(R.string.session_expired), context.getString(R.string.accept), () -> logout(context));
    }

    /**
     * Method to log the user out of the application
     * @param context Activity context
     */
    public static void logout(Context context) {
        //Remove the session token from the shared preferences
        SharedPreferencesManager.removeSharedPrefrence(SharedPreferencesParameters.SESSION_TOKEN);
        // The session token is removed before this broadcast, so receivers of "event_logout"
        // already find no session; the login screen is opened last.
        Intent intent = new Intent("event_logout");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // No task flags are set here, so the context must be an activity and the existing back
        // stack is left as it is.
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Method to send the user to the maintenance activity
     * @param context Activity context
     */
    public static void onMaintenance(Context context) {
        Intent intent = new Intent(context, MaintenanceActivity.class);
        // NEW_TASK lets a non-activity context start the screen; CLEAR_TASK drops the current
        // stack so Back cannot return into the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
