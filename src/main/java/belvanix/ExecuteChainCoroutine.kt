package belvanix

import n.c_2
import r.h_2
import r.i_2

// Runs the interceptor chain for the given request.
internal class ExecuteChainCoroutine(
    private val chain: c_2,
    private val request: h_2
) {

    /**
     * Hands the stored request straight to chain.k and returns its result.
     */
    suspend fun execute(): i_2 = chain.k(request)
}
