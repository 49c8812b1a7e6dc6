/*
 * Tests token refresh in two ways against the HTTPS MockWebServer: TokenRefreshWorker is run
 * directly through TestListenableWorkerBuilder, and resolveAccessTokenRetry is called with a
 * created OverlayService as its context. Each test starts from a saved session with access token
 * old.token.x and refresh token r-1. Canned responses are queued in the order the code will
 * request them. Results are read back from AppSettings, from WorkManager's test database and from
 * the shadow NotificationManager.
 */
package com.aldelia.assist

import android.app.NotificationManager
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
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

@RunWith(RobolectricTestRunner::class)
class TokenRefreshTest {
    private lateinit var server: MockWebServer
    /**
     * The token carries an empty email, so the email assertion in the first test shows that the
     * stored email is kept rather than taken from the new token.
     */
    private val fresh = jwt("user-1", "", System.currentTimeMillis() / 1000 + 3600)
    private val refreshed = """{"access_token":"$fresh","refresh_token":"r-2","expires_in":3600}"""

    @Before
    fun setUp() {
        // Installs a test WorkManager that runs synchronously, so work the worker schedules lands
        // where the test can query it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app())
        server = startBackend()
        AppSettings.saveSession(app(), AuthSession("old.token.x", "r-1", 3600, "user-1", "one@lven.example"))
    }

    @After
    fun tearDown() = server.shutdown()

    private fun work(): ListenableWorker.Result =
        runBlocking { TestListenableWorkerBuilder<TokenRefreshWorker>(app()).build().doWork() }

    private fun reauthPosted() = shadowOf(app().getSystemService(NotificationManager::class.java)).allNotifications
        .any { shadowOf(it).contentTitle == app().getString(R.string.notification_reauth_title) }

    @Test
    fun workerSavesTheRefreshedSessionKeepingTheEmailAndReschedules() {
        server.enqueue(json(200, refreshed))
        assertEquals(ListenableWorker.Result.success(), work())
        // The recorded request body shows that the worker sends the stored refresh token as JSON.
        assertEquals("""{"refresh_token":"r-1"}""", server.takeRequest().body.readUtf8())
        assertEquals(fresh, AppSettings.getAccessToken(app()))
        assertEquals("r-2", AppSettings.getRefreshToken(app()))
        assertEquals("one@lven.example", AppSettings.getUserEmail(app()))
        // A single entry under the unique one-time name shows that the worker scheduled its next
        // run.
        assertEquals(1, WorkManager.getInstance(app()).getWorkInfosForUniqueWork(TokenRefreshScheduler.ONE_TIME_WORK_NAME).get().size)
    }

    @Test
    fun workerSignsOutOnARefusedRefreshAndRetriesOnAServerError() {
        server.enqueue(json(500, "{}"))
        // A server error keeps the session and asks for a retry; the next line confirms that the
        // old token is still stored.
        assertEquals(ListenableWorker.Result.retry(), work())
        assertEquals("old.token.x", AppSettings.getAccessToken(app()))

        server.enqueue(json(401, """{"error":"invalid_grant"}"""))
        // A 401 is treated as a refusal: the worker fails, clears the session and posts the
        // sign-in-again notification.
        assertEquals(ListenableWorker.Result.failure(), work())
        assertNull(AppSettings.getAccessToken(app()))
        // reauthPosted matches on the notification title taken from the notification_reauth_title
        // resource.
        assertEquals(true, reauthPosted())
    }

    @Test
    fun overlayRefreshReturnsNewTokenNullWhenRefusedOrTheStaleTokenWhenEveryTryThrows() = runTest {
        val controller = Robolectric.buildService(OverlayService::class.java).create()
        val service = controller.get()
        server.enqueue(json(200, refreshed))
        assertEquals(fresh, resolveAccessTokenRetry("old.token.x", "r-1", service))
        assertEquals("r-2", AppSettings.getRefreshToken(service))

        // With the earlier 200, three 503s make four requests in all, so each 5xx is retried until
        // three tries are spent; then the token passed in is returned unchanged.
        repeat(3) { server.enqueue(json(503, "{}")) }
        assertEquals("stale", resolveAccessTokenRetry("stale", "r-2", service))
        assertEquals(4, server.requestCount)

        // A 400 with invalid_grant counts as a refusal, like the worker's 401: null comes back and
        // the stored access token is cleared.
        server.enqueue(json(400, """{"error":"invalid_grant"}"""))
        assertNull(resolveAccessTokenRetry("stale", "r-2", service))
        assertNull(AppSettings.getAccessToken(service))
        // destroy ends the service lifecycle begun by create().
        controller.destroy()
    }
}
