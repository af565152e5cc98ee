/*
 * Runs the splash screen that prepares the app before it hands over to LoginActivity. onCreate
 * hashes the signing certificate and seeds default preferences. It then waits on a chain of
 * AsyncTask requests: a permission flag, page and pool config, two domain lists and a version
 * number. Each finished task advances one shared progress counter, and the domain lists are
 * retried before ErrorActivity is shown. After registering the device, the FCM token and a
 * location client, the version check chooses between a forced-update dialog and a delayed switch
 * to login; login is reached only when the server flag is zero. A separate path downloads an APK
 * and offers it for install only when its signatures match the installed app's.
 */
package com.talsanor.dewatogel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.talsanor.dewatogel.enumCol.BottomNaviItem;
import com.talsanor.dewatogel.mime.DeviceClass;
import com.talsanor.dewatogel.storage.navigation.Navigation;
import com.talsanor.dewatogel.storage.navigation.NavigationDataSource;
import com.talsanor.dewatogel.storage.pool.Pool;
import com.talsanor.dewatogel.storage.pool.PoolDataSource;
import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.talsanor.dewatogel.utils.SecureHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {

    private static final int CODE_GET_REQUEST = 1024;
    private static final int CODE_POST_REQUEST = 1025;
    public static final String LOGINAUTH = "USERDATA";
    /**
     * Set from Settings.Secure.ANDROID_ID in onCreate, before StartMimeFunction builds the
     * device-type string from it. It is public static, so the value can be read from anywhere in
     * the process once onCreate has run.
     */
    public static String UID;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Raw response body from GetUriIP, also copied to the BLOCKED_DOMAIN preference. Null means no
     * request has succeeded yet, which is the condition the first retry loop in onCreate tests.
     */
    public static String urlinpos;
    /**
     * Raw response body from GetUriDM, also copied to the ALLOWED_DOMAIN preference. Null drives
     * the second retry loop in onCreate.
     */
    public static String ulrdmn;
    private Context mContext;
    private String configL;
    public static final String NOTIF_PERMISSION = "true";

    public static final String IS_RUNNING = "true";
    /**
     * Integer flag parsed from the AskPermission reply. It stays 0 when the request returns null
     * or the parse fails, and only 0 lets onCreate schedule the switch to LoginActivity.
     */
    private int Askpermit = 0;
    private PackageInfo packageInfo;
    private NumberProgressBar progressBar;
    /**
     * Running progress value shared by every task through setProgressBar. The local count in
     * onCreate's retry loop shadows this field, so retries never move the bar.
     */
    private int count = 0;
    /**
     * These three hold placeholder text until onCreate overwrites them. PACKAGE gets the package
     * name; PACKAGENAME and PACKAGENUMBER get Base64 SHA-256 and MD5 digests of the signing
     * certificate.
     */
    public static String PACKAGE = "Package";
    public static String PACKAGENAME = "PackageName";
    public static String PACKAGENUMBER ="PackageNumber";

    private static final int RC_CAMERA_AND_LOCATION = 1;
    /**
     * Both storage permissions are requested together by verifyStoragePermissions when write
     * access is not yet granted.
     */
    private static String[] PERMISSIONS_STORAGE = {

            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private final String readExternal = Manifest.permission.READ_EXTERNAL_STORAGE;
    private final String writeExternal = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. requestPermissions launches it from onCreate, and the callback
     * only reports the outcome in a toast.
     */
    private final ActivityResultLauncher<String> readExternalPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        if (isGranted) {
            Toast.makeText(this, "Read external storage permission granted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Read external storage permission denied!", Toast.LENGTH_SHORT).show();
        }
    });

    @Override
    protected void onCreate(Bundle icicle) {
        // Assigned first because the preference helpers called later in onCreate all read
        // mContext.
        mContext = this;
        // Each certificate is hashed twice, with SHA-256 and then with MD5. When there are several
        // signers, the last certificate's digests win because both statics are overwritten on
        // every pass. Base64.DEFAULT ends each encoded value with a newline. A lookup or algorithm
        // failure leaves the placeholder text in place.
        try {
            Signature[] signatures = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(signature.toByteArray());
                PACKAGENAME = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                PACKAGENUMBER = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }

        PACKAGE = getApplicationContext().getPackageName();
        super.onCreate(icicle);

        // The fullscreen flag is set before setContentView so the layout is first drawn without
        // the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        requestPermissions();

        // FIRST_OPEN is written by setBottomPreference itself, so the navigation defaults are
        // stored only on the very first launch and later user changes survive.
        if (!PreferenceConnector.isKeyAvailable(MainActivity.this, "FIRST_OPEN")) {
            setBottomPreference();
        }

        // The bar must be found before any task finishes, because every onPostExecute calls
        // setProgressBar, which writes to it.
        progressBar = findViewById(R.id.progress_bar);
        initFingerprintPref();
        initFilterNotifPref();

        // packageInfo is read again further down for versionName and versionCode.
        packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // execute().get() blocks until the background request returns. Each network call in
        // onCreate therefore runs strictly after the previous one, and onCreate waits for all of
        // them. A non-numeric reply throws NumberFormatException, which is caught and leaves
        // Askpermit at 0.
        try {
            String asps = new AskPermission().execute().get();
            if (asps != null) {
                Askpermit = Integer.parseInt(new AskPermission().execute().get());
            }
        } catch (InterruptedException | NumberFormatException | ExecutionException e) {
            e.printStackTrace();
        }

        // Loads the page, pool and navigation config into preferences and local tables before the
        // domain lists are fetched.
        getPagesUrl();

        // Reset to null because the static may still hold a value from an earlier launch in the
        // same process. Without the reset, the retry loop below could pass without a fresh result.
        urlinpos = null;
        try {
            urlinpos = new GetUriIP().execute().get();
            PreferenceConnector.writeString(this, "BLOCKED_DOMAIN", urlinpos);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        ulrdmn = null;
        try {
            ulrdmn = new GetUriDM().execute().get();
            PreferenceConnector.writeString(this, "ALLOWED_DOMAIN", ulrdmn);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        // Retry a few times, then show the connection error screen
        int count = 0;
        // Trace: count goes from 1 to 5, with a new GetUriIP attempt on each pass. The sixth pass
        // sees 6 > 5, opens ErrorActivity with ERROR=CONNECTION, finishes and returns, so nothing
        // after this point runs. A success on any pass ends the loop early.
        while (urlinpos == null) {
            if (++count > 5) {
                Intent intent = new Intent(this, ErrorActivity.class);
                intent.putExtra("ERROR", "CONNECTION");
                startActivity(intent);
                finish();
                return;
            } else {
                try {
                    urlinpos = new GetUriIP().execute().get();
                    PreferenceConnector.writeString(this, "BLOCKED_DOMAIN", urlinpos);
                } catch (InterruptedException | ExecutionException ignored) {
                }
            }
        }

        int count2 = 0;
        // Same limit of five extra attempts for the allowed-domain list. It runs only after the
        // blocked-domain list has been obtained.
        while (ulrdmn == null) {
            if (++count2 > 5) {
                Intent intent = new Intent(this, ErrorActivity.class);
                intent.putExtra("ERROR", "CONNECTION");
                startActivity(intent);
                finish();
                return;
            } else {
                try {
                    ulrdmn = new GetUriDM().execute().get();
                    PreferenceConnector.writeString(this, "ALLOWED_DOMAIN", ulrdmn);
                } catch (InterruptedException | ExecutionException ignored) {
                }
            }
        }


        // UID must be set before StartMimeFunction, which appends it to the device-type string.
        UID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The device type is sent as name, then "&", then UID. When DeviceClass.getDeviceName
        // returns null, the name part is "UNKNOWN DEVICE".
        Connection connection = new Connection();
        connection.RegisterDevice(UID);
        String deviceName = DeviceClass.getDeviceName();

        if (deviceName == null) {
            deviceName = "UNKNOWN DEVICE";
            connection.RegisterDeviceType(deviceName + "&" + UID);
        } else {
            connection.RegisterDeviceType(deviceName + "&" + UID);
        }
        // The client must exist before StartMimeFunction runs, because that method disconnects it
        // and replaces it with a new one.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();

        // Shows the installed versionName through the splash_version format string.
        TextView txt = findViewById(R.id.txt_version);
        txt.setText(getString(R.string.splash_version, packageInfo.versionName));

        StartMimeFunction();

        // Once the remember-me due date has passed, the remember setting is reset through
        // SecureHelper. Stored data is also deleted unless fingerprint login is active.
        if (passDueDate()) {
            SecureHelper sh = new SecureHelper(mContext);
            sh.updateRememberPref(false, "", 0);
            boolean fingerprint_active = PreferenceConnector.readBoolean(mContext, "FINGERPRINT_ACTIVE", false);
            if (!fingerprint_active) {
                sh.deleteData();
            }
        }

        int codeversion = packageInfo.versionCode;

        // Askpermit 0: an outdated build gets the forced-update dialog; otherwise LoginActivity is
        // started after five seconds. If the server reply is not a number, the exception is only
        // logged, so neither the dialog nor the timer starts.
        if (Askpermit == 0) {
            try {
                if (codeversion < Integer.parseInt(new GetVersionNumber().execute().get())) {
                    alertVersion();
                } else {
                    // finish() runs before the new activity starts, so the splash is not left on
                    // the back stack behind LoginActivity. The no-animation flag and
                    // overridePendingTransition(0, 0) make the switch instant.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Intent i = new Intent(MainActivity.this, LoginActivity.class);
                            finish();
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivityForResult(i, 0);
                            overridePendingTransition(0, 0);
                        }
                    }, 5000L);
                }
            } catch (InterruptedException | ExecutionException | NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            // With a non-zero flag, only the update dialog can appear. No timer is scheduled, so
            // an up-to-date build stays on the splash screen.
            try {
                if (codeversion < Integer.parseInt(new GetVersionNumber().execute().get())) {
                    alertVersion();
                }
            } catch (InterruptedException | ExecutionException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores FIRST_OPEN and the default order of the four bottom navigation slots: home, deposit,
     * withdraw, history. Each is saved by its BottomNaviItem toString value.
     */
    private void setBottomPreference() {
        PreferenceConnector.writeBoolean(mContext, "FIRST_OPEN", true);

        PreferenceConnector.writeString(mContext, "BOTTOM_ONE", BottomNaviItem.HOME.toString());

        PreferenceConnector.writeString(mContext, "BOTTOM_TWO", BottomNaviItem.DEPOSIT.toString());

        PreferenceConnector.writeString(mContext, "BOTTOM_THREE", BottomNaviItem.WITHDRAW.toString());

        PreferenceConnector.writeString(mContext, "BOTTOM_FOUR", BottomNaviItem.HISTORY.toString());
    }

    /**
     * Seeds FINGERPRINT_ACTIVE to false only when the key is absent, so a choice the user already
     * made is kept.
     */
    private void initFingerprintPref() {
        if (!PreferenceConnector.isKeyAvailable(mContext, "FINGERPRINT_ACTIVE")) {
            PreferenceConnector.writeBoolean(mContext, "FINGERPRINT_ACTIVE", false);
        }
    }

    /**
     * FILTER_PREDICT acts as the marker for the whole group. When it is absent, all four
     * notification filter defaults are written together: ALL_PREDICT and FILTER_PROMO start
     * enabled, and the two filter strings are cleared.
     */
    private void initFilterNotifPref() {
        if (!PreferenceConnector.isKeyAvailable(mContext, "FILTER_PREDICT")) {
            PreferenceConnector.writeBoolean(mContext, "ALL_PREDICT", true);

            PreferenceConnector.writeString(mContext, "FILTER_PREDICT", "");

            PreferenceConnector.writeString(mContext, "FILTER_RESULT", "");

            PreferenceConnector.writeBoolean(mContext, "FILTER_PROMO", true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }



    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving, with Indonesian text and Ya/Tidak buttons. Ya runs
        // the default back handling, finishes the activity and kills the whole process; Tidak only
        // cancels the dialog.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Yakin ingin keluar?");
        builder1.setCancelable(true);
        builder1.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.super.onBackPressed();
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder1.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The null check is needed because onCreate can return from a retry loop before the client
        // is built.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Returns true when there is no active network, or when the active network reports that it is
     * not connected.
     */
    private boolean isNetworkUnAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo == null || !networkInfo.isConnected();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        }
    }

    /**
     * Sends the device type again, swaps in a fresh location client and asks Firebase for the
     * messaging token. The token reaches the server later, from the completion listener, not
     * before this method returns.
     */
    private void StartMimeFunction() {
        Connection connection = new Connection();
        String deviceName = DeviceClass.getDeviceName();
        if (deviceName == null) {
            deviceName = "UNKNOWN DEVICE";
            connection.RegisterDeviceType(deviceName + "&" + UID);
        } else {
            connection.RegisterDeviceType(deviceName + "&" + UID);
        }

        // The old client is disconnected first so that only the replacement stays connected.
        mGoogleApiClient.disconnect();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();

        // On failure, only a warning is logged and no registration is sent. On success, the token
        // goes to RegToken through sendRegistrationToServer.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Warning", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        sendRegistrationToServer(token);
                    }
                });
    }

    /**
     * RegToken.trigger reads only the first argument; the other two values are passed but never
     * read.
     */
    private void sendRegistrationToServer(String token) {
        new RegToken().execute(token,"23","23");
    }

    /**
     * If write access is missing, the permission request is raised and nothing is downloaded on
     * this call. Only an already granted permission starts GetNewerVersion.
     */
    public void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        } else {
            new GetNewerVersion().execute();
        }
    }

    /**
     * Request code passed to ActivityCompat.requestPermissions by verifyStoragePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Accepts an APK only if it can be parsed, carries at least one signature, has this app's
     * package name and has exactly the same signature set as the installed package. Any missing
     * piece, or a failed lookup of the installed package, returns false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            if (installed == null || installed.length == 0) {
                return false;
            }
            // The comparison uses sets, so signature order and duplicates do not matter. Example:
            // one matching certificate on each side gives true; an extra signer in the archive
            // makes the sets differ and gives false.
            return new HashSet<>(Arrays.asList(installed))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Downloads an update APK from the configured update host into external storage, then hands it
     * to the installer only after isSignedLikeThisApp accepts it.
     */
    private class GetNewerVersion extends AsyncTask<String, String, String> {

        private Activity context;

        @Override
        protected String doInBackground(String... params) {

            int count;

            String outputFile = Environment.getExternalStorageDirectory() + "/dewatogel.apk";

            try {
                URL url = new URL("http://" + updateHost() + "/download_dewatogel.php");

                URLConnection conexion = url.openConnection();

                conexion.connect();
                // The content length is the denominator for the progress percentage. It is read
                // from a first connection, and the bytes are read from a second stream opened by
                // url.openStream().
                int lenghtOfFile = conexion.getContentLength();

                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output1 = new FileOutputStream(outputFile)) {

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Example: after 2048 of 4096 bytes, (2048 * 100) / 4096 publishes "50".
                        // The multiplication is done on a long, so large files do not overflow
                        // before the division.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output1.write(data, 0, count);
                    }

                    output1.flush();
                }

            } catch (Exception e) {
                // Any failure is only logged. The path is still returned, and onPostExecute
                // deletes the file if it cannot be read as an archive that matches this app.
                Log.d("FAIL", "FAILED");
            }

            return outputFile;
        }

        @Override
        protected void onPostExecute(String apk) {
            // Advances the shared bar by one step.
            setProgressBar(1);
            if (!isSignedLikeThisApp(apk)) {
                new File(apk).delete();
                return;
            }
            Intent go = new Intent();

            go.setAction(Intent.ACTION_VIEW);

            // The installer receives a file Uri with the package-archive MIME type.
            go.setDataAndType(Uri.fromFile(new File(apk)), "application/vnd.android.package-archive");

            startActivity(go);
        }
    }

    /**
     * Fetches the integer flag stored in Askpermit. It returns the raw response body, or null when
     * the call throws IOException.
     */
    private class AskPermission extends AsyncTask<String, String, String> {

        public Exception exception;

        @Override
        public String doInBackground(String... params) {
            String result = null;
            String url = "https://api.config-service.example/auth/ask_permission.php?id=14";

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("content-type", "text/xml")
                    .addHeader("cache-control", "no-cache")
                    .addHeader("postman-token", "POSTMAN_TOKEN_PLACEHOLDER")
                    .build();
            try {
                Response response = client.newCall(request).execute();
                ResponseBody body = response.body();
                result = body.string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(String param) {
            // Adds 10 to the shared progress counter; the other startup tasks add 15.
            setProgressBar(10);
            super.onPostExecute(param);

        }
    }

    /**
     * Posts the FCM token, the device ID and two fixed fields to the device endpoint. It always
     * reports "success", whether or not the post worked.
     */
    private class RegToken extends AsyncTask<String, String, String> {

        public Exception exception;

        @Override
        public String doInBackground(String... token) {
            trigger(token[0]);
          return   "success";
        }

        @Override
        public void onPostExecute(String param) {
            setProgressBar(15);
            super.onPostExecute(param);
        }

        private void trigger(String token) {
            try{

                final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                JSONObject jsonData = new JSONObject();

                // Only the text before the first comma is sent; a token without a comma is sent
                // whole.
                String[] arrSplit = token.split(",");
                String newToken = arrSplit[0];
                String android_id = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                // deviceid is read again from ANDROID_ID here rather than taken from UID.
                jsonData.put("token",newToken);
                jsonData.put("deviceid",android_id);
                jsonData.put("code","dwtg");
                jsonData.put("action","firebase");

                OkHttpClient client = new OkHttpClient();

                RequestBody body = RequestBody.create(String.valueOf(jsonData),mediaType);

                Request request = new Request.Builder()
                        .url("https://api.config-service.example/external/mime_device.php")
                        .post(body)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();

                // The response is closed at once to release the connection; its content is never
                // read.
                client.newCall(request).execute().close();

            }catch (IOException ex){

            }catch (JSONException ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fetches the blocked-domain list that onCreate stores under BLOCKED_DOMAIN. It returns null
     * only when the call throws IOException.
     */
    private class GetUriIP extends AsyncTask<String, String, String> {

        public Exception exception;

        @Override
        public String doInBackground(String... params) {
            String result = null;
            String url = "https://api.config-service.example/auth/ipos_lnk.php";

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("content-type", "text/xml")
                    .addHeader("cache-control", "no-cache")
                    .build();
            try {
                Response response = client.newCall(request).execute();
                ResponseBody body = response.body();
                result = body.string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(String param) {
            setProgressBar(15);
            super.onPostExecute(param);

        }
    }

    /**
     * Fetches the latest version code from the update host. trim() removes surrounding whitespace
     * so that, for example, "42\n" parses as 42 in onCreate.
     */
    private class GetVersionNumber extends AsyncTask<String, String, String> {

        public Exception exception;

        @Override
        public String doInBackground(String... params) {
            String result = null;
            String url = "http://" + updateHost() + "/dewatogel.php";

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("content-type", "text/xml")
                    .addHeader("cache-control", "no-cache")
                    .addHeader("postman-token", "POSTMAN_TOKEN_PLACEHOLDER")
                    .build();
            try {
                Response response = client.newCall(request).execute();
                ResponseBody body = response.body();
                result = body.string().trim();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(String param) {
            setProgressBar(15);
            super.onPostExecute(param);

        }
    }

    /**
     * Fetches the allowed-domain list that onCreate stores under ALLOWED_DOMAIN, with the same
     * null-on-IOException rule as GetUriIP.
     */
    private class GetUriDM extends AsyncTask<String, String, String> {

        public Exception exception;

        @Override
        public String doInBackground(String... params) {
            String result = null;
            String url = "https://api.config-service.example/auth/getalldomain.php?id=14";

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("content-type", "text/xml")
                    .addHeader("cache-control", "no-cache")
                    .build();
            try {
                Response response = client.newCall(request).execute();
                ResponseBody body = response.body();
                result = body.string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(String param) {
            setProgressBar(15);
            super.onPostExecute(param);

        }
    }

    /**
     * Posts an empty request tagged with a game header and returns the JSON text that getPagesUrl
     * parses, or null on IOException.
     */
    private class getPagesData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String url = "http://api.pages-service.example/auth/overide_data.php";

            OkHttpClient client = new OkHttpClient();

            // An empty body is built because OkHttp rejects a POST request that has no body.
            RequestBody body = RequestBody.create(null, new byte[0]);
            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", body)
                    .addHeader("game", "dewatogel")
                    .addHeader("cache-control", "no-cache")
                    .build();

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            setProgressBar(15);
            super.onPostExecute(s);
        }
    }

    /**
     * Parses the page config into preferences and then replaces the pool and navigation tables
     * with the server lists. A missing key throws JSONException, which stops processing at that
     * point and keeps whatever was already written.
     */
    private void getPagesUrl() {
        // CURRENT_PAGE is cleared even when the fetch below fails.
        PreferenceConnector.writeString(mContext, "CURRENT_PAGE", "");
        try {
            String result = new getPagesData().execute().get();
            if (result == null) {
                // backend unreachable: the retry loops in onCreate show the connection error
                return;
            }

            JSONObject jsonObject = new JSONObject(result);
            // The "init" value is stored under JAVA_SCRIPT and "register_uri" under REGISTER_URI.
            savePagesData("JAVA_SCRIPT", jsonObject.getString("init"));

            savePagesData("REGISTER_URI", jsonObject.getString("register_uri"));

            JSONArray poolData = jsonObject.getJSONArray("pools");
            savePoolData(poolData);

            JSONArray pagesData = jsonObject.getJSONArray("pages");
            // Old navigation rows are deleted before the insert loop, so the table ends up holding
            // exactly the server's page list in server order.
            NavigationDataSource ds = new NavigationDataSource(this);
            ds.open();
            ds.deleteAllNavigation();

            for (int i = 0; i < pagesData.length(); i++) {
                JSONObject pages = pagesData.getJSONObject(i);
                Navigation navigation = new Navigation();
                navigation.setName(pages.getString("name"));
                navigation.setUrl(pages.getString("url"));
                navigation.setIconUrl(pages.getString("icon"));

                ds.insertNavigation(navigation);
            }
            ds.close();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces every stored pool with the array contents, in array order. A pool missing name,
     * slug or icon stops the loop with the exception passed to getPagesUrl.
     */
    private void savePoolData(JSONArray pools) throws JSONException {
        PoolDataSource pds = new PoolDataSource(this);
        pds.open();
        pds.deleteAllPool();
        for (int i = 0; i < pools.length(); i++) {
            JSONObject poolData = pools.getJSONObject(i);
            Pool pool = new Pool();
            pool.setName(poolData.getString("name"));
            pool.setSlug(poolData.getString("slug"));
            pool.setIconUrl(poolData.getString("icon"));
            pds.insertPool(pool);
        }
        pds.close();
    }


    // The update server; a setting, so that a run can point it at another machine
    private String updateHost() {
        return PreferenceConnector.readString(mContext, "UPDATE_HOST", "203.0.113.10:6440");
    }

    /**
     * Upper-cases the key before storing it, so "init"-style callers and "INIT" end up under the
     * same preference.
     */
    private void savePagesData(String key, String val) {
        PreferenceConnector.writeString(mContext, key.toUpperCase(), val);
    }

    /**
     * Advances the bar one unit at a time, so each intermediate value is set. Example: with count
     * at 10, a call with 15 sets the bar through 11 up to 25.
     */
    private void setProgressBar(int incrementval) {
        for (int i = 0; i < incrementval; i++) {
            count += 1;
            progressBar.setProgress(count);
        }
    }

    /**
     * Returns false only when the stored dd/MM/yyyy date parses and lies in the future. A missing
     * or unparsable date returns true, and so does the exact same instant. The parsed date starts
     * at midnight, so the due day itself already counts as past.
     */
    private boolean passDueDate() {
        boolean Decision;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String dueDateStr = PreferenceConnector.readString(this, "REMEMBER_DUE_DATE", "");
        //Get present date
        Date DueDate;
        Date presentDate = Calendar.getInstance().getTime();
        //setting due date and format
        try {
            DueDate = dateFormat.parse(dueDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            DueDate = null;
        }

        if (DueDate != null && presentDate.after(DueDate)) {
            Decision = true;
        } else if (DueDate != null && presentDate.before(DueDate)) {
            Decision = false;
        } else {
            Decision = true;
        }
        return Decision;
    }

    /**
     * The dialog cannot be cancelled. Its only button opens the download page in a browser,
     * finishes the activity and exits the process, so the outdated build cannot be used.
     */
    private void alertVersion() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Silahkan Download yang terbaru dari Web");
        builder.setCancelable(false);
        builder.setPositiveButton("TUTUP", (dialog, which) -> {
            final String url = "https://api.config-service.example/indexv2.php?id=14";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            finish();
            System.exit(0);
        });
        builder.create().show();
    }

    /**
     * If read access is already granted, a toast says so. If the system says a rationale is due, a
     * dialog explains the need first and asks only after OK. Otherwise the launcher asks straight
     * away.
     */
    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(MainActivity.this, readExternal) ==
                PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(MainActivity.this, "Read external storage permission granted", Toast.LENGTH_SHORT).show();
        } else if (shouldShowRequestPermissionRationale(readExternal)) {
            // Explain why the permission is needed before asking again
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Storage Permission")
                    .setMessage("Storage permission is needed in order to show images and video")
                    .setNegativeButton("Cancel", (dialog, which) -> {
                        Toast.makeText(MainActivity.this, "Read external storage permission denied!", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }).setPositiveButton("OK", (dialog, which) -> {
                readExternalPermission.launch(readExternal);
            }).show();


        } else {
            readExternalPermission.launch(readExternal);
        }
    }
}
