/*
 * Loads the current user's stored notifications, marks them all read, then lists each one as a
 * title over its date and text. The list is read before readAllNotif, and the database is closed
 * before the broadcast, so screens that recount on NewNotif already see the rows as read.
 */
package com.talsanor.dewatogel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talsanor.dewatogel.pojo.Notification;
import com.talsanor.dewatogel.storage.notification.NotificationDataSource;
import com.talsanor.dewatogel.utils.PreferenceConnector;

import java.util.List;

/**
 * The logged-in user's notifications, newest first; they count as read once shown.
 */
public class NotifActivity extends ScreenActivity {

    public NotifActivity() {
        super(R.layout.activity_notif, R.string.header_notif_list, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no stored user the name is "", and the filter then matches only notifications
        // without a target.
        String username = PreferenceConnector.readString(mContext, "USERNAME", "");
        NotificationDataSource notifDb = new NotificationDataSource(mContext);
        notifDb.open();
        List<Notification> notifications = notifDb.getNotifications(username);
        notifDb.readAllNotif(username);
        notifDb.close();
        // the screens below recount their badge
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("NewNotif").putExtra("isNew", true));

        ListView listNotif = findViewById(R.id.list_notif);
        // The adapter holds this list directly, so it shows the notifications as loaded here and
        // does not change on later pushes.
        listNotif.setAdapter(new ArrayAdapter<Notification>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, notifications) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row from super has text1 set from toString; both lines are overwritten for
                // every row, recycled ones included.
                View row = super.getView(position, convertView, parent);
                Notification notification = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(notification.getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(notification.getDateTime() + "\n" + notification.getInfo());
                return row;
            }
        });
    }
}
