package com.airbnb.lottie.model.content;

import com.airbnb.lottie.model.layer.BaseLayer;

import drabetia.AnimatedDrawable;
import drabetia.Content;

/**
 * Implemented by every shape model. toContent turns the static model into the runtime object that
 * draws it for one drawable and layer.
 */
public interface ContentModel {
  /**
   * Create a {@link Content} for this model
   * given a {@link AnimatedDrawable}.
   *
   * Some models are containers for other models (such as {@link ShapeGroup}).
   */
  Content toContent(AnimatedDrawable drawable, BaseLayer layer);
}
