/*
 * Shows a native ad card inside a bottom-anchored quit dialog, with at most maxShowTimes attached
 * shows per calendar day. One shared instance loads the card through NativeCardAD and keeps the
 * loaded view in adView. When the dialog is created it sets updateListener, so a load that has
 * already finished, or finishes later, moves the view into the dialog's container. Each attach
 * adds one to a per-day count, stored as JSON under exit_card_config in the ServerData
 * preferences. Call load before show, since show refuses when nothing is loaded or loading.
 */
package com.obrobex.funnyad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.ads.ADRequestList;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.format.NativeCardAD;
import com.obrobex.baseadlib.ads.listener.ADNativeCardListener;
import com.obrobex.baseadlib.data.ServerData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitCardAds {
    private boolean isConfirm = false;
    /**
     * The dialog most recently built by show; show dismisses it before building the next, so this
     * instance keeps at most one open.
     */
    private QuitConfirmAdsDialog confirmDialog;

    public ExitCardAds(boolean isConfirm) {
        this.isConfirm = isConfirm;
    }

    /**
     * True from the start of load until the card loads, fails or is clicked. A load started while
     * it is true returns at once, and show counts it as a card still on the way.
     */
    boolean adLoading = false;
    private static ExitCardAds instance;
    private int maxShowTimes = 30;

    /**
     * Returns the shared instance, creating it with isConfirm false on the first call; being
     * synchronized, concurrent first calls still create only one.
     */
    public static synchronized ExitCardAds getInstance() {
        return obtainInstance(false);
    }

    private static synchronized ExitCardAds obtainInstance(boolean isConfirm) {
        if (instance == null) {
            instance = new ExitCardAds(isConfirm);
        }
        return instance;
    }

    /**
     * The last card that loaded; a failed load clears it, while a new load leaves the old view in
     * place until it finishes.
     */
    View adView;
    private NativeCardAD nativeCardAD;

    /**
     * Loads the exit card from the caller's request list; clicks and the final failure go on to
     * the list's own listener.
     */
    public void load(Activity activity, final ADRequestList requestList) {
        if (adLoading) {
            return;
        }
        adLoading = true;
        // The previous loader is destroyed before being replaced.
        if (nativeCardAD != null) {
            nativeCardAD.destroy(activity);
        }
        nativeCardAD = new NativeCardAD();
        // Success is handled only here: it records loadTime, clears adLoading, keeps the view and
        // wakes any open dialog. The caller's listener hears only clicks and failures.
        ADRequestList cardList = new ADRequestList(new ADNativeCardListener() {
            @Override
            public void onAdLoad(final Context context, final View adView) {
                loadTime = System.currentTimeMillis();
                adLoading = false;
                if (adView != null) {
                    ExitCardAds.this.adView = adView;
                }
                // Non-null only between a dialog's onCreate and its dismissal, so a load that
                // finishes with no dialog open only stores the view.
                if (updateListener != null) {
                    updateListener.onAdViewReady();
                }
            }

            @Override
            public void onAdClick(final Context context) {
                adLoading = false;
                if (requestList != null && requestList.getListener() != null) {
                    requestList.getListener().onAdClick(context);
                }
            }

            @Override
            public void onAdLoadFailed(final Context context, final ADErrorMessage adErrorMessage) {
                loadTime = -1;
                adLoading = false;
                if (requestList != null && requestList.getListener() != null) {
                    requestList.getListener().onAdLoadFailed(context, adErrorMessage);
                }
                // With the view dropped, a later show returns false unless another load is under
                // way.
                ExitCardAds.this.adView = null;
            }
        });
        cardList.addAll(requestList);
        nativeCardAD.load(activity, cardList);
    }

    /**
     * Shows the quit dialog with the exit card, while an ad is loaded or loading and fewer than
     * maxShowTimes were shown today; returns false when it shows nothing.
     */
    public boolean show(Activity activity, final OnExitAdCloseListener closeListener) {
        // For example, a stored count of 30 for today gives 30 >= 30, so nothing shows. With no
        // view but a load running, the dialog opens on its loading view until onAdLoad.
        if ((adView == null && !adLoading) || getShowTimesToday(activity) >= maxShowTimes) {
            return false;
        }
        dismissDialog();
        confirmDialog = new QuitConfirmAdsDialog(activity, this);
        confirmDialog.closeListener = new OnExitAdCloseListener() {
            @Override
            public void close() {
                if (closeListener != null) {
                    closeListener.close();
                }
            }
        };
        confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
                // The back key is always consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // DOWN stamps pressTime and sets keyState 0. An UP within 500 ms of its press
                    // closes the dialog and calls closeListener: down at 0 ms and up at 300 ms
                    // closes, while up at 800 ms only resets to -1. An UP with keyState -1 (no
                    // DOWN since the last reset) sets keyState 1, so a second UP in a row closes.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        pressTime = System.currentTimeMillis();
                        keyState = 0;
                    } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        if (keyState == -1) {
                            keyState = 1;
                        } else if (keyState == 1 || System.currentTimeMillis() - pressTime <= 500L) {
                            dismissDialog();
                            if (closeListener != null) {
                                closeListener.close();
                            }
                            keyState = -1;
                        } else {
                            pressTime = -1;
                            keyState = -1;
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        confirmDialog.show();
        return true;
    }



    /**
     * Returns 0 when nothing is stored, when the JSON fails to parse, or when its date is not
     * today. In the last case it also blanks the stored config, so a new day starts from zero.
     */
    private int getShowTimesToday(Context context){
        String config = ServerData.getPreferences(context).getString("exit_card_config", "");

        int showTimes = 0;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject olderConfig = new JSONObject(config);
                String olderLastShowTime = olderConfig.optString("date", "");
                // Days are compared as yyyy-MM-dd strings in the device's default time zone;
                // Locale.ENGLISH keeps the digits ASCII so the stored and fresh strings match.
                String date = formatDate(System.currentTimeMillis());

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
     * Stores today's count plus one: a stored date of today with show_times 4 becomes 5, and a
     * date from an earlier day becomes 1. If building the JSON throws, the empty string is stored,
     * which reads back as zero.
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

        ServerData.getPreferences(activity).edit().putString("exit_card_config", config).apply();
    }

     /**
      * Called from load's success callback.
      */
     UpdateAdViewListener updateListener;

    interface UpdateAdViewListener {
        void onAdViewReady();
    }

    /**
     * Exceptions from dismiss are printed and swallowed, so callers may call this at any point in
     * the dialog's life.
     */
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
     * Returns false when no card is loaded or the move throws; only a successful attach counts
     * toward the daily limit.
     */
    public boolean attachAdView(Context context, ViewGroup parent){
        try {
            if (adView != null) {
                parent.removeAllViews();
                // A view can have only one parent, so its old container is emptied first; this
                // removes every child of that container, not just the ad.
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

    /**
     * Time of the last successful load, or -1 before any load and after a failure.
     */
    long loadTime = -1;
    /**
     * Back-key state shared by every dialog of this instance: keyState is -1 when idle, 0 after a
     * DOWN and 1 after an UP with no DOWN, while pressTime holds the DOWN time.
     */
    long pressTime = -1;
    int keyState = -1;

    /**
     * Dialog holding the card, a loading view and a quit view; it talks to owner through
     * updateListener and keyState.
     */
    class QuitConfirmAdsDialog extends AlertDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
        CardView cardView;
        ViewGroup adContainer;
        ViewGroup loadingView;
        OnExitAdCloseListener closeListener;
        ExitCardAds owner;
        Activity activity;


        /**
         * Registered in onCreate on the quit view, so tapping it closes the dialog and reports the
         * close.
         */
        @Override
        public void onClick(View v) {
            dismiss();
            if (closeListener != null) {
                closeListener.close();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Resets the back-key state so the next dialog starts a fresh press sequence, and
            // lets no later load reach this dialog.
            setOnDismissListener(null);
            owner.keyState = -1;
            owner.updateListener = null;
        }


        /**
         * Full width, content height, anchored to the bottom, with a transparent background so
         * only the card's own layout shows.
         */
        @Override
        public void onStart() {
            super.onStart();
            Window window = getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setBackgroundDrawable(
                        ContextCompat.getDrawable(getContext(), android.R.color.transparent));
            }
        }

        /**
         * Registers itself as dismiss listener, so every way of closing resets the shared back-key
         * state.
         */
        protected QuitConfirmAdsDialog(final Activity activity, ExitCardAds owner) {
            super(activity);
            this.activity = activity;
            this.owner = owner;
            setOnDismissListener(this);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            View view = getLayoutInflater().inflate(R.layout.exit_card_dialog, null);
            cardView = view.findViewById(R.id.exit_card);
            adContainer = view.findViewById(R.id.exit_card_ad_container);
            loadingView = view.findViewById(R.id.exit_card_loading);
            view.findViewById(R.id.exit_card_quit).setOnClickListener(this);
            // setView comes before super.onCreate, where AlertDialog installs its content.
            setView(view);
            super.onCreate(savedInstanceState);
            // The card is revealed and the loading view hidden once a load finishes. attachAdView
            // is reached through getInstance, which is the owner when show ran on the shared
            // instance.
            owner.updateListener = new UpdateAdViewListener() {
                @Override
                public void onAdViewReady() {
                    try {
                        if (cardView != null && loadingView != null && adContainer != null) {
                            cardView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                            ExitCardAds.getInstance().attachAdView(activity, adContainer);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            // A card that loaded before the dialog opened is attached now rather than waiting for
            // onAdLoad.
            if (owner.adView != null) {
                owner.updateListener.onAdViewReady();
            }
        }
    }
}
