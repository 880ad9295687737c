/*
 * Two-argument Kotlin function type whose invoke takes both arguments in order.
 */
package functions;

import kotlin.Function;

public interface BinaryFunction<P1, P2, R> extends Function<R> {
    R invoke(P1 p1, P2 p2);
}
