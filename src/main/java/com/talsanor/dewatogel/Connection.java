/*
 * Builds a small JSON body with a device id, a fixed code and an action, and posts it to
 * DEVICE_URL on an AsyncTask. RegisterDevice sends the register action with no device type.
 * RegisterDeviceType splits a "name&uid" string and sends the devicetype action. Both go through
 * post, which only queues the request; the response is never read.
 */
package com.talsanor.dewatogel;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Registers the device with the backend, off the main thread.
 */
public class Connection {
    private static final String DEVICE_URL = "https://api.config-service.example/external/mime_device.php";

    public void RegisterDevice(String uid) {
        post(uid, "register", null);
    }

    /**
     * device is "name&uid".
     */
    public void RegisterDeviceType(String device) {
        // The last '&' is the split point, so a name may itself hold '&': "A&B&x" gives uid "x"
        // and type "A&B". Without any '&', split is -1 and substring(0, -1) throws.
        int split = device.lastIndexOf('&');
        post(device.substring(split + 1), "devicetype", device.substring(0, split));
    }

    private void post(String uid, String action, String deviceType) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("deviceid", uid);
            jsonData.put("code", "dwtg");
            jsonData.put("action", action);
            // With Android's org.json, a null value removes the key, so a register body has no
            // devicetype field.
            jsonData.put("devicetype", deviceType);
            new PostDevice().execute(jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static class PostDevice extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... json) {
            RequestBody body = RequestBody.create(json[0], MediaType.parse("application/json; charset=utf-8"));
            Request request = new Request.Builder()
                    .url(DEVICE_URL)
                    .post(body)
                    .addHeader("cache-control", "no-cache")
                    .build();
            try {
                // The response is closed at once, which frees the connection. Its status and body
                // are not checked, and an IOException is only printed.
                new OkHttpClient().newCall(request).execute().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
