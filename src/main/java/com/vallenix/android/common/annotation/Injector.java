/*
 * Reflectively assigns views from a root to every @ViewId field declared on the target's class and
 * its superclasses, stopping before Object.
 */
package com.vallenix.android.common.annotation;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 把 root 里的 view 注入 target 中标了 @ViewId 的字段（含父类字段）。
 */
public class Injector {

    public static void inject(Object target, View root) {
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class;
                clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                ViewId viewId = field.getAnnotation(ViewId.class);
                if (viewId == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A missing id stores null; a field type that doesn't fit the found view makes
                    // Field.set throw IllegalArgumentException.
                    field.set(target, root.findViewById(viewId.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
