// Stand-in for ReActiveAndroid (not served): the @Column annotation of a model field.
package com.reactiveandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";

    ConflictAction onNullConflict() default ConflictAction.NONE;
}
