package com.obrobex.funnyad;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.obrobex.baseadlib.data.ServerData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the daily show count for the exit card ad and the dialog that shows it; the count lives in
 * preferences under "exit_card_config".
 */
public class ExitCardAds {
    private boolean isConfirm = false;
    private QuitConfirmAdsDialog confirmDialog;

    public ExitCardAds(boolean isConfirm) {
        this.isConfirm = isConfirm;
    }

    boolean adLoading = false;
    private static ExitCardAds instance;
    private int maxShowTimes = 30;

    /**
     * Always returns the one shared instance; the first call creates it with isConfirm false, and
     * later calls never change it.
     */
    public static synchronized ExitCardAds getInstance() {
        return obtainInstance(false);
    }

    private static synchronized ExitCardAds obtainInstance(boolean value) {
        if (instance == null) {
            instance = new ExitCardAds(value);
        }
        return instance;
    }

    View adView;



    /**
     * Returns today's show count. A record from another day is wiped, and a missing or unparsable
     * record counts as 0.
     */
    private int getShowTimesToday(Context context){
        String config = ServerData.getPreferences(context).getString("exit_card_config", "");

        int showTimes = 0;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject olderConfig = new JSONObject(config);
                String olderLastShowTime = olderConfig.optString("date", "");
                String date = formatDate(System.currentTimeMillis());

                // "Today" means the same yyyy-MM-dd string in the device's default time zone, so
                // the count restarts at local midnight.
                if (date.equals(olderLastShowTime)) {
                    showTimes = olderConfig.optInt("show_times", 0);

                } else {
                    ServerData.getPreferences(context).edit().putString("exit_card_config", "").apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return showTimes;
    }

    private String formatDate(long millis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = new Date();
        date.setTime(millis);
        return dateFormat.format(date);
    }

    /**
     * Writes today's count plus one, so 2 shows already recorded today become 3.
     */
    private void recordShow(Context activity) {
        String config = "";

        int showTimes = getShowTimesToday(activity);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("last_show_time", System.currentTimeMillis());
            jsonObject.put("date", formatDate(System.currentTimeMillis()));
            jsonObject.put("show_times", showTimes + 1);
            config = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If building the JSON failed, config is still "", so this clears the record and the next
        // count starts from 0.
        ServerData.getPreferences(activity).edit().putString("exit_card_config", config).apply();
    }

     UpdateAdViewListener updateListener;

    interface UpdateAdViewListener {
        void onAdViewReady();
    }

    public void dismissDialog(){
        try {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns false when no ad has loaded yet or when attaching throws; a show is recorded only
     * after the view is added.
     */
    public boolean attachAdView(Context context, ViewGroup parent){
        try {
            if (adView != null) {
                parent.removeAllViews();
                // A view can have only one parent, and addView would throw, so the ad is first
                // taken out of whatever container holds it.
                ViewGroup viewParent = (ViewGroup) adView.getParent();
                if (viewParent != null) {
                    viewParent.removeAllViews();
                }
                parent.addView(adView);
                recordShow(context);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface OnExitAdCloseListener {
        void close();
    }

    long loadTime = -1;
    long pressTime = -1;
    int keyState = -1;

    class QuitConfirmAdsDialog extends AlertDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
        CardView cardView;
        ViewGroup adContainer;
        ViewGroup loadingView;
        OnExitAdCloseListener closeListener;
        ExitCardAds owner;


        @Override
        public void onClick(View v) {
            dismiss();
            if (closeListener != null) {
                closeListener.close();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Resets the back-key state so the next dialog starts a fresh press sequence.
            setOnDismissListener(null);
            owner.keyState = -1;
        }


        @Override
        public void onStart() {
            super.onStart();
            Window window = getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Full width, pinned to the bottom, with a transparent window background so only
                // the card is visible.
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setBackgroundDrawable(
                        ContextCompat.getDrawable(getContext(), android.R.color.transparent));
            }
        }

        protected QuitConfirmAdsDialog() {
            super(null);
        }
    }
}
