package functions;

import core.BaseFunction;

/**
 * Three-parameter callback; its method is named invoke2, not invoke.
 */
public interface TernaryFunction<P1, P2, P3, R> extends BaseFunction<R> {
    R invoke2(P1 p1, P2 p2, P3 p3);
}
