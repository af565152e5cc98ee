/*
 * Opens the url it is given in a full-screen WebView with JavaScript and DOM storage turned on.
 */
package com.talsanor.dewatogel.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The in-app browser for a url outside the portal, given as the "url" extra.
 */
public class ExternalBrowser extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // LoginActivity passes REGISTER_URI here, which is "" when that preference is unset.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
