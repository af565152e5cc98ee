/*
 * Builds a display name for the device from Build.MANUFACTURER and Build.MODEL.
 */
package com.talsanor.dewatogel.mime;

import android.os.Build;
import android.text.TextUtils;

public class DeviceClass {
    /**
     * Manufacturer and model, or null when the device does not tell its model.
     */
    public static String getDeviceName() {
        if (TextUtils.isEmpty(Build.MODEL)) {
            return null;
        }
        // The maker is not repeated when the model already starts with it (a case-sensitive
        // check): maker "Acme" with model "Acme X1" gives "Acme X1", and with model "X1" also
        // gives "Acme X1".
        if (TextUtils.isEmpty(Build.MANUFACTURER) || Build.MODEL.startsWith(Build.MANUFACTURER)) {
            return Build.MODEL;
        }
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
