/*
 * Shows an image under a gradient overlay inside a card whose corner radius can be fixed or set to
 * half the smaller side. Every constructor runs init, which zeroes the radius and elevation, picks
 * the background and builds the children through initViews. The overridden setRadius keeps the
 * RadiusImage corners and the gradient's corner radii in step with the card.
 */
package com.cylalor.explore.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.cylalor.explore.R;
import com.cylalor.explore.style.StyleFactory;
import com.cylalor.explore.util.EncodeGlide;
import com.cylalor.explore.util.Tools;

public class CoverView extends CardView {
    /**
     * While true, updateCircleRadius sets the radius from the given size; while false, it leaves
     * the radius alone.
     */
    private boolean circleMode;
    private View gradientView;
    private RadiusImage imageView;
    private int shadowElevation;

    /**
     * Holds the last colors given to setGradient, null included, so setRadius can rebuild the
     * gradient with new corner radii.
     */
    private int[] gradientColors;

    private void updateCircleRadius(int width, int height) {
        if (circleMode && width > 0 && height > 0) {
            // Integer division: a 120 x 81 view gets radius 40. Non-positive sizes, such as
            // MATCH_PARENT or WRAP_CONTENT taken from layout params, change nothing.
            setRadius(Math.min(width, height) / 2);
        }
    }

    private void init(Context context) {
        shadowElevation = (int) context.getResources().getDimension(R.dimen.explore_cover_shadow);
        // Runs before initViews, so the overridden setRadius finds imageView still null here and
        // skips it.
        setRadius(0);
        setCardElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setCardBackgroundColor(Color.TRANSPARENT);
        } else {
            setCardBackgroundColor(StyleFactory.getGlobalStyle().backgroundColor);
        }
        initViews(context);
        setPreventCornerOverlap(false);
        setUseCompatPadding(false);
    }

    protected void initGradientView(Context context) {
        gradientView = new View(context);
        gradientView
                .setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(gradientView);
    }

    protected void initImageView(Context context) {
        imageView = new RadiusImage(context);
        imageView
                .setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);
    }

    protected void initViews(Context context) {
        initImageView(context);
        // Added last, the gradient view is drawn above the image, and IconView reverses this
        // order.
        initGradientView(context);
    }

    public CoverView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCircleMode(boolean enable, int width, int height) {
        circleMode = enable;
        updateCircleRadius(width, height);
    }

    public void setGradient(int[] colors) {
        gradientColors = colors;
        if (colors == null) {
            return;
        }

        if (gradientView != null) {
            GradientDrawable drawable = Tools.createGradientDrawable(colors);
            if (drawable != null) {
                // The same radius fills all eight values, an x and a y radius for each of the four
                // corners, so the gradient matches the card's corners.
                float radus = getRadius();
                drawable.setCornerRadii(new float[]{radus, radus, radus, radus, radus, radus, radus, radus});
                gradientView.setBackground(drawable);
            }
        }
    }

    public void setImage(String imageUrl) {
        // A null or empty URL, or a missing image view, is ignored, and any exception from
        // starting the load is printed and swallowed.
        if (!TextUtils.isEmpty(imageUrl) && imageView != null) {
            try {
                EncodeGlide.load(getContext(), imageUrl).centerCrop().into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setMaxRadius(boolean enable) {
        circleMode = enable;
        if (!enable) {
            return;
        }
        // The sizes come from the layout params, not the measured size, so rounding happens only
        // when explicit pixel sizes were set; disabling only clears circleMode and keeps the
        // current radius.
        updateCircleRadius(getLayoutParams().width, getLayoutParams().height);
    }

    @Override
    public void setRadius(float radius) {
        // Read before super.setRadius so that the gradient is rebuilt only when the value really
        // changes.
        float currentRadius = getRadius();

        super.setRadius(radius);

        if (imageView != null) {
            imageView.setRadus(radius);
        }
        if (currentRadius != radius) {
            setGradient(gradientColors);
        }
    }

    public void setShowShadow(boolean showShadow) {
        if (showShadow) {
            setCardElevation(shadowElevation);
        } else {
            setCardElevation(0);
        }
    }

}
