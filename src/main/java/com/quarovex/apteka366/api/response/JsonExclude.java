/*
 * Marks fields for AnnotationExclusionStrategy to drop; runtime retention keeps the mark readable
 * by its getAnnotation lookup.
 */
package com.quarovex.apteka366.api.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonExclude {
}
