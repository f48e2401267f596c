/*
 * Stand-in for the @Option annotation of the modified Gson the app was built with (no served Gson has it).
 * A field marked @Option(true) may be missing from the JSON; any other field must be there, or the parse
 * fails with a JsonParseException (the app's error 10003). com.unionpay.gson.CallbackGson enforces it.
 */
package com.google.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Option {
    boolean value();
}
