/*
 * Shows one promoted app in a dialog and lets the user either open its store page or leave.
 * newInstance puts the caller's context, ad, style and listener straight into fields. onCreateView
 * inflates a layout, then bindViews must run before initView, which fills the views and builds the
 * star row. onClick sends exit taps to the listener, and sends promote taps to the listener, a
 * store intent and ServerData.recordPromoteClick; both paths close the dialog.
 */
package com.obrobex.zjad.exit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obrobex.baseadlib.data.ServerData;
import com.obrobex.zjad.R;

import java.io.File;

public class ExitDialog extends DialogFragment implements View.OnClickListener {

    private ImageView appIconView;
    private TextView appNameView;
    private TextView downloadView;
    private TextView descriptionView;
    private TextView exitButton;

    private LinearLayout rateLayout;
    private LinearLayout promoteLayout;

    private int dialogStyle;
    private ExitAd exitAd;
    private Context context;
    private ExitListener listener;

    public static ExitDialog newInstance(Context context, ExitAd exitAd, int dialogStyle, ExitListener listener) {
        ExitDialog dialog = new ExitDialog();
        dialog.context = context;
        dialog.exitAd = exitAd;
        dialog.dialogStyle = dialogStyle;
        dialog.listener = listener;
        return dialog;
    }

    /**
     * Optional callbacks; onPromote receives the ad's packageName before the store page is opened.
     */
    public interface ExitListener {
        void onPromote(String packageName);

        void onExit();
    }

    /**
     * Any exception from dismiss is printed and swallowed, so a click handler cannot fail because
     * of it.
     */
    private void dismissDialog() {
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both exit_black and exit_white need every one of these ids, or the matching field stays
     * null.
     */
    private void bindViews(View view) {
        appIconView = view.findViewById(R.id.app_icon);
        appNameView = view.findViewById(R.id.app_name);
        downloadView = view.findViewById(R.id.download);
        descriptionView = view.findViewById(R.id.description);
        exitButton = view.findViewById(R.id.btn_exit);
        promoteLayout = view.findViewById(R.id.promote_layout);
        rateLayout = view.findViewById(R.id.rate_layout);
    }

    /**
     * Needs bindViews to have run and a non-null exitAd; a null view or ad throws a
     * NullPointerException, which is caught, leaving the views after that point unfilled.
     */
    public void initView() {
        try {
            promoteLayout.setOnClickListener(this);
            exitButton.setOnClickListener(this);

            appNameView.setText(exitAd.appName);
            downloadView.setText(exitAd.downloadCount + " " + getString(R.string.download));
            descriptionView.setText(exitAd.description);

            // imagePath is read as a local file path and shown through a file URI.
            appIconView.setImageURI(Uri.fromFile(new File(exitAd.imagePath)));

            int rating = exitAd.rating;
            // rating counts half stars: 7 gives 7/2 = 3 full stars, and since 7%2 is 1 it adds one
            // half star; 0 adds no stars.
            int fullStars = rating / 2;
            for (int i = 0; i < fullStars; i++) {
                ImageView starView = new ImageView(getActivity());
                starView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                starView.setImageResource(R.drawable.icon_star);
                rateLayout.addView(starView);
            }
            if (rating % 2 != 0) {
                ImageView starView = new ImageView(getActivity());
                starView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                starView.setImageResource(R.drawable.icon_halfstar);
                rateLayout.addView(starView);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Exit path: the listener is notified first, then the dialog closes.
        if (id == R.id.btn_exit) {
            if (listener != null) {
                listener.onExit();
            }
            dismissDialog();
        } else if (id == R.id.promote_layout) {
            // With no ad, a promote tap only closes the dialog.
            if (exitAd != null) {
                if (listener != null) {
                    listener.onPromote(exitAd.packageName);
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(exitAd.promoteUrl));
                    // Tries the Play Store app first; if that start throws, the catch opens the
                    // same URL again without a package so any matching app can handle it.
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(exitAd.promoteUrl));
                    startActivity(intent);
                }
                // Records the click once the store launch has been attempted, with 0 passed as the
                // third argument.
                ServerData.recordPromoteClick(context, exitAd.packageName, 0);
            }
            dismissDialog();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Style 1 picks the dark layout; any other value, including the default 0, picks the light
        // one.
        if (dialogStyle == 1) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.exit_black, container, false);
        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.exit_white, container, false);
        }
        bindViews(view);
        initView();
        // Gives the window the no_color background and no title, so only the inflated layout
        // shows.
        requireDialog().getWindow().setBackgroundDrawableResource(R.color.no_color);
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }
}
