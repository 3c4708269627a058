package global.ontrack.checklist.parameters;

/**
 * Class to hold all the general parameters for the application
 */

public abstract class GeneralParameters {

    public static final String OS = "Android"; //OS of the devices
    //Number of checklist requested per page for the list of completed checklists
    public static final String COMPLETED_CHECKLISTS_PAGE_SIZE = "7";
    /**
     * Paths are relative to the assets folder, as Typeface.createFromAsset expects.
     */
    public static final String DEFAULT_FONT = "fonts/Lato-Regular.ttf";
    public static final String BOLD_FONT = "fonts/Lato-Bold.ttf";
    public static final int SPLASH_SCREEN_TIME_OUT = 1500; //Amount of time that will wait the splashscreen
}
