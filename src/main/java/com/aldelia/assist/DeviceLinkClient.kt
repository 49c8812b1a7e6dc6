/*
 * Runs the device-code sign-in flow against BuildConfig.WORKER_URL. requestCode gets a code to
 * show the user, poll is called with it until it returns a final answer, and refreshToken trades a
 * refresh token for new tokens. Each call posts a JSON body through one shared OkHttp client on
 * the IO dispatcher. The reply is mapped onto DeviceCodeResponse, PollResult or RefreshResult.
 */
package com.aldelia.assist

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

data class DeviceCodeResponse(
    val deviceCode: String,
    val userCode: String,
    val verificationUriComplete: String,
    val interval: Int,
)

/**
 * Pending and SlowDown are the two poll answers that do not end the flow. Authorized carries the
 * new tokens, and Expired and Denied end the flow without them.
 */
sealed class PollResult {
    data object Pending : PollResult()
    data object SlowDown : PollResult()
    data object Expired : PollResult()
    data object Denied : PollResult()
    data class Authorized(val accessToken: String, val refreshToken: String, val expiresIn: Long) : PollResult()
}

sealed class RefreshResult {
    data class Success(val accessToken: String, val refreshToken: String, val expiresIn: Long) : RefreshResult()
    data object Failed : RefreshResult()
}

/**
 * Device-code sign-in against the worker backend. Server and network failures throw.
 */
object DeviceLinkClient {
    /**
     * One client is shared by all three calls. A connect taking over 10 s, or a read stalling for
     * over 15 s, fails the call with an IOException that reaches the caller.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    suspend fun requestCode(): DeviceCodeResponse = withContext(Dispatchers.IO) {
        post("/device/code", JSONObject()).use { response ->
            val raw = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw IOException("Device code request failed: ${response.code}")
            val json = JSONObject(raw)
            DeviceCodeResponse(
                deviceCode = json.getString("device_code"),
                userCode = json.getString("user_code"),
                verificationUriComplete = json.getString("verification_uri_complete"),
                interval = json.optInt("interval", 5),
            )
        }
    }

    suspend fun poll(deviceCode: String): PollResult = withContext(Dispatchers.IO) {
        post("/device/token", JSONObject().put("device_code", deviceCode)).use { response ->
            val json = JSONObject(response.body?.string().orEmpty().ifBlank { "{}" })
            if (response.isSuccessful) {
                return@withContext PollResult.Authorized(
                    json.getString("access_token"),
                    json.getString("refresh_token"),
                    json.optLong("expires_in"),
                )
            }
            // Only a 400 is read for a device-flow error code. Any other non-success status throws
            // at once.
            if (response.code != 400) throw IOException("Device token poll failed: ${response.code}")
            when (val error = json.optString("error")) {
                "authorization_pending" -> PollResult.Pending
                "slow_down" -> PollResult.SlowDown
                "expired_token" -> PollResult.Expired
                "access_denied" -> PollResult.Denied
                else -> throw IOException("Device token poll failed: $error")
            }
        }
    }

    suspend fun refreshToken(refresh: String): RefreshResult = withContext(Dispatchers.IO) {
        post("/token/refresh", JSONObject().put("refresh_token", refresh)).use { response ->
            val raw = response.body?.string().orEmpty()
            when {
                response.isSuccessful -> {
                    // A successful reply must be a JSON object holding both tokens. Otherwise
                    // JSONObject or getString throws, and the caller sees that as an exception.
                    val json = JSONObject(raw)
                    RefreshResult.Success(
                        json.getString("access_token"),
                        json.getString("refresh_token"),
                        json.optLong("expires_in"),
                    )
                }
                // A 400 or 401 becomes Failed, a value rather than an exception. Callers can then
                // tell a refused refresh token apart from a network or server fault, which throws.
                response.code == 400 || response.code == 401 -> RefreshResult.Failed
                else -> throw IOException("Token refresh failed: ${response.code}")
            }
        }
    }

    private fun post(path: String, body: JSONObject): Response {
        val request = Request.Builder()
            .url(BuildConfig.WORKER_URL + path)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        // execute() blocks the calling thread, which is why every public method wraps post in
        // withContext(Dispatchers.IO). The returned Response must be closed by the caller, and
        // each caller does this with use.
        return client.newCall(request).execute()
    }
}
