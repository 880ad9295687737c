/*
 * Kotlin function type taking no arguments; invoke just returns the result.
 */
package functions;

import kotlin.Function;

public interface NullaryFunction<R> extends Function<R> {
    R invoke();
}
