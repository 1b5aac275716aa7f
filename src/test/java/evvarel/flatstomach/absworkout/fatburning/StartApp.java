/*
 * Launches the app under Robolectric with native graphics so that the final screen can be both
 * listed and drawn. start() points the tips preference at a local TipsServer and stops the server
 * in finally even if the launch fails. start(name) builds the first intent and follows every
 * activity each screen starts through launch. It then pumps the main looper and lays the window
 * out at a fixed size for printTexts and the bitmap.
 */
package evvarel.flatstomach.absworkout.fatburning;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelronix.tips.tip.TipsNetRequest;
import com.pelronix.tips.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import tipsserver.TipsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app as the launcher would (or the activity named by -Dactivity, with
 * -Dextras=name=s:text,name=i:1,name=b:true), follows the screens it opens, prints the texts that
 * the last one shows and saves it as target/screen.png. The tips server from stubs/ runs meanwhile,
 * and the setting pref_key_tips_server points the tip articles at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TipsServer server = new TipsServer();
        try {
            // The preference is written before any activity starts, so tip requests made during
            // launch already use the local server's URL.
            SharePrefUtil.getInstance(RuntimeEnvironment.getApplication())
                    .putString(TipsNetRequest.PREF_KEY_SERVER, server.getUrl());
            start(System.getProperty("activity", ""));
        } finally {
            server.stop();
        }
    }

    private static void start(String name) throws Exception {
        Intent intent;
        if (name.isEmpty()) {
            // With no activity property the app's own launcher intent is used; otherwise an
            // explicit intent names the class.
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        // Extras are split on commas, then on the first =, so values cannot contain commas;
        // entries without = are skipped, which covers the empty default. The first two characters
        // of the value are a type prefix: i: parses an int, b: a boolean, and any other prefix
        // keeps the rest as a string, so count=i:1 puts the int 1 under count.
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] kv = extra.split("=", 2);
            if (kv.length < 2) continue;
            String value = kv[1].substring(2);
            if (kv[1].startsWith("i:")) intent.putExtra(kv[0], Integer.parseInt(value));
            else if (kv[1].startsWith("b:")) intent.putExtra(kv[0], Boolean.parseBoolean(value));
            else intent.putExtra(kv[0], value);
        }
        Activity activity = launch(intent);
        // Each screen's next started activity is launched in turn until one starts nothing; only
        // that last activity is printed and saved.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            activity = launch(next);
        }
        // Background loads (the tip articles' fetch) show once their results reach the main thread.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // The decor view is measured exactly and laid out at 480×800, the size of the bitmap it is
        // drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream needs the target
        // directory to exist.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved " + out.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        // The intent needs an explicit component; its class is loaded by name and cast unchecked
        // to an Activity type.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped along with its whole subtree; visible views are
        // walked depth first, printing each non-empty TextView, subclasses included, indented by
        // two spaces.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
