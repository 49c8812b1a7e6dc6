/*
 * Adapts a no-argument lambda into a BroadcastReceiver; each received broadcast runs it, ignoring
 * context and intent.
 */
package com.aldelia.assist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * BroadcastReceiver that invokes a lambda on receive.
 */
class SimpleBroadcastReceiver(
    private val onReceiveAction: () -> Unit
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        onReceiveAction()
    }
}
