package belvanix

import coil.intercept.Interceptor
import coil.request.ImageRequest
import coil.request.ImageResult

// Runs the interceptor chain for the given request.
internal class ExecuteChainCoroutine(
    private val chain: Interceptor.Chain,
    private val request: ImageRequest
) {

    /**
     * Hands the stored request straight to chain.proceed and returns its result.
     */
    suspend fun execute(): ImageResult = chain.proceed(request)
}
