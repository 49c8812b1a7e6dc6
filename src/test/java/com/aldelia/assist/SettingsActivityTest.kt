/*
 * Robolectric tests for the settings screen. They cover the permission badges and setup status,
 * and a notification permission request that is made only once. They also check the account
 * details loaded from the mock backend, the start-on-boot switch together with BootReceiver, and a
 * sign-out that stops the overlay, clears the session and cancels token refresh. Each test gets a
 * fresh mock backend and a test WorkManager.
 */
package com.aldelia.assist

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app())
        server = startBackend()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun open(): SettingsActivity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    private fun SettingsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun SettingsActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun badgesAndStatusFollowThePermissions() {
        // With all three checks failing, every badge shows pending and the accessibility guide is
        // visible.
        setUpChecks(overlay = false, microphone = false, accessibility = false)
        val missing = open()
        val pending = missing.getString(R.string.status_pending)
        assertEquals(listOf(pending, pending, pending), listOf(R.id.overlayStatusBadge, R.id.microphoneStatusBadge, R.id.accessibilityStatusBadge).map { missing.text(it) })
        assertEquals(true, missing.shown(R.id.accessibilityGuide))
        assertEquals(missing.getString(R.string.settings_status_pending), missing.text(R.id.setupStatusText))

        // With every check passing, every badge shows ready and the guide is hidden.
        setUpChecks()
        val granted = open()
        val ready = granted.getString(R.string.status_ready)
        assertEquals(listOf(ready, ready, ready), listOf(R.id.overlayStatusBadge, R.id.microphoneStatusBadge, R.id.accessibilityStatusBadge).map { granted.text(it) })
        assertEquals(false, granted.shown(R.id.accessibilityGuide))
        assertEquals(granted.getString(R.string.settings_status_ready), granted.text(R.id.setupStatusText))

        // Answering the notification request pauses and resumes the screen; it is asked only once.
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val asked = shadowOf(controller.get()).lastRequestedPermission
        assertEquals(listOf(android.Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        controller.pause().resume()
        assertSame(asked, shadowOf(controller.get()).lastRequestedPermission)
    }

    @Test
    fun accountShowsEmailPlanAndTrialDays() {
        setUpChecks()
        // 4 days shows "4 days left", 1 day uses the singular "1 day left", and pro sends no day
        // count, so the days text is hidden.
        val cases = listOf(
            """{"plan":"trial","trial_days_remaining":4}""" to listOf("Trial", "4 days left"),
            """{"plan":"trial","trial_days_remaining":1}""" to listOf("Trial", "1 day left"),
            """{"plan":"pro"}""" to listOf("Pro", null),
        )
        for ((answer, expected) in cases) {
            server.enqueue(json(200, answer))
            val activity = open()
            // The email is checked before waiting for the backend, so it must come from the saved
            // session.
            assertEquals("one@lven.example", activity.text(R.id.accountEmailText))
            waitFor { activity.text(R.id.planBadge) == expected[0] }
            assertEquals(expected[1] != null, activity.shown(R.id.trialDaysText))
            if (expected[1] != null) assertEquals(expected[1], activity.text(R.id.trialDaysText))
            // The account request carries the stored access token as a bearer token.
            assertEquals("Bearer " + AppSettings.getAccessToken(activity), server.takeRequest().getHeader("Authorization"))
        }
    }

    @Test
    fun startOnBootIsKeptAndTheBootReceiverStartsTheOverlayOnlyWhenOnAndReady() {
        setUpChecks()
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        // Before the switch has been turned on, a boot broadcast starts nothing.
        BootReceiver().onReceive(app(), boot)
        assertNull(shadowOf(app()).nextStartedService)

        // The switch is set in one activity and read in a fresh one, showing that the choice is
        // saved.
        open().findViewById<CompoundButton>(R.id.bootSwitch).isChecked = true
        assertEquals(true, open().findViewById<CompoundButton>(R.id.bootSwitch).isChecked)
        BootReceiver().onReceive(app(), boot)
        assertEquals(OverlayService::class.java.name, shadowOf(app()).nextStartedService.component?.className)

        // With the switch on but the microphone missing, boot still starts nothing.
        setUpChecks(microphone = false)
        BootReceiver().onReceive(app(), boot)
        assertNull(shadowOf(app()).nextStartedService)
    }

    @Test
    fun signOutStopsTheOverlayCancelsRefreshClearsTheSessionAndOpensPairing() {
        setUpChecks()
        // Periodic refresh is scheduled first so its cancellation on sign-out can be seen.
        TokenRefreshScheduler.schedule(app())
        val activity = open()
        activity.findViewById<View>(R.id.signOutButton).performClick()
        // Sign-out finishes in work posted to the main looper, which must run before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DevicePairActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(OverlayService::class.java.name, shadowOf(activity).nextStoppedService.component?.className)
        assertNull(AppSettings.getAccessToken(activity))
        val work = WorkManager.getInstance(activity).getWorkInfosForUniqueWork(TokenRefreshScheduler.PERIODIC_WORK_NAME).get()
        assertEquals(WorkInfo.State.CANCELLED, work.single().state)
    }
}
