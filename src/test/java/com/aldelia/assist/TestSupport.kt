/*
 * Helpers shared by the Robolectric tests: an HTTPS MockWebServer on the loopback address, JSON
 * responses, unsigned JWTs, a looper pump, and a setter for the setup checks. jwt builds tokens
 * whose payload can be decoded but whose third segment is a fixed text, so only code that reads
 * claims without checking a signature accepts them. waitFor joins background work on real threads
 * to main-thread callbacks, which Robolectric runs only when the looper is idled.
 */
package com.aldelia.assist

import android.app.Application
import android.os.Looper
import android.util.Base64
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

fun app(): Application = RuntimeEnvironment.getApplication()

/** mockwebserver on 127.0.0.1:443 with the stand-in's key; stubs/hosts sends the app's hosts here. */
fun startBackend(): MockWebServer {
    val password = "changeit".toCharArray()
    val keys = KeyStore.getInstance("PKCS12").apply { File("stubs/stub.p12").inputStream().use { load(it, password) } }
    val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }
    val ssl = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
    return MockWebServer().apply {
        // false turns off CONNECT tunnelling, so clients speak TLS straight to this port.
        useHttps(ssl.socketFactory, false)
        // The port is fixed at 443, so only one server can be bound at a time; each test has to
        // shut its server down, as TokenRefreshTest does in @After.
        start(InetAddress.getByName("127.0.0.1"), 443)
    }
}

fun json(code: Int, body: String): MockResponse =
    MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

fun jwt(sub: String, email: String, expSeconds: Long): String {
    // URL-safe, unpadded Base64 is the JWT segment encoding; NO_WRAP keeps long payloads free of
    // line breaks that would split the token.
    fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    // exp is in seconds, so callers pass currentTimeMillis()/1000 + 3600 for a token that is live
    // for one hour. sub and email are inserted without escaping.
    return b64("{\"alg\":\"HS256\"}") + "." + b64("{\"sub\":\"$sub\",\"email\":\"$email\",\"exp\":$expSeconds}") + ".sig"
}

/** Runs the main looper until [done] holds; background calls run on real threads meanwhile. */
fun waitFor(timeoutMs: Long = 15_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        // The deadline is checked before each round of idling. A condition that is already true
        // returns without idling, and one that never holds throws IllegalStateException after
        // about timeoutMs.
        check(System.currentTimeMillis() < deadline) { "condition not reached" }
        shadowOf(Looper.getMainLooper()).idle()
        // The pause gives background threads time to post their results before the next idle.
        Thread.sleep(10)
    }
}

/** Sets each of the four setup checks that SetupStateResolver reads. */
fun setUpChecks(overlay: Boolean = true, microphone: Boolean = true, accessibility: Boolean = true, session: Boolean = true) {
    org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(overlay)
    if (microphone) shadowOf(app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
    else shadowOf(app()).denyPermissions(android.Manifest.permission.RECORD_AUDIO)
    // The flattened package/class form is what the enabled-services setting lists; an empty string
    // leaves no service enabled.
    val service = android.content.ComponentName(app(), LvenAccessibilityService::class.java).flattenToString()
    android.provider.Settings.Secure.putString(
        app().contentResolver, android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, if (accessibility) service else "",
    )
    // The saved access token expires an hour from now, so code that reads its exp sees a live
    // session.
    if (session) AppSettings.saveSession(app(), AuthSession(jwt("user-1", "one@lven.example", System.currentTimeMillis() / 1000 + 3600), "r-1", 3600, "user-1", "one@lven.example"))
    else AppSettings.clearSession(app())
}
