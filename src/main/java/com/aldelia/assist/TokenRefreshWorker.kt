package com.aldelia.assist

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Refreshes the session with the stored refresh token. A refused refresh signs the user out and
 * asks them to pair again; a network or server failure is retried by WorkManager.
 */
class TokenRefreshWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val refresh = AppSettings.getRefreshToken(applicationContext) ?: return Result.success()
        return try {
            when (val result = DeviceLinkClient.refreshToken(refresh)) {
                is RefreshResult.Success -> {
                    AppSettings.saveSession(
                        applicationContext,
                        AuthSession(result.accessToken, result.refreshToken, result.expiresIn),
                    )
                    TokenRefreshScheduler.schedule(applicationContext)
                    Result.success()
                }
                is RefreshResult.Failed -> {
                    AppSettings.clearSession(applicationContext)
                    NotificationFactory.showReauthNotification(applicationContext)
                    Result.failure()
                }
            }
        } catch (_: Exception) {
            Result.retry()
        }
    }
}
