// Stand-in for the live chat library's chat window: the chat service can't be had here, so it
// opens and shows the visitor name, group and licence that it was given.
package com.livechatinc.inappchat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatWindowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("Live chat\nVisitor: " + getIntent().getStringExtra("KEY_VISITOR_NAME")
                + "\nGroup: " + getIntent().getStringExtra("KEY_GROUP_ID")
                + "\nLicence: " + getIntent().getStringExtra("KEY_LICENCE_NUMBER"));
        setContentView(text);
    }
}
