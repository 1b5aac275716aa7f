/*
 * Handles a click on the promotion by opening AloneAdActivity for a result with request code 66,
 * sending an analytics event, and then hiding the optional imageView. The package code must set
 * context, which must be an AppCompatActivity.
 */
package evvarel.flatstomach.absworkout.fatburning.ads.AloneSelfAds;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylalor.thirtydaylib.utils.GoogleAnalyticsUtils;

import evvarel.flatstomach.absworkout.fatburning.activity.AloneAdActivity;

class AdClickListener implements View.OnClickListener {
    Context context;
    ImageView imageView;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, AloneAdActivity.class);
        // This cast throws ClassCastException if context is any other kind of Context.
        AppCompatActivity activity = (AppCompatActivity) context;
        activity.startActivityForResult(intent, 66);
        GoogleAnalyticsUtils.sendEvent(context, "web独立推广", "点击", "");
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }
}
