/*
 * Fills the annotated field with the view whose id resource name is given, looked up by the
 * injectors.
 */
package com.zendeno.feiyousdk.utils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewField {
  String value();
}
