/*
 * Robolectric tests for the device pairing screen, run against a mock backend that is started
 * fresh for each test. Each test queues canned responses for the code request and for the poll
 * requests, then moves the paused main looper forward so the activity's delayed polls fire. The
 * tests check how the screen answers each poll result: pending, slow_down, approval, denial and
 * expiry. They also cover the retry button, recreation without a second code request, and the
 * saved session plus refresh work after approval.
 */
package com.aldelia.assist

import android.os.Looper
import android.view.View
import androidx.work.testing.WorkManagerTestInitHelper
import java.time.Duration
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
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class DevicePairActivityTest {
    private lateinit var server: MockWebServer
    /**
     * Canned code response shared by every test; interval 1 means each poll waits one second of
     * looper time, which the advance calls below move past.
     */
    private val code = """{"device_code":"dev-1","user_code":"ABCD-EFGH","verification_uri_complete":"https://api.service.example/device?user_code=ABCD-EFGH","interval":1,"expires_in":600}"""

    @Before
    fun setUp() {
        // Approval schedules token refresh work, so a test WorkManager must exist before any
        // activity runs for getWorkInfosForUniqueWork to see that work.
        WorkManagerTestInitHelper.initializeTestWorkManager(app())
        server = startBackend()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun open(): ActivityController<DevicePairActivity> {
        // setup() drives create, start and resume; the code request runs off the main thread, so
        // the wait holds until the user code is shown.
        val controller = Robolectric.buildActivity(DevicePairActivity::class.java).setup()
        val activity = controller.get()
        waitFor { activity.findViewById<View>(R.id.userCodeText).visibility == View.VISIBLE }
        return controller
    }

    /** Lets the poll loop wait [seconds] and the poll answer come back. */
    private fun advance(seconds: Long, requests: Int) {
        // idleFor moves the main looper clock so the poll delay expires, then the wait holds until
        // the request reaches the server; the sleep gives the response time to arrive, and idle
        // runs whatever result it posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        waitFor { server.requestCount >= requests }
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun approvalSavesTheSessionFromTheTokenAndOpensHome() {
        val access = jwt("user-7", "seven@lven.example", System.currentTimeMillis() / 1000 + 3600)
        server.enqueue(json(200, code))
        server.enqueue(json(400, """{"error":"authorization_pending"}"""))
        server.enqueue(json(400, """{"error":"slow_down"}"""))
        server.enqueue(json(200, """{"access_token":"$access","refresh_token":"r-7","expires_in":3600}"""))
        val activity = open().get()
        assertEquals("ABCD-EFGH", activity.findViewById<android.widget.TextView>(R.id.userCodeText).text.toString())
        // Showing the code also launches the browser at verification_uri_complete, without a tap.
        assertEquals("https://api.service.example/device?user_code=ABCD-EFGH", shadowOf(activity).nextStartedActivity.dataString)
        // takeRequest returns requests in arrival order, so this first one is the code request.
        assertEquals("/device/code", server.takeRequest().path)

        // Trace with interval 1: the first poll gets pending; the second gets slow_down, so the
        // next wait becomes 6 s; moving 5 s leaves the count at 3; one more second fires the
        // fourth poll, which gets the tokens.
        advance(1, 2) // pending
        advance(1, 3) // slow_down: the next wait is 1 + 5 s
        advance(5, 3)
        assertEquals(3, server.requestCount)
        advance(1, 4)
        // This reads the second request, the first poll, showing that a poll sends only the device
        // code.
        assertEquals("""{"device_code":"dev-1"}""", server.takeRequest().body.readUtf8())

        // The browser start was already consumed above, so the next started activity is the one
        // approval opened.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(access, AppSettings.getAccessToken(activity))
        assertEquals("r-7", AppSettings.getRefreshToken(activity))
        assertEquals("seven@lven.example", AppSettings.getUserEmail(activity))
        // Exactly one one-time refresh job shows that saving the session queued refresh work.
        val refresh = androidx.work.WorkManager.getInstance(activity)
            .getWorkInfosForUniqueWork(TokenRefreshScheduler.ONE_TIME_WORK_NAME).get()
        assertEquals(1, refresh.size)
    }

    @Test
    fun deniedAndExpiredShowTheErrorAndRetryAsksForANewCode() {
        for ((error, message) in listOf("access_denied" to R.string.device_pair_denied, "expired_token" to R.string.device_pair_expired)) {
            server.enqueue(json(200, code))
            server.enqueue(json(400, """{"error":"$error"}"""))
            val controller = open()
            val activity = controller.get()
            // The server outlives the loop, so the target count adds one to whatever earlier
            // iterations already sent.
            advance(1, server.requestCount + 1)
            assertEquals(activity.getString(message), activity.findViewById<android.widget.TextView>(R.id.errorText).text.toString())
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.retryButton).visibility)
            assertNull(AppSettings.getAccessToken(activity))

            // A fresh code answer for the retry; the wait ends once the new request has arrived
            // and the retry button is hidden again.
            server.enqueue(json(200, code))
            val before = server.requestCount
            activity.findViewById<View>(R.id.retryButton).performClick()
            waitFor { server.requestCount == before + 1 && activity.findViewById<View>(R.id.retryButton).visibility == View.GONE }
            // This iteration's activity is destroyed before the next iteration opens a new one.
            controller.destroy()
        }
    }

    @Test
    fun failedCodeRequestShowsRetryAndTheCodeSurvivesRecreation() {
        // A 500 on the code request leaves the screen on its retry button.
        server.enqueue(json(500, "{}"))
        val failed = Robolectric.buildActivity(DevicePairActivity::class.java).setup().get()
        waitFor { failed.findViewById<View>(R.id.retryButton).visibility == View.VISIBLE }

        server.enqueue(json(200, code))
        val controller = open()
        val requests = server.requestCount
        // The request count is unchanged after recreate, showing that the code is restored rather
        // than requested again.
        controller.recreate()
        val text = controller.get().findViewById<android.widget.TextView>(R.id.userCodeText)
        assertEquals("ABCD-EFGH", text.text.toString())
        assertEquals(View.VISIBLE, text.visibility)
        assertEquals(requests, server.requestCount)

        // The queue is cleared so the next read returns the button's browser launch, not one from
        // an earlier start.
        shadowOf(app()).clearNextStartedActivities()
        controller.get().findViewById<View>(R.id.openBrowserButton).performClick()
        assertEquals("https://api.service.example/device?user_code=ABCD-EFGH", shadowOf(app()).nextStartedActivity.dataString)
        server.enqueue(json(200, """{"access_token":"${jwt("u", "u@lven.example", 4102444800)}","refresh_token":"r","expires_in":3600}"""))
        advance(1, requests + 1)
        // Skips every request sent before recreation so the next takeRequest returns the approving
        // poll.
        repeat(requests) { server.takeRequest() }
        assertEquals("""{"device_code":"dev-1"}""", server.takeRequest().body.readUtf8())
        assertEquals(MainActivity::class.java.name, shadowOf(app()).nextStartedActivity.component?.className)
    }
}
