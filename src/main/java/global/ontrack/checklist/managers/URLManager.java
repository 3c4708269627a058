package global.ontrack.checklist.managers;

/**
 * Class responsible over all the operations related to the urls for requests
 */

public abstract class URLManager {

    public static final String REPOSITORY = "nws"; //Repository used for the requests
    /**
     * Compile-time switch: true makes getBase return PRODUCTION_BASE, and false makes it return
     * DEVELOPMENT_BASE.
     */
    private static final boolean PRODUCTION = true; //Boolean that indicates whether it is the production flavor
    private static final String PRODUCTION_BASE = "https://production.service.example"; //Base URL for production
    private static final String DEVELOPMENT_BASE = "https://development.service.example"; //Base URL for development

    /**
     * Method to retrieve the base URL: the ontrack.base.url system property when it is set, else
     * the one of the flavor indicated on the top of the class
     * @return Base URL for web service requests
     */
    public static String getBase() {
        return System.getProperty("ontrack.base.url", PRODUCTION ? PRODUCTION_BASE : DEVELOPMENT_BASE);
    }
}
