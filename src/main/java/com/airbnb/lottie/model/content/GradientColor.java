/*
 * Holds a gradient's stops as two parallel arrays, where positions[i] is paired with colors[i],
 * and can blend two such gradients into itself. The arrays are kept by reference, so the getters
 * return the live arrays and lerp overwrites them in place.
 */
package com.airbnb.lottie.model.content;

import drabetia.ColorEvaluator;
import drabetia.MathUtils;

/**
 * Helper class to hold gradient color stops as an array of offsets and corresponding colors
 */
public class GradientColor {
  private final float[] positions;
  private final int[] colors;

  public GradientColor(float[] positions, int[] colors) {
    this.positions = positions;
    this.colors = colors;
  }

  public float[] getPositions() {
    return positions;
  }

  public int[] getColors() {
    return colors;
  }

  public int getSize() {
    return colors.length;
  }

  /**
   * Writes the blend of gc1 and gc2 into this instance index by index. Only the colors lengths are
   * compared, and this instance's arrays must be at least that long. For example, progress 0.25
   * between positions 0.0 and 0.4 stores 0.1.
   */
  public void lerp(GradientColor gc1, GradientColor gc2, float progress) {
    if (gc1.colors.length != gc2.colors.length) {
      throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary (" +
          gc1.colors.length + " vs " + gc2.colors.length + ")");
    }

    for (int i = 0; i < gc1.colors.length; i++) {
      positions[i] = MathUtils.lerp(gc1.positions[i], gc2.positions[i], progress);
      colors[i] = ColorEvaluator.evaluate(progress, gc1.colors[i], gc2.colors[i]);
    }
  }
}
