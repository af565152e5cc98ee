/*
 * Hosts the signed-in web portal in a WebView and decides where each navigation goes. onCreate
 * fetches a login config, retrying it or switching to ErrorActivity. It then reads the user
 * details from the launching intent, sets up the WebView, loads the portal start page and fills
 * host lists from preferences and background requests. shouldOverrideUrlLoading uses those lists
 * to keep a link in the WebView, report and redirect it, or hand it to another app or
 * ExternalBrowser. Pages signal back through JavaScript alert messages, which myWebChromeClient
 * and onProgressChanged turn into the shared login flags, the loading overlays and script
 * injection, while shared preferences carry running state, notification opt-in and the last page
 * between this class and its base.
 */
package com.talsanor.dewatogel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talsanor.dewatogel.enumCol.BottomNaviItem;
import com.talsanor.dewatogel.fragment.ExternalBrowser;
import com.talsanor.dewatogel.fragment.ListMessageBoxAdapter;
import com.talsanor.dewatogel.google.FireBaseMessaging;
import com.talsanor.dewatogel.storage.DataModel;
import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.github.ksoichiro.android.observablescrollview.ObservableWebView;
import com.google.android.material.snackbar.Snackbar;
import com.livechatinc.inappchat.ChatWindowActivity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowseActivity extends BaseActivity {
    /**
     * Static, so its value belongs to the class rather than to any one instance of the screen.
     */
    public static Cursor c;
    public static int mCount;
    private static ListMessageBoxAdapter adapter;
    private static ArrayList<DataModel> dataModels;
    private static ProgressBar notif_loading;
    private static TextView loadmore;
    private static TextView NoMessage;
    private static final String TAG = "BrowseActivity";
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Set to the newest instance in onCreate, so it refers to whichever BrowseActivity was created
     * last.
     */
    static BrowseActivity ba;
    Context context;
    ObservableWebView observableWebView;
    private OnScrollChangedCallback mOnScrollChangedCallback;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipe;
    private ConstraintLayout layoutLoading;
    private RelativeLayout loadingover;
    private List<String[]> MessageNotif;
    private ListView Notif_list;
    private String CURRENT_HOST;
    private String Username;
    private String Password;
    private String loginprompt;
    private String NotifPermission;
    private String jsLogin;
    private String jsLogout;
    private String configL;
    private MessageReceiver MessageReceiver;
    private TextView txtNotifCount;
    private RelativeLayout messagebox;
    private RelativeLayout settingbox;

    private ImageView notif_button;
    private ImageView setting_button;

    private Switch notification_switch;
    private TextView notif_status;

    private String domainapkpoker;
    private String wadmn;
    private String linedmn;
    private String teledmn;

    /**
     * Host lists compared with Uri.getHost() in shouldOverrideUrlLoading; each holds bare host
     * names split out by formatArray, and an empty array matches nothing.
     */
    private String[] pokerdmn;
    private String[] awadmn;
    private String[] ateledmn;
    private String[] alinedmn;
    private String[] blockeddmn;
    private String[] alloweddmn;
    private String[] lobbydmn;

    private PackageInfo packageInfo;

    /**
     * Either "show" or "hide"; it is reset to "show" on every intercepted navigation and read by
     * onCreateOptionsMenu when the menu is rebuilt.
     */
    String item = "";

    private ListView notif_list;
    private TextView notif_count;
    private Cursor d;


    private int Menuopened = 0;
    private int Settingopened = 0;

    private Switch onOffSwitch;



    private TextView readAll;
    private TextView removeAll;
    private ArrayList MessageArray;

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    /**
     * The callback is only stored here; the getter above hands the same reference back.
     */
    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    /**
     * Becomes 1 on the "loginsuccessapk" alert and from then on switches onBackPressed from plain
     * history navigation to the exit prompt on root, masuk2.php and home.php.
     */
    private int login_success = 0;
    /**
     * 1 once the page has reported a successful login; onProgressChanged uses it to choose which
     * scripts to inject and whether to show the loading layout.
     */
    int isLogin=0;
    /**
     * Set together with isLogin on login, so a later "notloginapk" alert is treated as the session
     * having ended rather than as a first visit.
     */
    int isLogout =0;
    /**
     * Makes sure loginprompt is loaded at most once per session: the first "notloginapk" before
     * login sets it to 1, and logout resets it to 0.
     */
    private int LoginAttempt = 0;
    /**
     * Records whether the loading overlay is showing, so onProgressChanged changes visibility and
     * touch listeners only when progress crosses to or from 100, not on every progress tick.
     */
    private int isLoading =0;


    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        context = this;
        ba = this;
        setContext(this);
        // Stores the simple class name so other code reading the ACTIVITY preference can tell
        // which screen is in front; onResume writes it again.
        updateSharedPref("ACTIVITY", getClass().getSimpleName());


        packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // execute().get() waits for the background request's result, so configL is either the
        // response body or null when the request failed or was interrupted.
        GetConfL GetConfL = new GetConfL();
        configL = null;
        try {
            configL = GetConfL.execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }



        // Retries the config request while it returns null: with one attempt before the loop,
        // count reaches 6 after five retries, so six failed requests in total lead to
        // ErrorActivity with ERROR=CONNECTION.
        int count = 0;
        while (configL == null  ) {
            count++;
            if (count > 5) {
                Intent intent = new Intent(BrowseActivity.this, ErrorActivity.class);
                intent.putExtra("ERROR", "CONNECTION");
                startActivity(intent);
                // an Activity must pass through super.onCreate even when it finishes at once
                super.onCreate(savedInstanceState);
                finish();
                return;
            } else {
                GetConfL = new GetConfL();
                try {
                    configL = GetConfL.execute().get();
                } catch (InterruptedException error) {

                } catch (ExecutionException error) {

                }
            }
        }

        // The config is a JSON object whose "login" and "logout" strings are later passed to
        // loadUrl on non-portal pages; if either key is missing the exception is printed and the
        // field stays null.
        try {
            JSONObject JsonOBJ = new JSONObject(configL);
            jsLogin = JsonOBJ.getString("login");
            jsLogout = JsonOBJ.getString("logout");


        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The preferences file named "true" holds the RUNNING flag and the PERMISSON notification
        // flag; RUNNING is set to "false" again in onStop and when the user confirms logout.
        SharedPreferences prefs = getSharedPreferences("true", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("RUNNING", "true");
        editor.apply();





        // Runs only after the config is known, so the layout inflation below never happens when
        // the connection check fails.
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.frame_content);
        // The page layout is inflated into the frame supplied by the base activity's own layout,
        // so frame_content must exist after super.onCreate.
        getLayoutInflater().inflate(R.layout.browse_activity2, contentFrameLayout);


        notif_loading = findViewById(R.id.notif_loading);
        Notif_list = findViewById(R.id.notif_list);
        NoMessage = findViewById(R.id.NoMessage);
        notif_count = findViewById(R.id.notif_count);
        loadmore = findViewById(R.id.load_more);
        removeAll = findViewById(R.id.removeAll);
        readAll = findViewById(R.id.readAll);

        toolbar = findViewById(R.id.toolbar_main);
        layoutLoading = findViewById(R.id.layout_loading);
        observableWebView = findViewById(R.id.webView);

        setSupportActionBar(toolbar);
        // to hide the title from toolbar
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        isLogin = 0;
        isLogout = 0;

        // The user name and login prompt come only from the launching intent; loginprompt is the
        // URL loaded once when the page reports that nobody is signed in.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            loginprompt = extras.getString("loginprompt");
            Username = extras.getString("Username");
            Password = extras.getString("Password");

        }

        TextView UserText = findViewById(R.id.greeting_text);
        UserText.setText("HI, " + Username);

        FireBaseMessaging.getUser(String.valueOf(Username));

        // The user name is also stored under USERNAME so code outside this activity can read it
        // from preferences.
        PreferenceConnector.writeString(mContext, "USERNAME" ,Username);

        layoutLoading.setVisibility(View.VISIBLE);

        notif_status = findViewById(R.id.notif_status);
        notification_switch = findViewById(R.id.notif_switch);

        SharedPreferences perm = getSharedPreferences("true", MODE_PRIVATE);
        // The switch shows the stored opt-in, where a missing value counts as "false" (off);
        // NotifTurn later toggles this same key.
        NotifPermission = perm.getString("PERMISSON", "false");

        WebView.setWebContentsDebuggingEnabled(true);

        if (Objects.equals(NotifPermission, "false")) {
            notification_switch.setChecked(false);
            notif_status.setText("OFF");
            notif_status.setTextColor(Color.parseColor("#FFDD0505"));

        } else {
            notification_switch.setChecked(true);
            notif_status.setText("ON");
            notif_status.setTextColor(Color.parseColor("#FF2CD71C"));
        }


        // A click listener rather than a checked-change listener is used because NotifTurn
        // re-reads the preference and sets the switch itself, so the stored flag stays the source
        // of truth.
        notification_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifTurn();
            }
        });

        // The receiver and the service binding are paired with the unregister and unbind calls in
        // onDestroy, which rely on MessageReceiver being non-null only after this point.
        MessageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MESSAGING_ACTION");
        registerReceiver(MessageReceiver, intentFilter);

		// Starting the service as well as binding it keeps it running after unbindService in
		// onDestroy, since a started service runs until it is stopped.
		Intent serviceIntent = new Intent(this, FireBaseMessaging.class);
		startService(serviceIntent);
		bindService(serviceIntent, mServerConn, Context.BIND_AUTO_CREATE);


        WebSettings webSettings = observableWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);



        observableWebView.getSettings().setDomStorageEnabled(true);
        observableWebView.getSettings().setDatabaseEnabled(true);
        observableWebView.getSettings().setJavaScriptEnabled(true);
        observableWebView.getSettings().setAppCacheEnabled(true);

        observableWebView.getSettings().setAllowContentAccess(true);
        observableWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        observableWebView.getSettings().setAllowFileAccess(true);
        observableWebView.getSettings().setDomStorageEnabled(true);
        observableWebView.getSettings().setSupportMultipleWindows(false);

        webSettings.setDomStorageEnabled(true);
        observableWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);


        // Every page in this WebView receives this fixed mobile browser user agent instead of the
        // WebView default.
        observableWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 6.0.1; SM-G920V Build/MMB29K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.98 Mobile Safari/537.36");

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Third-party cookies are accepted for this WebView, so cookies set by other hosts that
        // its pages load are kept.
        cookieManager.setAcceptThirdPartyCookies(observableWebView, true);

        CookieManager.allowFileSchemeCookies();




        messagebox = findViewById(R.id.message_box);
        settingbox = findViewById(R.id.setting_box);
        onOffSwitch = findViewById(R.id.on_off_switch);



        observableWebView.setClickable(false);

        loadingover = findViewById(R.id.loading);


        notif_button = findViewById(R.id.notif_button);
        setting_button = findViewById(R.id.setting_button);


        // Start of Webchrome client
        myWebChromeClient mWebChromeClient = new myWebChromeClient();
        observableWebView.setWebChromeClient(mWebChromeClient);

        // Cached copies are used whenever present, even when stale; shouldOverrideUrlLoading
        // switches to LOAD_DEFAULT once the user navigates to an allowed host.
        observableWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


        observableWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(final String url, String userAgent,
                                        String contentDisposition, final String mimetype,
                                        long contentLength) {
                // The permission request is only started here and its answer is not waited for, so
                // the download prompt below appears either way.
                verifyStoragePermissions(BrowseActivity.this);

                // The file name comes from the URL, Content-Disposition and MIME type, and is used
                // both in the prompt and as the name in the public Downloads folder.
                final String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);

                Snackbar.make(observableWebView, getString(R.string.toast_download_1) + " " + filename, Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.toast_yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A completion receiver is registered for each confirmed download;
                                // onComplete unregisters itself after the first completion
                                // broadcast it receives.
                                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                // The WebView's cookies for this URL are copied into the request
                                // so DownloadManager sends the same session cookies as the page.
                                String cookies = CookieManager.getInstance().getCookie(url);
                                request.addRequestHeader("Cookie", cookies);
                                request.allowScanningByMediaScanner();
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                manager.enqueue(request);

                                Snackbar.make(observableWebView, getString(R.string.toast_download) + " " + filename, Snackbar.LENGTH_SHORT).show();

                            }
                        }).show();
            }

        });

        // Start page of the portal; its id query parameter (14) becomes prev_id, the first value
        // in blocked-domain reports.
        String DOMAIN_LINK = "https://api.portal.example/indexv2.php?id=14";


        observableWebView.loadUrl(DOMAIN_LINK);
        // A one-element array lets the anonymous WebViewClient below update the referrer, because
        // locals captured by inner classes must be effectively final.
        String[] referrer = {null};

        Uri cr_uri = Uri.parse(DOMAIN_LINK);
        String prev_id = cr_uri.getQueryParameter("id");



        // The stored value is reduced to a comma list, e.g. ["a.example","b.example"] becomes
        // a.example,b.example and then the array {a.example, b.example}.
        String blocked = PreferenceConnector.readString(context, "BLOCKED_DOMAIN", "");
        String[] blockeddmn = formatArray(blocked.replace("{\"", "").replace("\"}", ""));

        String allowed = PreferenceConnector.readString(context, "ALLOWED_DOMAIN", "");
        alloweddmn = formatArray(allowed.replace("{\"", "").replace("\"}", ""));

        // The lists are fetched off the main thread; until they arrive they are empty.
        pokerdmn = awadmn = ateledmn = alinedmn = new String[0];
        // The four lists are fetched one after another on a worker thread, each get() waiting for
        // its request. The results are converted on the UI thread, where shouldOverrideUrlLoading
        // reads them. If one fetch throws, the remaining fields stay null and formatArray turns
        // them into empty arrays.
        new Thread(() -> {
            try {
                domainapkpoker = new getExternalDomain().execute().get();
                wadmn = new getExternalDomain().execute("wa").get();
                linedmn = new getExternalDomain().execute("line").get();
                teledmn = new getExternalDomain().execute("tele").get();
            } catch (Exception e) {
                e.printStackTrace();
            }

            runOnUiThread(() -> {
                pokerdmn = formatArray(domainapkpoker);
                awadmn = formatArray(wadmn);
                ateledmn = formatArray(teledmn);
                alinedmn = formatArray(linedmn);
            });
        }).start();

        // Hard-coded lobby hosts in the same format as the fetched lists; formatArray strips the
        // leading {" before splitting on commas.
        String rawlobby = "{\"hall-a.example,hall-b.example,r1.rooms.example,r2.rooms.example,r3.rooms.example,r4.rooms.example,r5.rooms.example,r6.rooms.example,px.rooms.example";

        lobbydmn = formatArray(rawlobby);

        Log.d("CONFIG", Arrays.toString(alloweddmn));

        Log.e("Arrays", Arrays.toString(alloweddmn));
        Log.d("CONFIG", Arrays.toString(blockeddmn));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            observableWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    }
                });
        } else {
            observableWebView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                public void onScrollChanged() {
                }
            });
        }

        observableWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {


                Uri cur_url = Uri.parse(url);
                String currenturi = cur_url.getLastPathSegment();

                // Each navigation first assumes the menu is visible; only the peraturan branch
                // below flips it to "hide" and calls invalidateOptionsMenu so the menu is rebuilt.
                item = "show";
                enableButton();

                // remember the referrer passed to this page for blocked-domain reports
                if (Objects.equals(currenturi, "ajkdfnbakjbcjkabckj.php")) {
                    referrer[0] = Uri.parse(url).getQueryParameter("ref");
                }

                if (Objects.equals(currenturi, "peraturan")) {
                    item = "hide";
                    invalidateOptionsMenu();
                    disableButton();
                    observableWebView.getSettings().setUseWideViewPort(true);
                    observableWebView.getSettings().setLoadWithOverviewMode(true);
                } else {
                    if (Objects.equals(currenturi, "no_active.php")) {
                        observableWebView.getSettings().setUseWideViewPort(true);
                        observableWebView.getSettings().setLoadWithOverviewMode(true);
                    }else {
                        observableWebView.getSettings().setUseWideViewPort(false);
                        observableWebView.getSettings().setLoadWithOverviewMode(false);
                    }
                }




                // blocked host: report it and go back to the start page
                if (Arrays.asList(blockeddmn).contains(Uri.parse(url).getHost())) {
                    // The report payload is "id,ref"; with no referrer seen yet, string
                    // concatenation gives "14,null".
                    String incdt = prev_id + ',' + referrer[0];
                    new ReportWeb().execute(incdt, "23", "23");


                    // The start page is loaded in place of the blocked host, and the earlier
                    // referrer stays in referrer[0] for later reports.
                    observableWebView.loadUrl("https://api.portal.example/indexv2.php?id=14");
                    return false;
                }else if (Objects.equals(Uri.parse(url).getHost(), "api.portal.example")) {

                    // The portal's own host always stays in this WebView, ahead of the
                    // allowed-list and external-app checks.
                    return false;
                }else if (Arrays.asList(alloweddmn).contains(Uri.parse(url).getHost())) {
                    // CURRENT_HOST takes the host of the page shown before this navigation, not
                    // the host of the target URL.
                    CURRENT_HOST = Uri.parse(observableWebView.getUrl()).getHost();
                    observableWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    return false;

                } else if (Arrays.asList(pokerdmn).contains(Uri.parse(url).getHost())) {
                    // Returning true after ACTION_VIEW cancels the load in this WebView and leaves
                    // the link to whatever app the system chooses.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    return true;

                } else if ("secure.livechatinc.com".equals(Uri.parse(url).getHost())) {
                    livechat(Username);
                    return true;
                }else if (Arrays.asList(awadmn).contains(Uri.parse(url).getHost())) {
                    callMessagerApps("com.whatsapp", url,"Whatsapp");
                    return true;
                }else if (Arrays.asList(alinedmn).contains(Uri.parse(url).getHost())) {
                    callMessagerApps("jp.naver.line.android", url,"LINE");
                    return true;
                }else if (Arrays.asList(ateledmn).contains(Uri.parse(url).getHost())) {
                    callMessagerApps("org.telegram.messenger", url,"Telegram");
                    return true;
                } else if (!Arrays.asList(alloweddmn).contains(Uri.parse(url).getHost())) {

                    // Any host not matched above opens in ExternalBrowser as a new task, keeping
                    // unknown sites out of the logged-in WebView.
                    Intent intent = new Intent(BrowseActivity.this, ExternalBrowser.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", url);
                    startActivity(intent);

                    return true;
                } else {
                    return false;
                }


        }
        });
    }


    /**
     * After login, a page whose URL has no last path segment (the site root), masuk2.php or
     * home.php asks for confirmation and logs out on yes, and other pages go back in history.
     * Before login it goes back when possible and otherwise logs out at once.
     */
    @Override
    public void onBackPressed() {
        if (login_success == 1) {
            if (Uri.parse(observableWebView.getUrl()).getLastPathSegment() == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Yakin ingin keluar?");
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "Ya",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                logout();
                            }
                        });

                builder.setNegativeButton(
                        "Tidak",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            } else if (Uri.parse(observableWebView.getUrl()).getLastPathSegment().equals("masuk2.php") || Uri.parse(observableWebView.getUrl()).getLastPathSegment().equals("home.php")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Yakin ingin keluar?");
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "Ya",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                logout();
                            }
                        });

                builder.setNegativeButton(
                        "Tidak",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                observableWebView.goBack();
            }

        } else if (observableWebView.canGoBack()) {
            observableWebView.goBack();
        } else {
            logout();
        }





    }


    /*   MAIN UTILITY   */

    private void NotifTurn() {
        SharedPreferences perm = getSharedPreferences("true", MODE_PRIVATE);
        NotifPermission = perm.getString("PERMISSON", "false");
        SharedPreferences.Editor editor = perm.edit();
        if (Objects.equals(NotifPermission, "false")) {
            editor.putString("PERMISSON", "true");
            notification_switch.setChecked(true);
            notif_status.setText("ON");
            notif_status.setTextColor(Color.parseColor("#FF2CD71C"));
			FireBaseMessaging.notifStatus("ON");
        } else {
            editor.putString("PERMISSON", "false");
            notification_switch.setChecked(false);
            notif_status.setText("OFF");
            notif_status.setTextColor(Color.parseColor("#FFDD0505"));
			FireBaseMessaging.notifStatus("OFF");
        }
        editor.apply();
    }

    @Override
    protected void onStop() {
        // Marks the app as no longer in front; onCreate sets RUNNING back to "true" when the
        // screen is built again.
        SharedPreferences prefs = getSharedPreferences("true", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("RUNNING", "false");
        editor.apply();
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // both are set up together in onCreate, unless it ended early on the connection error
        if (MessageReceiver != null) {
            unregisterReceiver(MessageReceiver);
            unbindService(mServerConn);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // updateWebview must run before CURRENT_PAGE is overwritten with the EMPTY item's text,
        // because it reads the stored page to decide what to reload.
        updateSharedPref("ACTIVITY", getClass().getSimpleName());

        updateWebview();

        updateSharedPref("CURRENT_PAGE", BottomNaviItem.EMPTY.toString());

        super.setBottomNaviMenu();

        super.onResume();
    }



    /**
     * Asks for both storage permissions with request code 1 when write access is missing; nothing
     * happens if it is already granted.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }


    /**
     * Returns true when the package manager finds the given package name and false when it reports
     * NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    @Override
    void updateWebview() {


        String lastPage = PreferenceConnector.readString(mContext, "CURRENT_PAGE", "");
        URL myURL=null;
        try {
            myURL = new URL(observableWebView.getUrl());
            myURL = new URL(myURL.getProtocol(), myURL.getHost(), lastPage);
        } catch (MalformedURLException error) {
            error.printStackTrace();
        }


        if (!"".equalsIgnoreCase(lastPage) && myURL != null) {
            observableWebView.loadUrl(myURL.toString());
        }

    }



    /*  WEBVIEW UTILITY */


    @Override
    void logout() {
        // Cookies and cache are wiped so the next sign-in on LoginActivity starts without the
        // previous session.
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeAllCookie();
        observableWebView.clearView();
        observableWebView.clearCache(true);


        isLogin = 0;
        isLogout = 0;

        LoginAttempt = 0;

        // The no-animation flag together with overridePendingTransition(0, 0) removes the
        // transition between this screen and LoginActivity.
        Intent intent = new Intent(BrowseActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);


        finish();
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0);
    }


    /*  TOOLBAR MENUS UTILITY  */

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Start Notification
        MenuItem notif = menu.findItem(R.id.menu_notif);
        // The badge view inside the notification item's action view is kept in txtNotifCount, and
        // the deposit icon reflects whether the page in view is deposit.php.
        ConstraintLayout notification = (ConstraintLayout) notif.getActionView();
        txtNotifCount = notification.findViewById(R.id.txt_badge);
        MenuItem deposit_btn = menu.findItem(R.id.menu_deposit);

        if (Objects.equals(Uri.parse(observableWebView.getUrl()).getLastPathSegment(), "deposit.php")) {
            deposit_btn.setIcon(R.drawable.ic_deposit_active);
        } else {
            deposit_btn.setIcon(R.drawable.ic_deposit_inactive);
        }

        // A custom action view receives the taps itself, so they are forwarded to
        // onOptionsItemSelected to act like a normal menu item selection.
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(notif);
            }
        });


        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When item is "hide" every inflated entry is hidden and false is returned, which tells
        // Android not to show the menu at all.
        getMenuInflater().inflate(R.menu.menu_browse, menu);
        if (item.equals("hide")) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
            return false;

        }

        return true;
    }


    /*  EXTERNAL ACTIVITY UTILITY   */

    private void callMessagerApps(final String thisPackageName, final String targeturl, final String AppsName) {
        // getPackageInfo serves as an installed check: if it succeeds the link opens through
        // ACTION_VIEW, and if not a toast names the app and its store page opens.
        try {
            context.getPackageManager().getPackageInfo(thisPackageName, PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(targeturl));
            this.startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Download the "+AppsName +" app first!", Toast.LENGTH_SHORT).show();
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The market: link needs a store app, and when none can handle it the
                // ActivityNotFoundException falls back to the same page over https.
                i.setData(Uri.parse("market://details?id=" + thisPackageName));
                this.startActivity(i);
            } catch (ActivityNotFoundException anfe) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + thisPackageName));
                this.startActivity(i);
            }
        }
    }


    private void livechat(String VisitorName) {

        // The licence number comes from the live_chat preferences and is passed to the chat screen
        // with group 0 and the signed-in user name as visitor name.
        SharedPreferences live_chat = getSharedPreferences("live_chat", MODE_PRIVATE);
        String licence_number = live_chat.getString("live_chat_license", "");

        Intent intent = new Intent(BrowseActivity.this, ChatWindowActivity.class);
        intent.putExtra("KEY_GROUP_ID", "0");
        intent.putExtra("KEY_LICENCE_NUMBER", licence_number);
        intent.putExtra("KEY_VISITOR_NAME",VisitorName);
        intent.putExtra("dewatogel", "Android App");
        startActivity(intent);


    }


    /*LISTENER UTILITY  */


    private final BroadcastReceiver onComplete = new BroadcastReceiver() {
        @SuppressLint("ServiceCast")
        @Override
        public void onReceive(Context ctxt, Intent intent) {


            Snackbar.make(observableWebView, getString(R.string.toast_download_2), Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.toast_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));

                        }
                    }).show();
            unregisterReceiver(onComplete);
        }
    };

    /*  FORMAT DOMAIN URL UTILITY  */

    private String [] formatArray (String in){
        // a list that could not be fetched has no hosts
        if (in == null) {
            // A null input is what a failed fetch leaves behind, so the matching routing check
            // simply finds nothing.
            return new String[0];
        }
        return in.replace("{\"", "")
                .replace("\"}", "")
                .replace("[\"", "")
                .replace("\"]", "")
                .replace("[", "")
                .replace("]", "")
                .replace("\",\"", ",")
                .split(",");
    }


    /*  CUSTOM WEBVIEW CHROME  UTILITY */

    class myWebChromeClient extends WebChromeClient {

        /**
         * Pop-ups get a fresh WebView added as a child over the main view, after any earlier child
         * is removed. The transport hands it to WebView, and sendToTarget completes the request.
         * The child's plain WebViewClient keeps its navigation inside it, outside the host rules
         * above.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            observableWebView.removeAllViews();

            WebView newWebView = new WebView(getApplicationContext());

            newWebView.setWebViewClient(new WebViewClient());
            newWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            observableWebView.addView(newWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }


        @Override public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {

            AlertDialog dialog = new AlertDialog.Builder(BrowseActivity.this).create();
            dialog.show();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {



            // Pages report state through alert text. "loginsuccessapk" marks the session signed in
            // and hides the loading layout. "notloginapk" ends a known session or loads
            // loginprompt once. "logoutattempt" asks for confirmation, and text containing "user
            // anda terkunci" shows a toast and logs out.
            if (Objects.equals(message, "loginsuccessapk")) {

                isLogin = 1;
                layoutLoading.setVisibility(View.GONE);



                isLogout = 1;
                login_success = 1;
                observableWebView.getSettings().setJavaScriptEnabled(true);

            } else if (Objects.equals(message, "notloginapk")) {

                layoutLoading.setVisibility(View.VISIBLE);

                // isLogout is 1 only after a successful login, so this branch handles a session
                // that ended on the server and sends the user back to LoginActivity.
                if (isLogout == 1) {

                    CookieManager.getInstance().removeSessionCookie();
                    CookieManager.getInstance().removeAllCookie();
                    observableWebView.clearView();
                    observableWebView.clearCache(true);


                    isLogin = 0;
                    isLogout = 0;

                    Intent intent = new Intent(BrowseActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);


                    finish();
                    startActivityForResult(intent, 0);
                    overridePendingTransition(0, 0);

                    observableWebView.getSettings().setJavaScriptEnabled(true);
                } else if (isLogin == 0 && LoginAttempt == 0) {

                    observableWebView.loadUrl(loginprompt);
                    LoginAttempt = 1;
                }
            } else if (Objects.equals(message, "logoutattempt")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BrowseActivity.this);
                    builder.setMessage("Yakin ingin keluar?");
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            "Ya",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {


                                    CookieManager.getInstance().removeSessionCookie();
                                    CookieManager.getInstance().removeAllCookie();
                                    observableWebView.clearView();
                                    observableWebView.clearCache(true);


                                    isLogin = 0;
                                    isLogout = 0;

                                    Intent intent = new Intent(BrowseActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);



                                    finish();

                                    // This path marks the app as not running itself, because
                                    // finish() is called here directly rather than through
                                    // logout().
                                    SharedPreferences prefs = getSharedPreferences("true", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();

                                    editor.putString("RUNNING", "false");
                                    editor.apply();

                                    startActivityForResult(intent, 0);
                                    overridePendingTransition(0, 0);

                                    FireBaseMessaging.getLastUser(Username);

                                }
                            });

                    builder.setNegativeButton(
                            "Tidak",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();


            }else if (message.contains("user anda terkunci")) {
                Toast.makeText(BrowseActivity.this, "Coba Lagi dalam 1 Menit",Toast.LENGTH_LONG).show();
                logout();
            }

            // Every alert is confirmed and true is returned, so no native dialog appears and page
            // scripts waiting on the alert continue.
            result.confirm();
            return true;

        }

        @Override
        public void onProgressChanged(WebView view, int progress) {

            // The URL is read before any loading below, so prev_url is the page whose progress is
            // being reported.
            String prev_url = observableWebView.getUrl();

            // Progress 100 hides the overlay and lets touches through again; any lower value shows
            // it and installs a listener that consumes every touch. isLoading makes each switch
            // happen once per load.
            if (progress == 100){

                if (isLoading == 1){
                    loadingover.setVisibility(View.GONE);
                    isLoading = 0;
                    observableWebView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                }

            }else {
                if (isLoading == 0){
                    loadingover.setVisibility(View.VISIBLE);
                    isLoading = 1;
                    // block touches while the page is loading
                    observableWebView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            }

            if (observableWebView.getUrl() != null) {
                Uri pr_uri = Uri.parse(prev_url);
                String currenturi = pr_uri.getLastPathSegment();

                // The menu is rebuilt on every progress update, so the deposit icon and the hidden
                // state follow the page in view.
                invalidateOptionsMenu();

                if (!Objects.equals(Uri.parse(observableWebView.getUrl()).getHost(), "api.portal.example")) {


                    // On allowed hosts CURRENT_HOST follows the page being shown, unlike the
                    // navigation check, which records the page being left.
                    if (Arrays.asList(alloweddmn).contains(Uri.parse(observableWebView.getUrl()).getHost())) {
                        CURRENT_HOST = Uri.parse(observableWebView.getUrl()).getHost();

                    }
                }





                String host = Uri.parse(prev_url).getHost();

                if (host != null){
                    // On the portal host nothing is injected; only no_active.php hides the loading
                    // layout there.
                    if (host.equals("api.portal.example")) {

                        if (Objects.equals(currenturi, "no_active.php")) {
                            layoutLoading.setVisibility(View.GONE);

                        }
                    } else {

                        // On other hosts, a finished load before login passes the config's login
                        // and logout entries and the stored JAVA_SCRIPT preference to loadUrl,
                        // with the loading layout shown. After login only the login entry is
                        // loaded.
                        if (progress == 100) {
                            if (isLogin == 0) {

                                observableWebView.loadUrl(jsLogin);
                                observableWebView.loadUrl(jsLogout);

                                layoutLoading.setVisibility(View.VISIBLE);

                                observableWebView.loadUrl(PreferenceConnector.readString(mContext, "JAVA_SCRIPT", ""));
                            } else {
                                observableWebView.loadUrl(jsLogin);
                            }
                        } else {
                            // While still loading, a signed-out session keeps the loading layout
                            // up, and a signed-in one loads the stored JAVA_SCRIPT on each
                            // progress update.
                            if (isLogin == 0) {

                                layoutLoading.setVisibility(View.VISIBLE);

                            } else {
                                observableWebView.loadUrl(PreferenceConnector.readString(mContext, "JAVA_SCRIPT", ""));

                            }
                        }
                    }


                }
            }

        }
    }


    /**
     * Receives horizontal and vertical scroll positions; the activity only stores and returns the
     * callback through its getter and setter.
     */
    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }



    /*    Service Connection Utility      */

    protected ServiceConnection mServerConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("SERVICE", "onServiceConnected");


        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("SERVICE", "onServiceDisconnected");


        }
    };

    /**
     * Static, so it holds no reference to the activity. It returns the response body, or null when
     * the request throws IOException.
     */
    private static class getExternalDomain extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... contain) {
            OkHttpClient client = new OkHttpClient();

            // Joins the optional argument into the query, e.g. execute("wa") gives "[wa]" and then
            // "wa", adding ?contact=wa. With no argument "[]" becomes empty and the bare URL is
            // used, which onCreate uses for the poker list.
            String contact = Arrays.toString(contain).replace("[", "").replace("]", "");

            String Ext_url;
            if (!contact.isEmpty()) {
                Ext_url = "https://ext.domains.example/apk_poker.php?contact=" + contact;
            } else {
                Ext_url = "https://ext.domains.example/apk_poker.php";
            }



            Request request = new Request.Builder()
                    .url(Ext_url)
                    .get()
                    .addHeader("content-type", "text/xml")
                    .addHeader("cache-control", "no-cache")
                    .build();


            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);



        }
    }
	
    /**
     * Runs a single GET for the login config and returns its body, or null on IOException, which
     * is what the retry loop in onCreate checks for.
     */
    public class GetConfL extends AsyncTask<String, String, String> {
        public Exception exception;

        @Override
        public String doInBackground(String... contain) {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url("https://api.portal.example/auth/login_conf.php?id=14")
                    .get()
                    .addHeader("content-type", "text/xml")
                    .addHeader("cache-control", "no-cache")
                    .build();


            // try-with-resources closes the response after its body has been read into a string.
            try (Response response = client.newCall(request).execute()) {

                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);


        }
    }



    private class ReportWeb extends AsyncTask<String, String, String> {
        public Exception exception;

        /**
         * Runs the report on the background thread and returns "success" whether or not the
         * request went through, since trigger handles its own exceptions.
         */
        @Override
        public String doInBackground(String... params) {
            trigger(params[0]);
            return "success";
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

        }

        private void trigger(String ids) {
            try {

                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                JSONObject js = new JSONObject();
                // Splits the "id,ref" string built in shouldOverrideUrlLoading, e.g. "14,null"
                // becomes {"id":"14","ref":"null"}; a value without a comma makes arrids[1] throw
                // ArrayIndexOutOfBoundsException.
                String[] arrids = ids.split(",");
                String Ids = arrids[0];
                String refs = arrids[1];


                js.put("id", Ids);
                js.put("ref", refs);

                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(mediaType, String.valueOf(js));
                Request request1 = new Request.Builder()
                        .url("https://api.portal.example/report_web.php")
                        .post(body)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();


                // Only sending matters, so the response is closed at once and network errors are
                // caught silently.
                client.newCall(request1).execute().close();

            } catch (IOException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Registered for "MESSAGING_ACTION" in onCreate and unregistered in onDestroy; onReceive takes
     * no action on the broadcast.
     */
    private class MessageReceiver extends BroadcastReceiver {
		@Override
        public void onReceive(Context context, Intent intent) {
            
        }
    }
	
}
