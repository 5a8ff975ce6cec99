/*
 * Groups nested content models under a name so they can be treated as one model. toContent turns
 * the whole group into a single ContentGroup for the drawable and layer, handing over this model
 * so the group can reach the items.
 */
package com.airbnb.lottie.model.content;

import com.airbnb.lottie.model.layer.BaseLayer;

import drabetia.AnimatedDrawable;
import drabetia.Content;
import drabetia.ContentGroup;

import java.util.Arrays;
import java.util.List;

public class ShapeGroup implements ContentModel {
  private final String name;
  /**
   * Stored by reference, so getItems returns the caller's own list.
   */
  private final List<ContentModel> items;

  public ShapeGroup(String name, List<ContentModel> items) {
    this.name = name;
    this.items = items;
  }

  public String getName() {
    return name;
  }

  public List<ContentModel> getItems() {
    return items;
  }

  @Override public Content toContent(AnimatedDrawable drawable,
      BaseLayer layer) {
    return new ContentGroup(drawable, layer, this);
  }

  /**
   * Arrays.toString calls toString on each item, so nested groups print their own items in turn.
   */
  @Override public String toString() {
    return "ShapeGroup{" +
        "name='" + name + '\'' +
        " Shapes: " + Arrays.toString(items.toArray()) +
        '}';
  }
}
