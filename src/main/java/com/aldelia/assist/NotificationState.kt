/*
 * Sealed set of states for the ongoing notification; only TrialExpiring carries data, a day count.
 */
package com.aldelia.assist

/**
 * Foreground-notification state model.
 */
sealed class NotificationState {
    data object Idle : NotificationState()
    data object Recording : NotificationState()
    data object Processing : NotificationState()
    data class TrialExpiring(val daysRemaining: Int) : NotificationState()
}
