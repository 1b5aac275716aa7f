/*
 * Contract for building a particle array for given bounds and releasing its resources.
 */
package com.obrobex.funnyad.effects.factory;

import android.graphics.Rect;

import com.obrobex.funnyad.effects.particles.Particle;

/**
 * 粒子工厂
 */
public interface ParticleFactory {

  Particle[] createParticles(Rect r);

  void destroy();
}
