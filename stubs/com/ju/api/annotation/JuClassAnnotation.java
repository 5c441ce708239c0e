// Stand-in for the Ju component platform's class annotation, which can't be had here: a
// description kept with the class.
package com.ju.api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JuClassAnnotation {
    String description() default "";
}
