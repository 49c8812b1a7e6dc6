/*
 * Schedules renewal of the stored access token through WorkManager, timed from the JWT exp claim.
 * schedule enqueues a network-bound one-shot job shortly before expiry, replacing any pending one,
 * plus a 15-minute periodic backup that is kept if already queued. cancel removes both by their
 * unique names.
 */
package com.aldelia.assist

import android.content.Context
import android.util.Base64
import android.util.Log

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

import org.json.JSONObject

object TokenRefreshScheduler {
    /**
     * Floor for the one-shot delay, so an expired or nearly expired token still waits 30 s instead
     * of firing at once.
     */
    private const val MIN_SCHEDULE_MS = 30_000L
    private const val BUFFER_MS = 5 * 60 * 1000L // 5 min before expiry
    private const val TAG = "TokenRefresh"
    const val PERIODIC_WORK_NAME = "token_refresh_periodic"
    const val ONE_TIME_WORK_NAME = "token_refresh_oneshot"

    /** Schedule token refresh. */
    fun schedule(context: Context) {
        val token = AppSettings.getAccessToken(context) ?: return
        val expiryMs = jwtExpiryMs(token)
        // For example, exp 60 min ahead gives 60 − 5 = 55 min, while exp 2 min ahead gives a
        // negative value clamped to 30 s. An exp of 0 means unreadable.
        val delayMs = if (expiryMs > 0) {
            (expiryMs - System.currentTimeMillis() - BUFFER_MS).coerceAtLeast(MIN_SCHEDULE_MS)
        } else {
            15 * 60 * 1000L // fallback: refresh in 15 min
        }
        Log.d(TAG, "Next refresh in ${delayMs / 1000}s")

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // One-time refresh at expiry - 5min
        val oneTime = OneTimeWorkRequestBuilder<TokenRefreshWorker>()
            .setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .build()

        // REPLACE drops any earlier one-shot, so each call resets the timer to the newest token.
        WorkManager.getInstance(context).enqueueUniqueWork(
            ONE_TIME_WORK_NAME,
            ExistingWorkPolicy.REPLACE,
            oneTime,
        )

        // Periodic backup — at least 15 min interval (WorkManager minimum)
        val periodic = PeriodicWorkRequestBuilder<TokenRefreshWorker>(15, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .build()

        // KEEP leaves an existing periodic job and its schedule untouched on repeated calls.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            PERIODIC_WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            periodic,
        )
    }

    fun cancel(context: Context) {
        val wm = WorkManager.getInstance(context)
        wm.cancelUniqueWork(ONE_TIME_WORK_NAME)
        wm.cancelUniqueWork(PERIODIC_WORK_NAME)
    }

    /**
     * Returns exp in epoch milliseconds, or 0 when there are fewer than two dot-separated parts,
     * the payload fails to decode or parse, or exp is absent.
     */
    internal fun jwtExpiryMs(jwt: String): Long {
        return try {
            val parts = jwt.split(".")
            if (parts.size < 2) return 0
            val payload = String(
                Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING)
            )
            JSONObject(payload).optLong("exp", 0) * 1000 // sec → ms
        } catch (_: Exception) {
            0
        }
    }
}
