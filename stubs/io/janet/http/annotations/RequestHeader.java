// Stand-in for janet-http's io.janet.http.annotations.RequestHeader (janet-http is not served by any registry).
package io.janet.http.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface RequestHeader {
    String value();
}
