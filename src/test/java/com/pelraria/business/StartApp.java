package com.pelraria.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelraria.business.update.ShadowMemoryMappedFileDataSource;
import com.pelraria.business.update.UpdateTest;
import com.pelraria.busniess.login.LoginTestSupport;
import com.pelraria.busniess.nativeh5.H5ScreensTest;
import com.pelraria.busniess.nativeh5.dsbridge.SHBridgeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.StubServer;

/**
 * The start (README): the app in its host, Robolectric. Starts the stand-in backend, lets
 * Robolectric create the Application from the manifest, launches the launcher activity, follows
 * every activity started until the screen settles, prints the one showing with its visible texts
 * and buttons, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowMemoryMappedFileDataSource.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The device: on Wi-Fi, the app installed signed with the key the build signs its updates with.
        UpdateTest.onWifi(app);
        UpdateTest.signedLikeTheBuild(app);
        String phone = System.getProperty("start.phone");
        if (phone != null) {
            // A user who signed in with this phone earlier (SMS code from the stand-in backend).
            System.out.println("signed in earlier: " + phone + ", accid " + LoginTestSupport.phoneAccount(phone));
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity may start others; settle follows them so screen is the last one
        // launched, not the launcher.
        Activity screen = settle(app, launch(intent));
        String page = System.getProperty("start.page");
        if (page != null) {
            // What the page's script asks of the app: SHBridge.call(method, message).
            System.out.println("the page calls: " + page);
            // start.page must hold the method name, one space, then the message. With no space,
            // indexOf gives -1 and substring(0, -1) throws.
            int space = page.indexOf(' ');
            ((SHBridgeHelper) shadowOf(H5ScreensTest.systemWebView(screen)).getJavascriptInterface("SHBridge"))
                    .call(page.substring(0, space), page.substring(space + 1));
            // Settle again, because the bridge call may start further activities.
            screen = settle(app, screen);
        }
        System.out.println("screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : ""));
        View root = screen.getWindow().getDecorView();
        print(root, "  ");
        // The decor view has been laid out by now. At w360dp-h640dp xhdpi (2x), this is 720x1280
        // px. createBitmap throws if either side is 0.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            System.out.println("dialog over it:");
            print(dialogRoot, "  ");
            // 0x99 alpha is 153/255, about 60% black, which dims the screen under the dialog.
            canvas.drawColor(0x99000000);
            // The dialog has its own window and is not part of root, so it is drawn centred on
            // top. For example, a 600 px wide dialog on 720 px is shifted 60 px right.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        // The target directory must exist; otherwise FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png (" + picture.getWidth() + "x" + picture.getHeight() + ")");
    }

    /** Follows each activity started until nothing happens for 3 s; the one showing then. */
    private static Activity settle(Application app, Activity screen) throws Exception {
        // Each launch resets the quiet window, so a chain of redirects lengthens the wait. The
        // result is always at least 3 s after the last launch.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screen = launch(next);
                quietSince = System.currentTimeMillis();
            } else {
                // Advances the paused main looper's clock so delayed posts, such as timed
                // redirects, run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Real time passes too, so background threads (network calls to StubServer) can
                // finish. The 3 s window takes about 30 turns.
                Thread.sleep(100);
            }
        }
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("started: " + intent.getComponent().getClassName());
        // The intent must name an explicit component; the package manager's launch intent and the
        // started intents are read that way.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // As on a device, a screen that finishes in onCreate is neither started nor resumed.
        if (controller.get().isFinishing()) return controller.get();
        // Follows the device order. visible() attaches the window so the decor view gets a size
        // for the picture.
        return controller.start().postCreate(null).resume().visible().topActivityResumed(true).get();
    }

    private static void print(View view, String indent) {
        // isShown is false when this view or any ancestor is not VISIBLE, so hidden subtrees print
        // nothing.
        if (!view.isShown()) return;
        // A clickable container prints as one button labelled with all its texts; its children are
        // not visited again.
        if (view.isClickable() || view instanceof Button) {
            String label = texts(view).trim();
            // getId() > 0 excludes View.NO_ID (-1) before the resource name is used as the label.
            if (label.isEmpty() && view.getId() > 0) label = view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + "button: " + (label.isEmpty() ? view.getClass().getSimpleName() : label));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static String texts(View view) {
        if (!view.isShown()) return "";
        // The trailing space separates sibling texts, and print trims the last one: "Log in " +
        // "Skip " gives "Log in Skip".
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
