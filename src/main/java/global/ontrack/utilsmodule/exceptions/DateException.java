package global.ontrack.utilsmodule.exceptions;

/**
 * Thrown when a date string can't be read with the expected format
 */

public class DateException extends Exception {

    public DateException(String message, Throwable cause) {
        super(message, cause);
    }
}
