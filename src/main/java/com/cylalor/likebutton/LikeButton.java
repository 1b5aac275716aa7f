package com.cylalor.likebutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A like (heart) button: its selected state is "liked", which its drawable shows; a change made by
 * a tap pops the heart.
 */
public class LikeButton extends AppCompatImageView {

    public LikeButton(Context context) {
        super(context);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiked(boolean liked, boolean animate) {
        setSelected(liked);
        if (animate && liked) {
            setScaleX(0.6f);
            setScaleY(0.6f);
            animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
    }
}
