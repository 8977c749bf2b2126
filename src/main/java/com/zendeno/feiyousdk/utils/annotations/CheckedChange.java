/*
 * Marks a handler to be attached as a CompoundButton.OnCheckedChangeListener to each view whose id
 * name is listed; the handler takes (CompoundButton, boolean).
 */
package com.zendeno.feiyousdk.utils.annotations;

import android.widget.CompoundButton;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ClickType(listenerSetter = "setOnCheckedChangeListener", listenerType = CompoundButton.OnCheckedChangeListener.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CheckedChange {
  String[] value();
}
