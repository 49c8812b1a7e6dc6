package com.aldelia.assist

import kotlinx.coroutines.delay

/**
 * Makes up to three refresh attempts with exponential backoff (1 s, 2 s, 4 s).
 * Returns a fresh access token on success, null on a Failed result (session
 * cleared), or the current (possibly stale) token when every attempt throws.
 */
internal suspend fun resolveAccessTokenRetry(
    current: String,
    refresh: String,
    service: OverlayService,
): String? {
    // Attempts 0, 1, 2 wait 1, 2 and 4 s, so up to 7 s pass before the stale token is returned.
    repeat(3) { attempt ->
        try {
            when (val result = DeviceLinkClient.refreshToken(refresh)) {
                is RefreshResult.Success -> {
                    val updated = AuthSession(
                        result.accessToken,
                        result.refreshToken,
                        result.expiresIn,
                    )
                    AppSettings.saveSession(service, updated)
                    // Success also reschedules the next refresh for the new expiry.
                    TokenRefreshScheduler.schedule(service)
                    return result.accessToken
                }
                is RefreshResult.Failed -> {
                    AppSettings.clearSession(service)
                    return null
                }
            }
        } catch (_: Exception) {
            // Failed attempt — retry after delay.
        }
        // Reached only after a thrown attempt, since both result branches return.
        delay(1_000L * (1L shl attempt)) // 1 s × 2^attempt
    }
    // All attempts threw — return stale token.
    return current
}
