/*
 * Uploads an audio file as a multipart form to a transcription endpoint and returns the trimmed
 * transcript. transcribe runs doRequest on the IO dispatcher and retries up to MAX_ATTEMPTS times,
 * but only for TransientException. doRequest raises that for timeouts, socket errors, DNS errors
 * and 408, 429 or 5xx replies. Expired sessions, expired trials, other HTTP failures and empty
 * transcripts end the call at once.
 */
package com.aldelia.assist

import java.io.File
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

import org.json.JSONObject

class GroqTranscriptionClient {
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    suspend fun transcribe(file: File, accessToken: String): String = withContext(Dispatchers.IO) {
        // A blank token fails with IllegalArgumentException before any request is made.
        require(accessToken.isNotBlank()) { "Not authenticated" }

        var lastError: IOException? = null
        for (attempt in 1..MAX_ATTEMPTS) {
            try {
                return@withContext doRequest(file, accessToken)
            } catch (e: AuthExpiredException) {
                throw e
            } catch (e: TrialExpiredException) {
                throw e
            } catch (e: TransientException) {
                lastError = e
                if (attempt < MAX_ATTEMPTS) {
                    // The wait doubles with each attempt: 1 s after the first failure, 2 s after
                    // the second, and none after the last.
                    delay((1L shl (attempt - 1)) * 1000L)
                }
            } catch (e: IOException) {
                throw e
            }
        }
        // This is reached only when every attempt threw TransientException, so the last one is
        // rethrown.
        throw lastError ?: IOException("Transcription failed after $MAX_ATTEMPTS attempts")
    }

    private fun doRequest(file: File, accessToken: String): String {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("model", BuildConfig.GROQ_MODEL)
            .addFormDataPart("response_format", "json")
            .addFormDataPart(
                "file",
                file.name,
                file.asRequestBody("audio/mp4".toMediaType()),
            )
            .build()

        val request = Request.Builder()
            .url("https://api.transcribe-proxy.example/v1/audio/transcriptions")
            .header("Authorization", "Bearer $accessToken")
            .post(body)
            .build()

        try {
            client.newCall(request).execute().use { response ->
                val raw = response.body?.string().orEmpty()
                if (response.code == 401) {
                    throw AuthExpiredException("Session expired")
                }
                if (response.code == 403) {
                    // A 403 whose body does not parse, or has no TRIAL_EXPIRED code, falls through
                    // to the generic failure below.
                    val err = runCatching { JSONObject(raw) }.getOrNull()
                    if (err?.optString("code") == "TRIAL_EXPIRED") {
                        throw TrialExpiredException("Trial expired")
                    }
                }
                if (response.code in 500..599 || response.code == 408 || response.code == 429) {
                    throw TransientException("Server returned ${response.code}")
                }
                if (!response.isSuccessful) {
                    // The body in the message is capped at 240 characters.
                    throw IOException("Transcription failed: ${response.code} ${raw.take(240)}")
                }
                val transcript = JSONObject(raw).optString("text").trim()
                if (transcript.isBlank()) throw IOException("Empty transcript returned")
                return transcript
            }
        } catch (e: SocketTimeoutException) {
            throw TransientException("Timeout: ${e.message}")
        } catch (e: SocketException) {
            throw TransientException("Network: ${e.message}")
        } catch (e: UnknownHostException) {
            throw TransientException("DNS: ${e.message}")
        }
    }

    companion object {
        private const val MAX_ATTEMPTS = 3
    }
}
