// Stand-in helper shared by the ad SDK stand-ins in stubs/ (Google Mobile Ads, Unity Ads, Smaato):
// posts SDK callbacks to the main thread and shows a blank full-screen ad as a dialog. No network.
package adstandin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

public class AdScreen {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** SDK callbacks arrive later on the main thread, as the real SDKs deliver them. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** A unit, placement or space id that is empty makes a request invalid. */
    public static boolean invalid(String id) {
        return TextUtils.isEmpty(id);
    }

    /** Shows a blank full-screen ad naming its unit; a tap is a click, dismissing it is the close. */
    public static Dialog show(Context context, String unitId, final Runnable onClick, final Runnable onClose) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(context);
        view.setText("Ad " + unitId);
        view.setTextColor(Color.WHITE);
        view.setOnClickListener(v -> onClick.run());
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }

    /** A blank image of the given size saved in the cache dir, as a file URL an ad response can name. */
    public static String imageUrl(Context context, String name, int w, int h) {
        try {
            File file = new File(context.getCacheDir(), "ad_" + name.hashCode() + "_" + w + "x" + h + ".png");
            if (!file.exists()) {
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.LTGRAY);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            return file.toURI().toString();
        } catch (Exception e) {
            return "";
        }
    }
}
