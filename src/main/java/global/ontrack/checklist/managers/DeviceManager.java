package global.ontrack.checklist.managers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import global.ontrack.checklist.parameters.GeneralParameters;
import global.ontrack.checklist.parameters.SharedPreferencesParameters;
import global.ontrack.utilsmodule.managers.SharedPreferencesManager;
import global.ontrack.utilsmodule.parameters.KeyParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class responsible over everything that involves the devices information
 */

public class DeviceManager {

    /**
     * Created eagerly when the class is first used, and the constructor reads
     * ApplicationManager.getContext(), so this class must not be touched before the Application's
     * onCreate.
     */
    private static final DeviceManager instance = new DeviceManager(); //Device Manager instance
    private TelephonyManager telephonyManager; //Telephony manager instance

    private DeviceManager() {
        telephonyManager = (TelephonyManager) ApplicationManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Method to get the instance of the device manager
     * @return Instance of the device manager
     */
    public static DeviceManager getInstance() {
        return instance;
    }

    /**
     * Getter method for the devices brand
     * @return Device's brand
     */
    public String getBrand() {
        return Build.MANUFACTURER;
    }

    /**
     * Getter method for the devices model
     * @return Device's model
     */
    public String getModel() {
        return Build.MODEL;
    }

    /**
     * Getter method for the devices os version
     * @return Device's os version
     */
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Method to get the devices imei number
     * @return Devices imei number
     */
    public String getImei() {
        // Returns Build.SERIAL when READ_PHONE_STATE is not granted or when getDeviceId returns
        // null.
        if (ActivityCompat.checkSelfPermission(ApplicationManager.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            return telephonyManager.getDeviceId() == null ? Build.SERIAL : telephonyManager.getDeviceId();
        else
            return Build.SERIAL;
    }

    /**
     * Method to get the device information in JSON format
     * @return Device information as a JSON string
     * @throws JSONException If the JSON object can't be built
     */
    public String getDeviceInformation() throws JSONException {
        // The name field joins brand and model with a space, e.g. brand "samsung" and model
        // "SM-G960F" give "samsung SM-G960F". Brand and model are also sent as separate fields.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KeyParameters.General.IMEI_KEY.getValue(), getImei());
        jsonObject.put(KeyParameters.General.NAME_KEY.getValue(), getBrand() + " " + getModel());
        jsonObject.put(KeyParameters.Device.TOKEN_KEY.getValue(), SharedPreferencesManager.getSharedPreference(SharedPreferencesParameters.DEVICE_TOKEN));
        jsonObject.put(KeyParameters.Device.BRAND_KEY.getValue(), getBrand());
        jsonObject.put(KeyParameters.Device.MODEL_KEY.getValue(), getModel());
        jsonObject.put(KeyParameters.Device.OS_KEY.getValue(), GeneralParameters.OS);
        jsonObject.put(KeyParameters.Device.OS_VERSION_KEY.getValue(), getOSVersion());
        // The version sent here comes from getAppVersion, not from the installed package.
        jsonObject.put(KeyParameters.General.APP_VERSION_KEY.getValue(), getAppVersion());
        return jsonObject.toString();
    }

    /**
     * Getter method for the app version
     * @return App version
     */
    public String getAppVersion() {
        // Hard-coded, so changing the build's version name does not change the version reported to
        // the server.
        return "1.1.5";
    }
}
