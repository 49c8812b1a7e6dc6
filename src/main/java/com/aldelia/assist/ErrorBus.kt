/*
 * Sends error or warning messages as broadcasts under ACTION_ERROR, with the message and a
 * severity string as extras.
 */
package com.aldelia.assist

import android.content.Context
import android.content.Intent

object ErrorBus {
    const val ACTION_ERROR = "com.aldelia.assist.ERROR_EVENT"
    const val EXTRA_MESSAGE = "message"
    const val EXTRA_SEVERITY = "severity"
    const val SEVERITY_ERROR = "error"
    const val SEVERITY_WARN = "warn"

    fun publish(context: Context, message: String, severity: String = SEVERITY_ERROR) {
        val intent = Intent(ACTION_ERROR).apply {
            // Setting the package keeps the broadcast within this app.
            setPackage(context.packageName)
            putExtra(EXTRA_MESSAGE, message)
            putExtra(EXTRA_SEVERITY, severity)
        }
        context.sendBroadcast(intent)
    }
}
