/*
 * Keeps the signed-in session's tokens, user id and email, and the start-on-boot flag in one
 * preferences file opened through SecurePrefs. saveSession and clearSession write the session
 * keys. The getters read them back and return null when a key is absent. hasSession counts a
 * session as present when an access token is stored, whatever the other keys hold.
 */
package com.aldelia.assist

import android.content.Context
import android.content.SharedPreferences

object AppSettings {
    private const val PREFS_NAME = "lven_settings"
    private const val KEY_ACCESS_TOKEN = "access_token"
    private const val KEY_REFRESH_TOKEN = "refresh_token"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USER_EMAIL = "user_email"
    private const val KEY_AUTO_START = "auto_start"

    /**
     * A session without a user id or email (a refresh) leaves the stored ones in place.
     */
    fun saveSession(context: Context, session: AuthSession) {
        // All puts go into one editor and are committed together by the apply() below. That call
        // updates the in-memory values at once and writes to disk in the background.
        prefs(context).edit().apply {
            putString(KEY_ACCESS_TOKEN, session.accessToken)
            putString(KEY_REFRESH_TOKEN, session.refreshToken)
            if (session.userId.isNotEmpty()) putString(KEY_USER_ID, session.userId)
            session.email?.let { putString(KEY_USER_EMAIL, it) }
        }.apply()
    }

    fun clearSession(context: Context) {
        prefs(context).edit()
            .remove(KEY_ACCESS_TOKEN)
            .remove(KEY_REFRESH_TOKEN)
            .remove(KEY_USER_ID)
            .remove(KEY_USER_EMAIL)
            .apply()
    }

    /**
     * A stored refresh token without an access token still counts as no session.
     */
    fun hasSession(context: Context): Boolean = getAccessToken(context) != null

    fun getAccessToken(context: Context): String? = prefs(context).getString(KEY_ACCESS_TOKEN, null)

    fun getRefreshToken(context: Context): String? = prefs(context).getString(KEY_REFRESH_TOKEN, null)

    fun getUserEmail(context: Context): String? = prefs(context).getString(KEY_USER_EMAIL, null)

    fun setAutoStartEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_AUTO_START, enabled).apply()
    }

    /**
     * Defaults to false, so start-on-boot stays off until setAutoStartEnabled(true) is called.
     */
    fun isAutoStartEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_AUTO_START, false)

    private fun prefs(context: Context): SharedPreferences =
        SecurePrefs.preferences(context, PREFS_NAME)
}
