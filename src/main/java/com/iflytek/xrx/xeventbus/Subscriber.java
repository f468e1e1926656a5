/*
 * Marks methods for runtime lookup, with a tag defaulting to "default_tag" and delivery mode
 * defaulting to MAIN.
 */
package com.iflytek.xrx.xeventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscriber {

    String tag() default "default_tag";

    ThreadMode mode() default ThreadMode.MAIN;

}
