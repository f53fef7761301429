/* Stand-in for fastjson's com.alibaba.fastjson.annotation.JSONField: a field's JSON name and
 * whether it is written and read (honoured by the Gson bridge). */
package com.alibaba.fastjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
public @interface JSONField {

    String name() default "";

    boolean serialize() default true;

    boolean deserialize() default true;
}
