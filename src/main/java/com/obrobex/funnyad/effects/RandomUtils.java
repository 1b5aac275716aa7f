package com.obrobex.funnyad.effects;

import java.util.Random;

/**
 * Random numbers for the particles. randomRange stays below max, so it can pick a list index.
 */
public class RandomUtils {
  private final Random random = new Random();

  public int randomInt(int bound) {
    return random.nextInt(bound);
  }

  public float randomRange(float min, float max) {
    return min + random.nextFloat() * (max - min);
  }

  public float randomFloat(float max) {
    return random.nextFloat() * max;
  }
}
