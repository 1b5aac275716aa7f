package com.obrobex.funnyad.effects;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its particle animators, one frame for each step they take. setEffects may be called off
 * the main thread; start, stop and release run on it.
 */
public class ParticlesView extends View implements ValueAnimator.AnimatorUpdateListener {
  private volatile List<ParticleAnimator> effects = new ArrayList<>();

  public ParticlesView(Context context) {
    super(context);
  }

  public ParticlesView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setEffects(List<ParticleAnimator> effects) {
    this.effects = new ArrayList<>(effects);
  }

  public void start() {
    for (ParticleAnimator animator : effects) {
      animator.addUpdateListener(this);
      animator.start();
    }
  }

  public void stop() {
    for (ParticleAnimator animator : effects) {
      animator.removeUpdateListener(this);
      animator.cancel();
    }
  }

  /**
   * Frees the factories' bitmaps; nothing is drawn afterwards.
   */
  public void release() {
    List<ParticleAnimator> old = effects;
    effects = new ArrayList<>();
    for (ParticleAnimator animator : old) {
      animator.releaseFactory();
    }
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (ParticleAnimator animator : effects) {
      animator.draw(canvas);
    }
  }
}
