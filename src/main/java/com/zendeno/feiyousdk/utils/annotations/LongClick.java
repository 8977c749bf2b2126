/*
 * Marks a handler to be attached as a View.OnLongClickListener to every view whose id name is
 * listed; it takes the long-pressed View.
 */
package com.zendeno.feiyousdk.utils.annotations;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ClickType(listenerSetter = "setOnLongClickListener", listenerType = View.OnLongClickListener.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LongClick {
  String[] value();
}
