// Stand-in for Janet's io.janet.command.annotations.CommandAction (Janet is not served by any
// registry): marks the commands CommandActionService runs.
package io.janet.command.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommandAction {
}
