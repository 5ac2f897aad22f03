// Stand-in for com.github.fondesa:lyra (not served by any registry here): marks a field whose
// value Lyra keeps across a saved instance state.
package com.fondesa.lyra.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SaveState {
}
