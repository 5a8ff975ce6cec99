/*
 * Describes a solid fill as a name, an enabled flag, an Android path fill rule, an animated color
 * and an animated integer opacity, all set once in the constructor. toContent wraps this model in
 * a new FillContent for the given drawable and layer, and the getters expose the stored animatable
 * values to it.
 */
package com.airbnb.lottie.model.content;

import android.graphics.Path;

import com.airbnb.lottie.model.layer.BaseLayer;

import drabetia.AnimatableColorValue;
import drabetia.AnimatableIntegerValue;
import drabetia.AnimatedDrawable;
import drabetia.Content;
import drabetia.FillContent;

public class ShapeFill implements ContentModel {

  private final String name;
  private final boolean fillEnabled;
  /**
   * The Android fill rule decides which parts of overlapping or nested subpaths are painted.
   */
  private final Path.FillType fillType;
  /**
   * The animated fill color, returned as-is by getColor.
   */
  private final AnimatableColorValue color;
  /**
   * Opacity animates as whole-number frames because it is an integer animation.
   */
  private final AnimatableIntegerValue opacity;

  public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType,
      AnimatableColorValue color, AnimatableIntegerValue opacity) {
    this.name = name;
    this.fillEnabled = fillEnabled;
    this.fillType = fillType;
    this.color = color;
    this.opacity = opacity;
  }

  public String getName() {
    return name;
  }

  public AnimatableColorValue getColor() {
    return color;
  }

  public AnimatableIntegerValue getOpacity() {
    return opacity;
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  /**
   * Passes this model itself, so the fill content reads color, opacity and fill rule from the same
   * objects stored here.
   */
  @Override public Content toContent(AnimatedDrawable drawable,
      BaseLayer layer) {
    return new FillContent(drawable, layer, this);
  }

  @Override public String toString() {
    return "ShapeFill{" +
        "color=" +
        ", fillEnabled=" + fillEnabled +
        '}';
  }
}
