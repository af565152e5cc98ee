// The start: the host's part around the app, as Android and the platform would do it. It starts
// the backend stand-in, initialises FirebaseApp, gives the installed package its signature,
// points the update host at this machine, launches MainActivity as the launcher does, lets the
// splash's 5 seconds pass and follows to the login screen; given -Dlogin.user and
// -Dlogin.password, it types them in and follows to the browser screen; given -Dpush.title (and
// -Dpush.body) too, it hands the push service a message for that user, as Firebase would, and
// opens the notification list from the toolbar. It prints the text that each screen shows and
// writes a PNG of each under target/screens/.
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talsanor.dewatogel.BrowseActivity;
import com.talsanor.dewatogel.MainActivity;
import com.talsanor.dewatogel.R;
import com.talsanor.dewatogel.google.FireBaseMessaging;
import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private static int screens;

    @Test
    public void start() throws Exception {
        BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        // On a device the package's signatures come from the certificate the APK was signed with;
        // here a fixed one is written into Robolectric's package info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        PreferenceConnector.writeString(app, "UPDATE_HOST", "127.0.0.1");
        // ANDROID_ID is set to a fixed value, where a device supplies its own.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e63");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = show(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
        // idleFor advances the looper's clock by five seconds and runs what falls due, with no
        // real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        screen = show(follow(screen));

        String user = System.getProperty("login.user");
        if (user != null && screen.findViewById(R.id.btn_login) != null) {
            ((EditText) screen.findViewById(R.id.edt_username)).setText(user);
            ((EditText) screen.findViewById(R.id.edt_password)).setText(System.getProperty("login.password", ""));
            screen.findViewById(R.id.btn_login).performClick();
            screen = show(follow(screen));
        }
        String push = System.getProperty("push.title");
        if (push != null && screen instanceof BrowseActivity) {
            Bundle data = new Bundle();
            data.putString("title", push);
            data.putString("body", System.getProperty("push.body", ""));
            data.putString("target", user);
            // Unlike Firebase, which delivers to the registered service off the main thread, a new
            // service instance is created here and onMessageReceived is called directly on the
            // test thread.
            Robolectric.buildService(FireBaseMessaging.class).create().get().onMessageReceived(new RemoteMessage(data));
            show(screen);
            shadowOf(screen).clickMenuItem(R.id.menu_notif);
            show(follow(screen));
        }
        System.out.println("== the backend stand-in received ==");
        for (String body : BackendStandIn.received("/external/mime_device.php")) {
            System.out.println("mime_device.php: " + body);
        }
    }

    private static Activity follow(Activity from) throws Exception {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        if (next == null) {
            System.out.println("(" + from.getClass().getSimpleName() + " opened no other screen)");
            return from;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static Activity show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + " ==");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + ++screens + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + file + ")");
        return activity;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
