/*
 * An image view that rounds its corners by hand before Lollipop and draws plainly from Lollipop
 * on. setRadus fills the eight corner radii and invalidates. onDraw then draws the image into an
 * offscreen layer and masks it with a rounded rectangle.
 */
package com.cylalor.explore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RadiusImage extends AppCompatImageView {

    /**
     * Four corners, each with an x and a y radius, in the order Path.addRoundRect expects.
     */
    private float[] corners = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private Paint paint;
    private Path clipPath;
    private Xfermode xfermode;

    private void initDrawingObjects() {
        clipPath = new Path();
        paint = new Paint();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    public RadiusImage(Context context) {
        super(context);
        initDrawingObjects();
    }

    public RadiusImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDrawingObjects();
    }

    public RadiusImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawingObjects();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onDraw(canvas);
            return;
        }
        RectF rect = new RectF();
        rect.set(0, 0, getWidth(), getHeight());
        // The offscreen layer confines DST_IN to the image just drawn: pixels inside the rounded
        // path are kept, those outside are cleared, and restore composites the result onto the
        // canvas.
        canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        paint.reset();
        clipPath.reset();
        clipPath.addRoundRect(rect, corners, Path.Direction.CCW);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        canvas.drawPath(clipPath, paint);
        paint.setXfermode(null);
        canvas.restore();
    }

    /**
     * From Lollipop on, the radius is ignored and nothing is invalidated.
     */
    public void setRadus(float radus) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        for (int i = 0; i < corners.length; i++) {
            corners[i] = radus;
        }
        invalidate();
    }
}
