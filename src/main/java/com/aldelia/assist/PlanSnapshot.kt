/*
 * Cached plan fields; isTrial matches "trial" in any case, and isSubscribed accepts any other
 * non-blank plan except exactly lowercase "free".
 */
package com.aldelia.assist

/**
 * Snapshot of the cached plan/trial state.
 */
data class PlanSnapshot(
    val plan: String,
    val trialActive: Boolean,
    val trialDaysRemaining: Int,
    val fetchedAt: Long,
) {
    val isTrial: Boolean get() = plan.equals("trial", ignoreCase = true)
    val isSubscribed: Boolean get() = !isTrial && plan.isNotBlank() && plan != "free"
}
