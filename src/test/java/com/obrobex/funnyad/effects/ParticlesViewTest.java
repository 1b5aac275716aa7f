package com.obrobex.funnyad.effects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.factory.RibbleBottomParticleFactory;
import com.obrobex.funnyad.effects.factory.RibbleTopParticleFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ParticlesViewTest {

    static class CountingCanvas extends Canvas {
        int bitmaps;

        CountingCanvas() {
            super(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            bitmaps++;
        }
    }

    @Test
    public void drawsTheRunningAnimatorsUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ParticlesView view = new ParticlesView(activity);
        Rect bounds = new Rect(0, 0, 300, 500);
        RibbleBitmapsFactory bitmaps = new RibbleBitmapsFactory(activity);
        ParticleAnimator top = new ParticleAnimator(new RibbleTopParticleFactory(activity, bitmaps), bounds, new Paint());
        ParticleAnimator bottom = new ParticleAnimator(new RibbleBottomParticleFactory(activity, bitmaps), bounds, new Paint());
        view.setEffects(Arrays.asList(top, bottom));

        view.start();
        assertTrue(top.isStarted() && bottom.isStarted());
        CountingCanvas canvas = new CountingCanvas();
        view.draw(canvas);
        assertEquals(25 + 8, canvas.bitmaps);

        view.stop();
        assertFalse(top.isStarted());
        canvas = new CountingCanvas();
        view.draw(canvas);
        assertEquals(0, canvas.bitmaps);

        view.release();
        assertEquals(0, bitmaps.getCount());
    }
}
