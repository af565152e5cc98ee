/*
 * Shows one centred TextView holding an error: the value "CONNECTION" becomes the error_connection
 * string, and any other value is shown as it stands.
 */
package com.talsanor.dewatogel;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the error that the "ERROR" extra names.
 */
public class ErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String error = getIntent().getStringExtra("ERROR");
        TextView txtError = new TextView(this);
        txtError.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so this margin is not scaled to screen density.
        txtError.setPadding(48, 48, 48, 48);
        txtError.setText("CONNECTION".equals(error) ? getString(R.string.error_connection) : error);
        setContentView(txtError);
    }
}
