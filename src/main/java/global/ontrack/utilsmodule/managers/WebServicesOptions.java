package global.ontrack.utilsmodule.managers;

import android.content.Context;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a web service request sends and who hears its answer
 */

public class WebServicesOptions {

    public Context context; //Context that shows the progress dialog, none when null
    public String message; //Message of the progress dialog

    final String url;
    final boolean useSessionToken; //Whether the session token goes in the Authorization header
    final WebServicesManager.WebServiceResponseListener listener;
    final Map<String, String> keyValues = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();

    public WebServicesOptions(String url, boolean useSessionToken, WebServicesManager.WebServiceResponseListener listener) {
        this.url = url;
        this.useSessionToken = useSessionToken;
        this.listener = listener;
    }

    public void addKeyValue(String key, String value) {
        keyValues.put(key, value);
    }

    /**
     * A request with a file is posted as multipart/form-data
     */
    public void addFile(String key, File file) {
        files.put(key, file);
    }
}
