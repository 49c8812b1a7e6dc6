package com.aldelia.assist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Starts the overlay after boot when start-on-boot is on and setup is complete. */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        if (AppSettings.isAutoStartEnabled(context) && SetupStateResolver.current(context).isReady) {
            OverlayService.start(context)
        }
    }
}
