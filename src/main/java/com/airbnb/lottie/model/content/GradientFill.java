/*
 * Describes an animated gradient fill: the gradient kind, the path fill rule, animated gradient
 * stops, opacity, start and end points, and two highlight values, all set once in the constructor.
 * toContent hands the whole model to a new GradientFillContent for the given drawable and layer,
 * which draws from it.
 */
package com.airbnb.lottie.model.content;

import android.graphics.Path;

import com.airbnb.lottie.model.layer.BaseLayer;

import drabetia.AnimatableFloatValue;
import drabetia.AnimatableGradientColorValue;
import drabetia.AnimatableIntegerValue;
import drabetia.AnimatablePointValue;
import drabetia.AnimatedDrawable;
import drabetia.Content;
import drabetia.GradientFillContent;

public class GradientFill implements ContentModel {
  /**
   * Selects which kind of gradient the content builds from the start and end points.
   */
  private final GradientType gradientType;
  /**
   * The Android path fill rule, which decides which regions of a self-intersecting or nested path
   * count as inside.
   */
  private final Path.FillType fillType;
  /**
   * Animated gradient stops; each frame's value is expected to have the shape of a GradientColor.
   */
  private final AnimatableGradientColorValue gradientColor;
  /**
   * An integer animation rather than a float, so opacity frames are whole numbers.
   */
  private final AnimatableIntegerValue opacity;
  private final AnimatablePointValue startPoint;
  private final AnimatablePointValue endPoint;
  private final String name;
  private final AnimatableFloatValue highlightLength;
  private final AnimatableFloatValue highlightAngle;

  /**
   * The constructor takes name first, but the fields are assigned in a different order, so callers
   * must follow the parameter list and not the field list.
   */
  public GradientFill(String name, GradientType gradientType, Path.FillType fillType,
      AnimatableGradientColorValue gradientColor, AnimatableIntegerValue opacity,
      AnimatablePointValue startPoint, AnimatablePointValue endPoint,
      AnimatableFloatValue highlightLength, AnimatableFloatValue highlightAngle) {
    this.gradientType = gradientType;
    this.fillType = fillType;
    this.gradientColor = gradientColor;
    this.opacity = opacity;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.name = name;
    this.highlightLength = highlightLength;
    this.highlightAngle = highlightAngle;
  }

  public String getName() {
    return name;
  }

  public GradientType getGradientType() {
    return gradientType;
  }

  public Path.FillType getFillType() {
    return fillType;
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

  /**
   * Passes this model itself, so the content reads the very animatable objects stored here.
   */
  @Override public Content toContent(
      AnimatedDrawable drawable, BaseLayer layer) {
    return new GradientFillContent(drawable, layer, this);
  }
}
