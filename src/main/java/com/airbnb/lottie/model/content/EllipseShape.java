/*
 * Describes one animated ellipse as a name, an animated center position, an animated point-valued
 * size and a reversed flag, all set once in the constructor. toContent wraps this model in a new
 * EllipseContent tied to the given drawable and layer, and each call builds a separate content
 * object.
 */
package com.airbnb.lottie.model.content;

import android.graphics.PointF;

import com.airbnb.lottie.model.layer.BaseLayer;

import drabetia.AnimatablePointValue;
import drabetia.AnimatableValue;
import drabetia.AnimatedDrawable;
import drabetia.Content;
import drabetia.EllipseContent;

public class EllipseShape implements ContentModel {
  private final String name;
  private final AnimatableValue<PointF, PointF> position;
  private final AnimatablePointValue size;
  private final boolean reversed;

  public EllipseShape(String name, AnimatableValue<PointF, PointF> position, AnimatablePointValue size,
      boolean reversed) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.reversed = reversed;
  }

  @Override public Content toContent(AnimatedDrawable drawable,
      BaseLayer layer) {
    // Passes this model itself, so the content works with the same animatable objects this model
    // holds.
    return new EllipseContent(drawable, layer, this);
  }

  public String getName() {
    return name;
  }

  public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  public AnimatablePointValue getSize() {
    return size;
  }

  public boolean isReversed() {
    return reversed;
  }
}
