/*
 * Builds and posts the app's notifications on two channels: a low-importance one for the ongoing
 * overlay notification and a high-importance one for the re-auth and trial alerts.
 * buildOverlayNotification picks its body text and tap target from a NotificationState. The alert
 * functions post straight to NotificationManager under their own fixed IDs and call ensureChannel
 * first. buildOverlayNotification does not call it, so the channels must exist before its result
 * is posted. Each PendingIntent uses its own request code (100 to 103), so none of them matches
 * another.
 */
package com.aldelia.assist

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

object NotificationFactory {
    /**
     * Public because callers post and update the overlay notification themselves; nothing in this
     * object calls notify with this ID.
     */
    const val NOTIFICATION_ID = 9401
    const val CHANNEL_ID = "lven_overlay"
    const val CRITICAL_CHANNEL_ID = "lven_critical"
    private const val REAUTH_NOTIFICATION_ID = 9402
    private const val TRIAL_NOTIFICATION_ID = 9403
    const val PRICING_URL = "https://vendor.example/releases/lven/pricing"

    /**
     * Calling this again with an existing channel ID only refreshes the name and description, so
     * the importance chosen here cannot change for a channel a user already has.
     */
    fun ensureChannel(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = context.getString(R.string.notification_channel_description)
                setShowBadge(false)
            }
        )
        manager.createNotificationChannel(
            NotificationChannel(
                CRITICAL_CHANNEL_ID,
                context.getString(R.string.notification_channel_critical_name),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = context.getString(R.string.notification_channel_critical_description)
                setShowBadge(true)
            }
        )
    }

    fun buildOverlayNotification(
        context: Context,
        state: NotificationState = NotificationState.Idle
    ): Notification {
        val bodyText = bodyFor(context, state)
        // Only the trial state sends a tap to the pricing page; every other state reopens the app.
        val pendingIntent = if (state is NotificationState.TrialExpiring) {
            pricingPendingIntent(context)
        } else {
            openAppPendingIntent(context)
        }
        // Ongoing keeps the notification from being swiped away, and silent lets it be rebuilt on
        // every state change without sound or vibration.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(context.getString(R.string.notification_title))
            .setContentText(bodyText)
            .setSmallIcon(R.drawable.ic_lven_bubble)
            .setColor(ContextCompat.getColor(context, R.color.lven_ember))
            .setColorized(false)
            .setContentIntent(pendingIntent)
            .addAction(
                0,
                context.getString(R.string.stop_overlay_action),
                stopOverlayPendingIntent(context)
            )
            .setOngoing(true)
            .setSilent(true)
            .build()
    }

    private fun bodyFor(context: Context, state: NotificationState): String = when (state) {
        is NotificationState.Idle -> context.getString(R.string.notification_body_idle)
        is NotificationState.Recording -> context.getString(R.string.notification_body_recording)
        is NotificationState.Processing -> context.getString(R.string.notification_body_processing)
        is NotificationState.TrialExpiring -> when {
            // Zero and negative counts both show the "today" text, so -2 gives the same message as
            // 0; 1 gives "tomorrow", and 5 is formatted into the general string.
            // showTrialExpiringNotification repeats these branches, so change both together.
            state.daysRemaining <= 0 -> context.getString(R.string.notification_body_trial_today)
            state.daysRemaining == 1 -> context.getString(R.string.notification_body_trial_tomorrow)
            else -> context.getString(R.string.notification_body_trial_expiring, state.daysRemaining)
        }
    }

    private fun openAppPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is needed because the launch comes from outside an activity; SINGLE_TOP
            // reuses MainActivity if it is already on top.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        return PendingIntent.getActivity(
            context,
            100,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Tapping the stop action sends ACTION_STOP_OVERLAY to OverlayService as a service start
     * rather than opening a screen.
     */
    private fun stopOverlayPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, OverlayService::class.java).apply {
            action = OverlayService.ACTION_STOP_OVERLAY
        }
        return PendingIntent.getService(
            context,
            101,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * PRIORITY_HIGH applies on devices without channels; on newer ones the critical channel's
     * importance decides how it is shown.
     */
    fun showReauthNotification(context: Context) {
        ensureChannel(context)
        val notification = NotificationCompat.Builder(context, CRITICAL_CHANNEL_ID)
            .setContentTitle(context.getString(R.string.notification_reauth_title))
            .setContentText(context.getString(R.string.notification_reauth_body))
            .setSmallIcon(R.drawable.ic_lven_bubble)
            .setColor(ContextCompat.getColor(context, R.color.lven_oxblood))
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    102,
                    Intent(context, DevicePairActivity::class.java).apply {
                        // CLEAR_TASK drops the existing back stack, so DevicePairActivity opens as
                        // the only screen in a fresh task.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    },
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        // A fixed ID means a second call replaces the earlier re-auth notification instead of
        // adding another.
        context.getSystemService(NotificationManager::class.java).notify(REAUTH_NOTIFICATION_ID, notification)
    }

    /**
     * Reusing TRIAL_NOTIFICATION_ID updates the same entry as the day count changes; auto-cancel
     * removes it once tapped.
     */
    fun showTrialExpiringNotification(context: Context, daysRemaining: Int) {
        ensureChannel(context)
        val body = when {
            daysRemaining <= 0 -> context.getString(R.string.notification_body_trial_today)
            daysRemaining == 1 -> context.getString(R.string.notification_body_trial_tomorrow)
            else -> context.getString(R.string.notification_body_trial_expiring, daysRemaining)
        }
        val notification = NotificationCompat.Builder(context, CRITICAL_CHANNEL_ID)
            .setContentTitle(context.getString(R.string.notification_title))
            .setContentText(body)
            .setSmallIcon(R.drawable.ic_lven_bubble)
            .setColor(ContextCompat.getColor(context, R.color.lven_ember))
            .setContentIntent(pricingPendingIntent(context))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        context.getSystemService(NotificationManager::class.java).notify(TRIAL_NOTIFICATION_ID, notification)
    }

    fun cancelTrialExpiringNotification(context: Context) {
        // Cancelling when nothing is posted under this ID has no effect.
        context.getSystemService(NotificationManager::class.java)?.cancel(TRIAL_NOTIFICATION_ID)
    }

    private fun pricingPendingIntent(context: Context): PendingIntent {
        // The Custom Tabs intent is a VIEW intent, so the URL opens in a Custom Tab where the
        // browser supports one and otherwise in a normal browser view.
        val customTabsIntent = CustomTabsIntent.Builder().build().intent.apply {
            data = Uri.parse(PRICING_URL)
            // NEW_TASK is required because the activity is started from a notification rather than
            // from an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return PendingIntent.getActivity(
            context,
            103,
            customTabsIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
