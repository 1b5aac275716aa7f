/*
 * A row inflated from one of two layouts chosen by text direction, holding a CoverView icon and
 * title and subtitle text views. Each constructor inflates the layout and then calls initViews,
 * which sets a pressed background and finds the children. applyStyles and setIconSize work on
 * those views.
 */
package com.cylalor.explore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalor.explore.R;
import com.cylalor.explore.style.CoverStyle;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DisplayUtils;
import com.cylalor.explore.util.LanguagesUtils;

public class SubListView extends RelativeLayout {

    public SubListView(Context context) {
        super(context);
        initLayout(context);
    }

    public SubListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public SubListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        int layoutResId = R.layout.d0;
        if (LanguagesUtils.getInstance().isRtl(context)) {
            layoutResId = R.layout.e0;
        }
        // Inflating with this as root attaches the layout's views as children, so findViewById in
        // initViews can find them.
        LayoutInflater.from(context).inflate(layoutResId, this);
        initViews();
    }

    protected void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue typedValue = new TypedValue();
            // With resolveRefs true, references are followed, so typedValue.resourceId names the
            // resource the theme attribute points to; the array is recycled right after its one
            // entry is read.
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
        // The view with id b0 is assigned to a CoverView field, so both layouts must supply a
        // CoverView under that id.
        iconView = findViewById(R.id.b0);
        titleView = findViewById(R.id.q0);
        subtitleView = findViewById(R.id.o0);
    }

    private CoverView iconView;
    private TextView titleView;
    private TextView subtitleView;

    public void applyStyles(CoverStyle coverStyle, TextStyle titleStyle, TextStyle subtitleStyle) {
        // titleStyle is applied without a null check; a null subtitle or cover style is simply
        // skipped.
        titleStyle.apply(titleView);
        if (subtitleStyle != null) {
            subtitleStyle.apply(subtitleView);
        }
        if (coverStyle != null) {
            coverStyle.apply(iconView);
        }
    }

    public void setIconSize(int sizeDp) {
        if (sizeDp <= 0 || iconView == null) {
            return;
        }
        // Both sides get the same pixel size from dp2px, which keeps the icon square.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        params.width = DisplayUtils.dp2px(getContext(), (float) sizeDp);
        params.height = DisplayUtils.dp2px(getContext(), (float) sizeDp);
        iconView.setLayoutParams(params);
    }
}
