/*
 * Describes a path trim as a name, animated start and end values and a TrimType, all set once in
 * the constructor. toContent wraps the model in a new TrimPathContent for the given drawable and
 * layer, and the getters hand the stored animatable values to that content.
 */
package com.airbnb.lottie.model.content;

import com.airbnb.lottie.model.layer.BaseLayer;

import drabetia.AnimatableFloatValue;
import drabetia.AnimatedDrawable;
import drabetia.Content;
import drabetia.TrimPathContent;
import drabetia.TrimType;

public class ShapeTrim implements ContentModel {
  private final String name;
  /**
   * Animated start of the trimmed range.
   */
  private final AnimatableFloatValue start;
  /**
   * Animated end of the trimmed range.
   */
  private final AnimatableFloatValue end;
  /**
   * The trim mode, passed through unchanged to the content.
   */
  private final TrimType type;

  public ShapeTrim(String name, AnimatableFloatValue start, AnimatableFloatValue end, TrimType type) {
    this.name = name;
    this.start = start;
    this.end = end;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public AnimatableFloatValue getStart() {
    return start;
  }

  public AnimatableFloatValue getEnd() {
    return end;
  }

  public TrimType getType() {
    return type;
  }

  @Override public Content toContent(
      AnimatedDrawable drawable, BaseLayer layer) {
    return new TrimPathContent(drawable, layer, this);
  }
}
