// Stand-in for janet-http's io.janet.http.annotations.HttpAction (janet-http is not served by any
// registry): marks the actions HttpActionService sends, with their path and method.
package io.janet.http.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpAction {
    String value() default "";

    Method method() default Method.GET;

    Type type() default Type.SIMPLE;

    enum Method { GET, POST, PUT, DELETE, HEAD, PATCH }

    enum Type { SIMPLE, MULTIPART, FORM_URL_ENCODED }
}
