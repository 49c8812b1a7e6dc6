/*
 * Robolectric tests for the home screen. They cover how readiness checks gate launching and
 * stopping the overlay service, and the setup dialog shown when accessibility is off. They also
 * check the history list, which follows changes in HistoryStore, the trial banner and alert built
 * from the /v1/me answer, and the toasts shown for ErrorBus messages. Each test gets a fresh mock
 * backend and opens the activity through its full setup lifecycle.
 */
package com.aldelia.assist

import android.app.NotificationManager
import android.content.ClipboardManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = startBackend()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun launchStartsTheOverlayWhenReadyAndStopEndsIt() {
        setUpChecks()
        val activity = open()
        assertEquals(activity.getString(R.string.home_status_ready), activity.text(R.id.statusKickerText))
        assertEquals(activity.getString(R.string.hero_inactive), activity.text(R.id.heroStatusText))
        assertEquals(true, activity.shown(R.id.zombieRecoveryCard)) // enabled in Settings, never connected

        // Launching starts OverlayService, switches the hero text to active and hides the launch
        // button; stopping brings the button back.
        activity.findViewById<View>(R.id.launchButton).performClick()
        assertEquals(OverlayService::class.java.name, shadowOf(activity).nextStartedService.component?.className)
        assertEquals(activity.getString(R.string.hero_active), activity.text(R.id.heroStatusText))
        assertEquals(false, activity.shown(R.id.launchButton))

        activity.findViewById<View>(R.id.stopButton).performClick()
        assertEquals(OverlayService::class.java.name, shadowOf(activity).nextStoppedService.component?.className)
        assertEquals(true, activity.shown(R.id.launchButton))
    }

    @Test
    fun launchExplainsAccessibilityFirstAndOtherwiseOpensSettings() {
        // With accessibility off, launch opens an explaining dialog before going anywhere; its
        // settings button opens the system accessibility screen and closes the dialog.
        setUpChecks(accessibility = false)
        val activity = open()
        assertEquals(activity.getString(R.string.home_needs_setup_title), activity.text(R.id.heroStatusText))
        activity.findViewById<View>(R.id.launchButton).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.settingsButton).performClick()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertEquals(false, dialog.isShowing)

        // With only the microphone missing, launch goes straight to the in-app settings screen and
        // no service is started.
        setUpChecks(microphone = false)
        val other = open()
        other.findViewById<View>(R.id.launchButton).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(other).nextStartedActivity.component?.className)
        assertNull(shadowOf(other).nextStartedService)
    }

    @Test
    fun historyListsNewestFirstCopiesDeletesClearsAndFollowsChanges() {
        val activity = open()
        val list = activity.findViewById<LinearLayout>(R.id.historyList)
        assertEquals(true, activity.shown(R.id.historyEmptyView))

        HistoryStore.add(activity, "first")
        // The pause keeps the two entries from sharing a millisecond, so the newest-first order is
        // fixed.
        Thread.sleep(2)
        HistoryStore.add(activity, "second")
        // The list redraw arrives as a posted change, so the looper must run before the child
        // count is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, list.childCount)
        assertEquals(false, activity.shown(R.id.historyEmptyView))
        val newest = list.getChildAt(0)
        assertEquals("second", newest.findViewById<TextView>(R.id.entryText).text.toString())

        // Tapping a row copies its text to the clipboard and shows a toast.
        newest.performClick()
        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("second", clip.getItemAt(0).text.toString())
        assertEquals(activity.getString(R.string.history_copied), ShadowToast.getTextOfLatestToast())

        // Deleting the newest row removes it from the store and leaves only "first" in the list.
        newest.findViewById<View>(R.id.deleteHistoryButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("first"), HistoryStore.list(activity).map { it.text })
        assertEquals(1, list.childCount)

        // Clearing empties the list and shows the empty view again.
        activity.findViewById<View>(R.id.clearHistoryButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, list.childCount)
        assertEquals(true, activity.shown(R.id.historyEmptyView))
    }

    @Test
    fun trialBannerAndAlertShowTheDaysLeftAndHideForAPaidPlan() {
        setUpChecks()
        // 5 days gives a plural banner and "in 5 days"; 1 gives a singular banner and "tomorrow";
        // 0 keeps the banner with a generic title and says "today"; the pro plan shows neither
        // banner nor alert.
        val cases = listOf(
            Triple("""{"plan":"trial","trial_days_remaining":5}""", "5 days left in your trial", "Your trial ends in 5 days."),
            Triple("""{"plan":"trial","trial_days_remaining":1}""", "1 day left in your trial", "Your trial ends tomorrow."),
            Triple("""{"plan":"trial","trial_days_remaining":0}""", "You are on a free trial", "Your trial ends today."),
            Triple("""{"plan":"pro","trial_days_remaining":-1}""", null, null),
        )
        val notifications = shadowOf(app().getSystemService(NotificationManager::class.java))
        for ((answer, title, alert) in cases) {
            server.enqueue(json(200, answer))
            val activity = open()
            // The wait holds until the request has arrived and the banner's visibility matches the
            // case; the sleep and idle then let any later posted work, such as the alert, run.
            waitFor { server.requestCount > 0 && activity.shown(R.id.trialBannerCard) == (title != null) }
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(title != null, activity.shown(R.id.trialBannerCard))
            if (title != null) assertEquals(title, activity.text(R.id.trialBannerTitle))
            // After every case the list holds one alert at most, so each alert replaces the
            // earlier one rather than adding to the list.
            assertEquals(listOfNotNull(alert), notifications.allNotifications.map { shadowOf(it).contentText.toString() })
            // Taking the request here keeps the next iteration's takeRequest on its own request.
            assertEquals("/v1/me", server.takeRequest().path)
        }
        val activity = open()
        // The subscribe button on the trial banner opens the pricing URL.
        activity.findViewById<View>(R.id.trialBannerSubscribeButton).performClick()
        assertEquals(NotificationFactory.PRICING_URL, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun errorBusMessagesAreShown() {
        open()
        // A message published through the application context still reaches the open activity as a
        // toast.
        ErrorBus.publish(app(), "Microphone unavailable")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Microphone unavailable", ShadowToast.getTextOfLatestToast())
    }
}
