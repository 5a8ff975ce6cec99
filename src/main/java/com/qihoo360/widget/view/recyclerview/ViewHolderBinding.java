/*
 * Runtime-retained class annotation that ties a type to a layout id, an ordering value and a
 * holder class, which defaults to EmptyViewHolder.
 */
package com.qihoo360.widget.view.recyclerview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewHolderBinding {

    int layoutId();

    int order() default 0;

    Class<? extends BaseViewHolder> holderClass() default EmptyViewHolder.class;
}
