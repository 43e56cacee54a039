package com.fenbevia.jsq.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Empty view of an EmptyRecyclerAdapter. Resource ids of -1 mean unset.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EmptyHintAnnotation {
    int getHintStringRes() default -1;

    int getBackgroundColor() default -1;

    int getBackgroundDrawable() default -1;
}
