/*
 * A tip row with an icon, a title and a like button, inflated from one of two layouts chosen by
 * text direction. setData keeps the TipsInfo, styles the title, shows the like state and loads the
 * image with Glide. A click on the row reports the tip id. A click on the like button toggles
 * likeStatus on that same TipsInfo object and reports the new state to the listener.
 */
package com.cylalor.explore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalor.explore.R;
import com.cylalor.explore.style.StyleFactory;
import com.cylalor.explore.util.LanguagesUtils;
import com.cylalor.explore.vo.TipsInfo;
import com.cylalor.likebutton.LikeButton;

public class SubTipView extends RelativeLayout {

    public SubTipView(Context context) {
        super(context);
        initLayout(context);
    }

    public SubTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public SubTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        int layoutResId = R.layout.f0;
        if (LanguagesUtils.getInstance().isRtl(context)) {
            layoutResId = R.layout.g0;
        }
        LayoutInflater.from(context).inflate(layoutResId, this);
        initViews();
    }

    protected void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue,
                    true);
            int attribute = android.R.attr.selectableItemBackground;
            TypedArray array = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId,
                    new int[]{attribute});
            Drawable drawable = array.getDrawable(0);
            array.recycle();
            setBackground(drawable);
        } else {
            setBackgroundResource(R.drawable.explore_pressed_bg);
        }
        iconView = findViewById(R.id.b0);
        titleView = findViewById(R.id.q0);
        likeButton = findViewById(R.id.g0);

        // Reads tipsInfo when the click happens, so it reports the id of the tip last passed to
        // setData.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(tipsInfo.id);
                }
            }
        });

        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 1 counts as liked; any other value is treated as not liked, and a click
                // moves it to 1.
                if (tipsInfo.likeStatus == 1) {
                    // The TipsInfo given to setData is changed in place, so calling setData again
                    // with the same object shows the toggled state.
                    tipsInfo.likeStatus = 0;
                    if (clickListener != null) {
                        // The listener gets 2 for an unlike and 1 for a like, not the stored
                        // values 0 and 1.
                        clickListener.onLiked(tipsInfo.id, 2);
                    }
                } else {
                    tipsInfo.likeStatus = 1;
                    if (clickListener != null) {
                        clickListener.onLiked(tipsInfo.id, 1);
                    }
                }
                // The button is updated after the listener runs, with true here where setData
                // passes false.
                likeButton.setLiked(tipsInfo.likeStatus == 1, true);
            }
        });
    }

    private TipsInfo tipsInfo;
    private OnSubTipClickListener clickListener;

    private ImageView iconView;
    private TextView titleView;
    private LikeButton likeButton;

    public ImageView getIconView() {
        return iconView;
    }

    public void setData(TipsInfo info) {
        tipsInfo = info;
        // Both the title text and its style come from StyleFactory.createTitleStyle, which is
        // applied to the title view.
        StyleFactory.createTitleStyle(info.title).apply(titleView);

        // Uses the same rule as the click handler: the tip is liked only when likeStatus is 1.
        likeButton.setLiked(info.likeStatus == 1, false);

        // DiskCacheStrategy.SOURCE caches the original fetched data, not resized results.
        Glide.with(getContext()).load(info.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.explore_subtip_placeholder)
                .centerCrop()
                .into(iconView);
    }

    public void setOnSubTipClickListener(OnSubTipClickListener listener) {
        clickListener = listener;
    }


    public interface OnSubTipClickListener {
        void onClick(int id);

        /**
         * SubTipView passes 1 when the tip was liked and 2 when it was unliked.
         */
        void onLiked(int id, int likeStatus);
    }
}
