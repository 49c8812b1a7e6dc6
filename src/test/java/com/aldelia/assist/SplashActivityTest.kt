/*
 * Robolectric tests for the splash screen's routing. It routes to pairing after its animation when
 * no session exists, a tap skips straight to home when a session is saved, and back during the
 * animation finishes the screen without routing anywhere.
 */
package com.aldelia.assist

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun routesToPairingWithoutSessionOnceTheAnimationEnds() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Nothing is started while the animation is still running.
        assertNull(shadowOf(activity).nextStartedActivity)
        // Moving the clock three seconds lets the animation end and triggers the route.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(DevicePairActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun tapSkipsToHomeWithSession() {
        AppSettings.saveSession(app(), AuthSession("a.b.c", "r", 3600, "u1", "me@x.example"))
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The tap goes to the first child of the content view, the layout root, and routes at once
        // without waiting for the animation.
        activity.window.decorView.findViewById<android.view.View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0).performClick() }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun backDuringTheAnimationLeavesWithoutRouting() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        activity.onBackPressedDispatcher.onBackPressed()
        // Three seconds passing after back shows the delayed route never fires once the screen is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
