package functions;

import kotlin.Function;

/**
 * One-parameter callback; LoginView3 passes Integer, Boolean or ThirdLoginType values.
 */
public interface UnaryFunction<P1, R> extends Function<R> {

    /**
     * Computes the result of applying {@code this} action on the given value.
     *
     * @param p1 the first parameter passed to the callback
     */
    R invoke(P1 p1);
}
