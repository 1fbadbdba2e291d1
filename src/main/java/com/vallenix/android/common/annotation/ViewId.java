/*
 * Runtime-retained field annotation carrying the view id that Injector looks up.
 */
package com.vallenix.android.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 字段对应的 view id，由 Injector.inject 赋值 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {
    int value();
}
