/*
 * Describes one animated path as a name, an index and an animated shape, all fixed at
 * construction. toContent wraps this model in a new ShapeContent for the given drawable and layer,
 * which can reach the shape through getShapeData.
 */
package com.airbnb.lottie.model.content;

import com.airbnb.lottie.model.layer.BaseLayer;

import drabetia.AnimatableShapeValue;
import drabetia.AnimatedDrawable;
import drabetia.Content;
import drabetia.ShapeContent;

public class ShapePath implements ContentModel {
  private final String name;
  private final int index;
  private final AnimatableShapeValue shapeData;

  /**
   * The constructor parameter shape is stored in the field shapeData.
   */
  public ShapePath(String name, int index, AnimatableShapeValue shape) {
    this.name = name;
    this.index = index;
    this.shapeData = shape;
  }

  public String getName() {
    return name;
  }

  public AnimatableShapeValue getShapeData() {
    return shapeData;
  }

  /**
   * Each call creates a separate ShapeContent that refers back to this model.
   */
  @Override public Content toContent(AnimatedDrawable drawable, BaseLayer layer) {
    return new ShapeContent(drawable, layer, this);
  }

  @Override public String toString() {
    return "ShapePath{" +
        "name=" + name +
        ", index=" + index +
        '}';
  }
}
