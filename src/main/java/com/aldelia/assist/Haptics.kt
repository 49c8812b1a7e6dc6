/*
 * Plays short one-shot vibrations at low amplitudes; confirm, stop and success differ only
 * slightly in duration and strength.
 */
package com.aldelia.assist

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

object Haptics {
    fun confirm(context: Context) {
        vibrate(context, durationMs = 12L, amplitude = 18)
    }

    fun stop(context: Context) {
        vibrate(context, durationMs = 10L, amplitude = 14)
    }

    fun success(context: Context) {
        vibrate(context, durationMs = 14L, amplitude = 16)
    }

    private fun vibrate(context: Context, durationMs: Long, amplitude: Int) {
        // From API 31 the default vibrator comes from VibratorManager, and older versions use
        // VIBRATOR_SERVICE. Nothing happens if neither source yields a vibrator or the device has
        // none.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(VibratorManager::class.java)?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        } ?: return

        if (!vibrator.hasVibrator()) return

        vibrator.vibrate(
            VibrationEffect.createOneShot(durationMs, amplitude),
        )
    }
}
