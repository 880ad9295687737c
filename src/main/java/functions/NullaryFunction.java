package functions;

import core.BaseFunction;

/**
 * Callback with no parameters; LoginView3 uses it with Unit results.
 */
public interface NullaryFunction<R> extends BaseFunction<R> {
    R invoke();
}
