/*
 * Animates the particles a factory builds for the given bounds over 1024 ms, with a value running
 * from 0 to 1. The caller calls draw on each frame, and every particle renders at the current
 * progress.
 */
package com.obrobex.funnyad.effects;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.factory.ParticleFactory;
import com.obrobex.funnyad.effects.particles.Particle;

/**
 * 粒子系统动画
 */
public class ParticleAnimator extends ValueAnimator {
  private Particle[] particles;
  private ParticleFactory factory;
  private Paint paint;

  public ParticleAnimator(ParticleFactory factory, Rect size, Paint paint) {
    this.factory = factory;
    setFloatValues(0, 1f);
    setDuration(1024);
    this.paint = paint;
    this.particles = factory.createParticles(size);
  }

  public void releaseFactory(){
    this.factory.destroy();
  }

  /**
   * Drops references only, so call releaseFactory first if the bitmaps must be freed, because
   * factory is null afterwards.
   */
  public void clear() {
    this.particles = null;
    this.factory = null;
  }

  public void draw(Canvas canvas) {
    // Nothing is drawn until start, and every particle gets the same progress fraction.
    if (!isStarted()) return;
    for (Particle particle : particles) {
      particle.render(canvas, paint, (float) getAnimatedValue());
    }
  }
}
