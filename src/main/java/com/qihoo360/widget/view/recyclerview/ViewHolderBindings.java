/*
 * Runtime-retained class annotation that groups several ViewHolderBinding entries, so one type can
 * declare more than one binding.
 */
package com.qihoo360.widget.view.recyclerview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewHolderBindings {

    ViewHolderBinding[] bindings();
}
