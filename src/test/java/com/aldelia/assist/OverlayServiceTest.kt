/*
 * Robolectric tests for the overlay service's bubble window and dictation flow. setUp grants the
 * microphone, saves a session with a token valid for an hour and creates the service. The tests
 * follow the bubble through input focus, recording and upload, including an inline token refresh.
 * They also check each failure's message and the return to idle, and the ways the service is
 * stopped. The focus state is cleared in tearDown because InputFocusRelay is an object whose state
 * outlives a single test.
 */
package com.aldelia.assist

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import androidx.work.testing.WorkManagerTestInitHelper
import java.time.Duration
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class OverlayServiceTest {
    private lateinit var server: MockWebServer
    private lateinit var controller: ServiceController<OverlayService>
    /**
     * A getter, so each read goes back to the controller for the service.
     */
    private val service get() = controller.get()
    /**
     * The token expires one hour after the test starts.
     */
    private val valid = jwt("user-1", "one@lven.example", System.currentTimeMillis() / 1000 + 3600)

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app())
        server = startBackend()
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        AppSettings.saveSession(app(), AuthSession(valid, "r-1", 3600, "user-1", "one@lven.example"))
        controller = Robolectric.buildService(OverlayService::class.java).create()
    }

    @After
    fun tearDown() {
        InputFocusRelay.publish(false)
        controller.destroy()
        server.shutdown()
    }

    /**
     * Windows are read from the shadow window manager; the bubble is the first window the service
     * adds.
     */
    private fun windows(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(Context.WINDOW_SERVICE)).views
    private fun bubble() = windows().first() as BubbleTouchFrameLayout
    private fun notificationText() = shadowOf(
        shadowOf(app().getSystemService(NotificationManager::class.java)).getNotification(NotificationFactory.NOTIFICATION_ID),
    ).contentText.toString()
    /**
     * Returns the message of the most recent error broadcast.
     */
    private fun lastError() = shadowOf(app()).broadcastIntents.last { it.action == ErrorBus.ACTION_ERROR }
        .getStringExtra(ErrorBus.EXTRA_MESSAGE)

    /** Taps to record, "speaks" [words] into the recording file, taps to stop. */
    private fun dictate(words: String) {
        bubble().performClick()
        assertEquals(OverlayService.BubbleState.RECORDING, service.bubbleState)
        OverlayService.recordingFile(service).writeText(words)
        bubble().performClick()
    }

    @Test
    fun bubbleFollowsInputFocusAndDictationEndsInHistoryAndTheTranscriptBroadcast() {
        // The bubble stays hidden until input focus is reported.
        assertEquals(View.GONE, bubble().visibility)
        InputFocusRelay.publish(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, bubble().visibility)
        assertEquals(app().getString(R.string.notification_body_idle), notificationText())

        // An expired token is refreshed inline before the upload.
        val expired = jwt("user-1", "one@lven.example", System.currentTimeMillis() / 1000 - 60)
        // This token expired a minute ago, so a refresh request must come before the upload.
        AppSettings.saveSession(app(), AuthSession(expired, "r-1", 3600))
        server.enqueue(json(200, """{"access_token":"$valid","refresh_token":"r-2","expires_in":3600}"""))
        server.enqueue(json(200, """{"text":"hello world"}"""))
        bubble().performClick()
        assertEquals(app().getString(R.string.notification_body_recording), notificationText())
        OverlayService.recordingFile(service).writeText("hello world")
        bubble().performClick()
        waitFor { service.bubbleState == OverlayService.BubbleState.IDLE }

        // Requests are taken in order: first the refresh, then the upload, which already carries
        // the new token.
        assertEquals("/token/refresh", server.takeRequest().path)
        val upload = server.takeRequest()
        assertEquals("Bearer $valid", upload.getHeader("Authorization"))
        assertTrue(upload.body.readUtf8().contains("hello world"))
        // A finished dictation is saved to history, left pending in TranscriptRelay and announced
        // by broadcast.
        assertEquals("hello world", HistoryStore.list(app()).first().text)
        assertEquals("hello world", TranscriptRelay.peek(app()))
        assertTrue(shadowOf(app()).broadcastIntents.any { it.action == TranscriptRelay.ACTION_TRANSCRIPT_READY })

        InputFocusRelay.publish(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, bubble().visibility)
    }

    @Test
    fun failuresShowErrorWithTheirMessageThenRevertToIdle() {
        // 401 maps to session expired, 403 TRIAL_EXPIRED to the trial message, and 503 to a failed
        // transcription after three attempts, so the three cases use 1 + 1 + 3 = 5 requests.
        val cases = listOf(
            listOf(json(401, "{}")) to R.string.overlay_session_expired,
            listOf(json(403, """{"code":"TRIAL_EXPIRED"}""")) to R.string.trial_expired_message,
            List(3) { json(503, "{}") } to R.string.overlay_transcription_failed,
        )
        for ((answers, message) in cases) {
            answers.forEach(server::enqueue)
            dictate("words")
            waitFor { service.bubbleState == OverlayService.BubbleState.ERROR }
            assertEquals(app().getString(message), lastError())
            assertEquals(View.VISIBLE, bubble().visibility)
            // Three seconds after an error the bubble goes back to idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals(OverlayService.BubbleState.IDLE, service.bubbleState)
        }
        assertEquals(5, server.requestCount)
        val alerts = shadowOf(app().getSystemService(NotificationManager::class.java)).allNotifications
        // The 401 case also posts a notification asking the user to sign in again.
        assertTrue(alerts.any { shadowOf(it).contentTitle == app().getString(R.string.notification_reauth_title) })

        // Without a session the sign-in error appears; the request count stays at 5 below, so no
        // upload was tried.
        AppSettings.clearSession(app())
        dictate("words")
        assertEquals(app().getString(R.string.overlay_sign_in_required), lastError())
        shadowOf(app()).denyPermissions(Manifest.permission.RECORD_AUDIO)
        // The three-second idle lets the sign-in error clear before the next tap, which fails at
        // once for the denied microphone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        bubble().performClick()
        assertEquals(OverlayService.BubbleState.ERROR, service.bubbleState)
        assertEquals(app().getString(R.string.overlay_mic_unavailable), lastError())
        assertEquals(5, server.requestCount)
    }

    @Test
    fun notificationStopAndTheDismissCardEndTheService() {
        val notification = shadowOf(app().getSystemService(NotificationManager::class.java))
            .getNotification(NotificationFactory.NOTIFICATION_ID)
        // The notification has exactly one action, and feeding its saved intent back into
        // onStartCommand makes the service stop itself.
        val stop = shadowOf(notification.actions.single().actionIntent).savedIntent
        service.onStartCommand(stop, 0, 1)
        assertTrue(shadowOf(service).isStoppedBySelf)

        // A long press adds the dismiss card as a second window; cancel removes it, and the
        // confirm action stops the service.
        bubble().performLongClick()
        assertEquals(2, windows().size)
        windows().last().findViewById<View>(R.id.dismissCancelButton).performClick()
        assertEquals(1, windows().size)
        bubble().performLongClick()
        windows().last().findViewById<View>(R.id.dismissActionButton).performClick()
        assertEquals(OverlayService::class.java.name, shadowOf(app()).nextStoppedService.component?.className)
    }
}
