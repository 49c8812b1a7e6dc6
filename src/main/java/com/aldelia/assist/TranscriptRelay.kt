package com.aldelia.assist

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

/**
 * Holds the latest transcript until LvenAccessibilityService has typed it into the focused field.
 */
object TranscriptRelay {
    const val ACTION_TRANSCRIPT_READY = "com.aldelia.assist.TRANSCRIPT_READY"
    private const val PREFS_NAME = "lven_transcript_relay"
    private const val KEY_PENDING = "pending_transcript"

    /** Stores the transcript and tells the accessibility service that one is pending. */
    fun deliver(context: Context, transcript: String) {
        prefs(context).edit().putString(KEY_PENDING, transcript).apply()
        context.sendBroadcast(Intent(ACTION_TRANSCRIPT_READY).setPackage(context.packageName))
    }

    fun peek(context: Context): String? = prefs(context).getString(KEY_PENDING, null)

    fun clear(context: Context) {
        prefs(context).edit().remove(KEY_PENDING).apply()
    }

    private fun prefs(context: Context): SharedPreferences =
        SecurePrefs.preferences(context, PREFS_NAME)
}
