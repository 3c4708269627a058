package global.ontrack.utilsmodule;

import android.util.Patterns;

import global.ontrack.utilsmodule.exceptions.DateException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;

/**
 * General operations shared by the applications
 */

public abstract class Operations {

    public static final String SERVER_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"; //Date format used by the web service
    public static final String FRIENDLY_DATE_TIME_FORMAT = "dd/MM/yyyy hh:mm a"; //Date format shown to the user
    public static final DateTimeZone UTC_TIME_ZONE = DateTimeZone.UTC; //Time zone of the web service
    public static final DateTimeZone LOCAL_TIME_ZONE = DateTimeZone.getDefault(); //Time zone of the device

    /**
     * Method to check whether a text is a valid email address
     * @param email Text to check
     * @return True when the text is an email address
     */
    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Method to read a string from a JSON object
     * @param jsonObject JSON object
     * @param key Key of the value
     * @return The value, or null when the key is missing or null
     */
    public static String getString(JSONObject jsonObject, String key) {
        return jsonObject.isNull(key) ? null : jsonObject.optString(key);
    }

    /**
     * Method to read a date written in one time zone and give it in another
     * @param format Date format
     * @param fromZone Time zone the text is written in
     * @param toZone Time zone of the returned date
     * @param date Date text
     * @return Date in toZone
     * @throws DateException If the text does not match the format
     */
    public static DateTime stringToDate(String format, DateTimeZone fromZone, DateTimeZone toZone, String date) throws DateException {
        try {
            return DateTimeFormat.forPattern(format).withZone(fromZone).parseDateTime(date).withZone(toZone);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new DateException("Invalid date: " + date, e);
        }
    }

    /**
     * Method to write a date whose fields are in one time zone as text in another
     * @param format Date format
     * @param fromZone Time zone of the date's fields
     * @param toZone Time zone of the returned text
     * @param date Date
     * @return Date text
     */
    public static String dateToString(String format, DateTimeZone fromZone, DateTimeZone toZone, DateTime date) {
        return DateTimeFormat.forPattern(format).withZone(toZone).print(date.withZoneRetainFields(fromZone));
    }
}
