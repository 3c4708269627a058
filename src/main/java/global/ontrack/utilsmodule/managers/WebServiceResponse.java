package global.ontrack.utilsmodule.managers;

/**
 * Status code and body of a web service response
 */

public class WebServiceResponse {

    private final int responseCode;
    private final String data;

    public WebServiceResponse(int responseCode, String data) {
        this.responseCode = responseCode;
        this.data = data;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getData() {
        return data;
    }
}
