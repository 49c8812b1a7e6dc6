package com.aldelia.assist

/**
 * Tokens of a signed-in device. A refreshed session carries no user id or email; AppSettings then
 * keeps the stored ones.
 */
data class AuthSession(
    val accessToken: String,
    val refreshToken: String,
    val expiresInSeconds: Long,
    val userId: String = "",
    val email: String? = null,
)
