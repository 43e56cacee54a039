package com.fenbevia.jsq.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Title bar of an activity. Resource ids of -1 mean unset. Inherited, so a subclass without its
 * own annotation keeps its parent's title bar.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InitTitle {
    int getTitle() default -1;

    int getRightText() default -1;

    int getRightIcon() default -1;

    int getBackIcon() default -1;

    int getTitleBgColor() default -1;

    boolean showBottomLine() default true;
}
