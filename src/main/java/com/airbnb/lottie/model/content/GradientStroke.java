/*
 * Describes an animated gradient stroke: gradient kind, stops, opacity, start and end points, and
 * width, plus line cap, join, miter limit and an optional dash pattern with offset. toContent
 * hands this model to a new GradientStrokeContent for the given drawable and layer. Cap and join
 * reuse ShapeStroke's enums, so this stroke and a solid stroke share the same line-style
 * vocabulary.
 */
package com.airbnb.lottie.model.content;

import com.airbnb.lottie.model.layer.BaseLayer;

import drabetia.AnimatableFloatValue;
import drabetia.AnimatableGradientColorValue;
import drabetia.AnimatableIntegerValue;
import drabetia.AnimatablePointValue;
import drabetia.AnimatedDrawable;
import drabetia.Content;
import drabetia.GradientStrokeContent;

import java.util.List;

public class GradientStroke implements ContentModel {
  private final String name;

  private final GradientType gradientType;
  private final AnimatableGradientColorValue gradientColor;
  private final AnimatableIntegerValue opacity;
  private final AnimatablePointValue startPoint;
  private final AnimatablePointValue endPoint;
  /**
   * Stroke thickness, animated per frame.
   */
  private final AnimatableFloatValue width;
  /**
   * The cap and join values come from ShapeStroke's nested enums rather than from types of this
   * class's own.
   */
  private final ShapeStroke.LineCapType capType;
  private final ShapeStroke.LineJoinType joinType;
  /**
   * A plain float, unlike width, so the miter limit stays fixed for the whole animation.
   */
  private final float miterLimit;
  /**
   * Each entry is its own animated dash or gap length. The list is stored and returned by
   * reference, so changes made through getLineDashPattern show up here.
   */
  private final List<AnimatableFloatValue> lineDashPattern;
  /**
   * Animated shift of where the dash pattern starts along the path.
   */
  private final AnimatableFloatValue dashOffset;

  public GradientStroke(
      String name,
      GradientType gradientType,
      AnimatableGradientColorValue gradientColor,
      AnimatableIntegerValue opacity,
      AnimatablePointValue startPoint,
      AnimatablePointValue endPoint,
      AnimatableFloatValue width,
      ShapeStroke.LineCapType capType,
      ShapeStroke.LineJoinType joinType,
      float miterLimit,
      List<AnimatableFloatValue> lineDashPattern,
      AnimatableFloatValue dashOffset) {
    this.name = name;
    this.gradientType = gradientType;
    this.gradientColor = gradientColor;
    this.opacity = opacity;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.width = width;
    this.capType = capType;
    this.joinType = joinType;
    this.miterLimit = miterLimit;
    this.lineDashPattern = lineDashPattern;
    this.dashOffset = dashOffset;
  }

  public String getName() {
    return name;
  }

  public GradientType getGradientType() {
    return gradientType;
  }

  public AnimatableGradientColorValue getGradientColor() {
    return gradientColor;
  }

  public AnimatableIntegerValue getOpacity() {
    return opacity;
  }

  public AnimatablePointValue getStartPoint() {
    return startPoint;
  }

  public AnimatablePointValue getEndPoint() {
    return endPoint;
  }

  public AnimatableFloatValue getWidth() {
    return width;
  }

  public ShapeStroke.LineCapType getCapType() {
    return capType;
  }

  public ShapeStroke.LineJoinType getJoinType() {
    return joinType;
  }

  public List<AnimatableFloatValue> getLineDashPattern() {
    return lineDashPattern;
  }

  public AnimatableFloatValue getDashOffset() {
    return dashOffset;
  }

  public float getMiterLimit() {
    return miterLimit;
  }

  /**
   * Passes this model itself to the content, which is bound to the given drawable and layer.
   */
  @Override public Content toContent(
      AnimatedDrawable drawable, BaseLayer layer) {
    return new GradientStrokeContent(drawable, layer, this);
  }
}
