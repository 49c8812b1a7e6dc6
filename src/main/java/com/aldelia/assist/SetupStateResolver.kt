/*
 * Reads live system state into a SetupState: overlay permission, RECORD_AUDIO grant, whether the
 * accessibility service is listed as enabled in secure settings, and the stored session. Nothing
 * is cached, so each call reflects current settings.
 */
package com.aldelia.assist

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings

import androidx.core.content.ContextCompat

object SetupStateResolver {
    fun current(context: Context): SetupState {
        return SetupState(
            hasOverlayPermission = Settings.canDrawOverlays(context),
            hasMicrophonePermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED,
            hasAccessibilityPermission = isAccessibilityEnabled(context),
            hasAuth = AppSettings.hasSession(context)
        )
    }

    /** True when the accessibility service is enabled in Settings but Android has not connected it. */
    fun isAccessibilityZombie(context: Context): Boolean =
        isAccessibilityEnabled(context) && LvenAccessibilityService.getInstance() == null

    fun isAccessibilityEnabled(context: Context): Boolean {
        val resolver = context.contentResolver
        val enabledServices = Settings.Secure.getString(
            resolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ).orEmpty()
        // The flattened form is package/class, matching the entries the setting holds.
        val serviceComponent = ComponentName(
            context,
            LvenAccessibilityService::class.java
        ).flattenToString()
        // The setting is a colon-separated list of flattened component names. Matching is
        // whole-entry and case-insensitive, and a null setting becomes empty, so nothing matches.
        return enabledServices.split(':').any { entry ->
            entry.equals(serviceComponent, ignoreCase = true)
        }
    }
}
