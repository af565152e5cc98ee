/*
 * Base class for the Robolectric tests. Before each test it starts BackendStandIn, gets the
 * application, resets and initialises FirebaseApp, points UPDATE_HOST at the loopback address,
 * sets a device id and gives the installed package a signature. Subclasses call splash to run
 * MainActivity once and leave USERNAME set, nextStarted to read what an activity launched, and
 * waitFor to poll for results from background threads.
 */
package com.talsanor.dewatogel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.provider.Settings;

import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does before the app runs: the backend stand-in answers, FirebaseApp is
 * initialised, and the update host points at this machine.
 */
public abstract class AppTest {
    protected Application app;

    @Before
    public void startHost() throws Exception {
        BackendStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // Clearing first drops the instance left by an earlier test, so each test starts with a
        // freshly initialised default app.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        PreferenceConnector.writeString(app, "UPDATE_HOST", "127.0.0.1");
        // A fixed ANDROID_ID, so every run reads the same device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e63");
        // an installed app is signed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
    }

    /**
     * Runs the splash, which stores the backend's pages and pools and the default bottom items.
     */
    protected void splash() {
        Robolectric.buildActivity(MainActivity.class).setup();
        PreferenceConnector.writeString(app, "USERNAME", "player1");
    }

    /**
     * The next activity that the given one started, past permission requests.
     */
    protected static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && String.valueOf(intent.getAction()).endsWith("REQUEST_PERMISSIONS"));
        return intent;
    }

    /**
     * Waits up to five seconds for work done off the main thread.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 100 rounds of 50 ms make the five seconds. Each round drains the main looper so that
        // posted callbacks run. On timeout the loop returns quietly, and the caller's assertion is
        // what fails.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
