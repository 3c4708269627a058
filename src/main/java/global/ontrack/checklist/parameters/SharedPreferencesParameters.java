package global.ontrack.checklist.parameters;

/**
 * Class to hold all the shared preferences keys used on the application
 */

public abstract class SharedPreferencesParameters {

    /**
     * Name of the preferences file. Changing it makes the stored tokens and flags unreachable.
     */
    public static final String ID = "OnTrack Preoperational Checklist"; //Shared preferences ID
    public static final String SESSION_TOKEN = "SESSION_TOKEN"; //Session token
    public static final String DEVICE_TOKEN = "DEVICE_TOKEN"; //Device token
    public static final String APP_INSTALLED = "APP_INSTALLED"; //App installed flag
    public static final String USER_LOGIN = "USER_LOGIN"; //User login information
}
