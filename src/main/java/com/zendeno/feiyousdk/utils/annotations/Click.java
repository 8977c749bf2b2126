/*
 * Marks a handler to be attached as a View.OnClickListener to every view whose id name is listed;
 * the handler takes the clicked View.
 */
package com.zendeno.feiyousdk.utils.annotations;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ClickType(listenerSetter = "setOnClickListener", listenerType = View.OnClickListener.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Click {
  String[] value();
}
