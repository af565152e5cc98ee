/*
 * Handles each incoming data message. isWanted drops the types the user turned off, and the rest
 * are stored as unread notification rows. A system notification is raised when notifications are
 * on and the message targets everyone or the current user. A local NewNotif broadcast and a global
 * MESSAGING_ACTION broadcast follow every stored message. The static user and status fields are
 * set through the static methods and last only as long as the process.
 */
package com.talsanor.dewatogel.google;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talsanor.dewatogel.R;
import com.talsanor.dewatogel.storage.notification.NotificationDataSource;
import com.talsanor.dewatogel.storage.notification.NotificationDb;
import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Receives the push messages: filters them by the notification settings, stores them, shows them
 * while notifications are on, and tells the open screens.
 */
public class FireBaseMessaging extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "dewatogel";

    /**
     * Null until getUser runs in this process, and "" after the current user logs out.
     */
    private static String user;
    /**
     * Null until notifStatus runs in this process; from then on, isOn no longer reads the stored
     * permission.
     */
    private static String status;

    /**
     * The logged-in user.
     */
    public static void getUser(String username) {
        user = username;
    }

    /**
     * Called on logout with the user who leaves: that user's messages are no longer shown.
     */
    public static void getLastUser(String username) {
        // Only the user who is still current is cleared: if "u1" is current, getLastUser("u2")
        // changes nothing. Clearing to "" rather than null stops the stored USERNAME from being
        // used again, so only untargeted messages are shown.
        if (username != null && username.equals(user)) {
            user = "";
        }
    }

    /**
     * "ON" or "OFF": whether a received message raises a system notification.
     */
    public static void notifStatus(String onOff) {
        status = onOff;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (!isWanted(data)) {
            return;
        }

        ContentValues values = new ContentValues();
        for (String column : NotificationDb.COLUMNS) {
            // Every column that the message lacks is stored as "", and an empty target means the
            // row belongs to every user.
            values.put(column, data.containsKey(column) ? data.get(column) : "");
        }
        values.put("isRead", "0");
        if (!data.containsKey("date")) {
            // The fallback time stamp is day/month/year and hours:minutes in the device's time
            // zone.
            values.put("date", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
        }
        NotificationDataSource dataSource = new NotificationDataSource(this);
        dataSource.open();
        dataSource.insertNotification(values);
        dataSource.close();

        String target = values.getAsString("target");
        // in a process that the push started, the user that BrowseActivity stored
        String current = user != null ? user : PreferenceConnector.readString(this, "USERNAME", "");
        // The row was stored before this check, so a message that is not shown still reaches the
        // notification list.
        if (isOn() && ("".equals(target) || target.equals(current))) {
            showNotification(values.getAsString("title"), values.getAsString("body"));
        }

        Intent newNotif = new Intent("NewNotif");
        newNotif.putExtra("isNew", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(newNotif);
        sendBroadcast(new Intent("MESSAGING_ACTION"));
    }

    private boolean isWanted(Map<String, String> data) {
        // String.valueOf turns a missing type into "null", which falls to the default case and is
        // kept.
        String type = String.valueOf(data.get("type"));
        switch (type) {
            case "promo":
                return PreferenceConnector.readBoolean(this, "FILTER_PROMO", true);
            case "predict":
                return PreferenceConnector.readBoolean(this, "ALL_PREDICT", true);
            case "result":
                // FILTER_RESULT holds a JSON array of pool names. An unset "" parses to null, and
                // a null or empty list keeps every result. The incoming pool is lowercased, so
                // "ABC" matches a stored "abc", while a stored "ABC" never matches.
                List<String> pools = new Gson().fromJson(PreferenceConnector.readString(this, "FILTER_RESULT", ""),
                        new TypeToken<List<String>>(){}.getType());
                return pools == null || pools.isEmpty()
                        || pools.contains(String.valueOf(data.get("pool")).toLowerCase());
            default:
                return true;
        }
    }

    /**
     * Until the switch is used in this run, the stored PERMISSON decides.
     */
    private boolean isOn() {
        if (status == null) {
            // The stored flag is read from the preferences file named "true" and counts only when
            // it is the string "true".
            return "true".equals(getSharedPreferences("true", MODE_PRIVATE).getString("PERMISSON", "false"));
        }
        return "ON".equals(status);
    }

    private void showNotification(String title, String body) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists has no further effect, so this can run on
            // every message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);
        // The clock gives each notification its own id, so a new notification appears beside
        // earlier ones instead of replacing them.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
