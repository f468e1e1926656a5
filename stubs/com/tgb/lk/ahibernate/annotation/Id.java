/*
 * Stand-in for the AHibernate ORM annotations (com.tgb.lk.ahibernate), which no reachable registry
 * serves: marks a model's primary key field for the ORM.
 */
package com.tgb.lk.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
