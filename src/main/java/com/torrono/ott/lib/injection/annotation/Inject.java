package com.torrono.ott.lib.injection.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that the target's "$$Proxy" class fills (see injection.api.Injection): what it is
 * for, whether native or EPG code drives it, and whether a channel-specific build is taken.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Inject {
    InjectTarget injectTarget();

    InjectType injectType();

    InjectChannel injectChannel() default InjectChannel.DEFAULT;
}
