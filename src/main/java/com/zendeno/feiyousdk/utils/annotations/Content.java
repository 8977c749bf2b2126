/*
 * Names, by resource name, the layout an injector sets as the content of the annotated class.
 */
package com.zendeno.feiyousdk.utils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Content {
  String value();
}
