/*
 * Meta-annotation the injectors look for on event annotations to learn which listener interface to
 * proxy and which setter installs it.
 */
package com.zendeno.feiyousdk.utils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记事件注解：监听器类型和设置监听器的方法名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ClickType {
  Class<?> listenerType();

  String listenerSetter();
}
