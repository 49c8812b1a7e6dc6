/*
 * Runs a device-code sign-in: it asks DeviceLinkClient for a code, shows the user code, opens the
 * verification page and polls until the server reports an outcome. Control flows from
 * startPairingFlow to onCodeReady to startPolling, which ends in onAuthorized, showExpired or
 * showDenied. Expiry and denial reuse onRequestFailed, so the retry button restarts the flow. The
 * pending code is held in cachedUserCode and cachedCode, which onSaveInstanceState writes out and
 * onCreate reads back to resume polling without requesting a new code. Each start of a flow or
 * poll cancels pollJob first, so only one poll loop runs at a time.
 */
package com.aldelia.assist

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import com.aldelia.assist.databinding.ActivityDevicePairBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 设备连接页：通过设备码授权登录账号。
 *
 * 请求验证码时界面立即可见；出错时可重试；
 * 授权成功后写入 session 并回主页。
 */
class DevicePairActivity : AppCompatActivity() {
    /**
     * Inflated first in onCreate; every UI method below depends on it.
     */
    private lateinit var binding: ActivityDevicePairBinding
    /**
     * The running poll coroutine, or null. It is cancelled before any new flow or poll starts and
     * in onDestroy.
     */
    private var pollJob: Job? = null
    /**
     * A non-blank value in the restored Bundle is what makes onCreate resume instead of requesting
     * a fresh code.
     */
    private var cachedUserCode: String? = null
    /**
     * Null until a code arrives or is restored; onSaveInstanceState saves the device code, URI and
     * interval only when this is set.
     */
    private var cachedCode: DeviceCodeResponse? = null

    companion object {
        /**
         * Keys shared by onSaveInstanceState and onCreate; both sides must use the same names for
         * restore to work.
         */
        private const val STATE_USER_CODE = "userCode"
        private const val STATE_DEVICE_CODE = "deviceCode"
        private const val STATE_URI_COMPLETE = "verificationUriComplete"
        private const val STATE_INTERVAL = "interval"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDevicePairBinding.inflate(layoutInflater)
        // Drawing behind the system bars is why applyInsets adds the bar insets as padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(binding.root)
        applyInsets()

        binding.retryButton.setOnClickListener { startPairingFlow() }
        binding.openBrowserButton.setOnClickListener { /* 占位，onCodeReady 时设置 */ }

        // 恢复 savedInstanceState（user_code 做 UI 回显，device_code 与 uri_complete 用于继续轮询）
        cachedUserCode = savedInstanceState?.getString(STATE_USER_CODE)
        // 防护：若恢复的 userCode 为空，回退到正常 startPairingFlow
        if (cachedUserCode.isNullOrBlank()) {
            startPairingFlow()
            return
        }
        // The saved code is shown again without requesting a new code, and polling for it resumes.
        binding.loadingSpinner.visibility = View.GONE
        binding.codeLabel.visibility = View.VISIBLE
        binding.userCodeText.visibility = View.VISIBLE
        binding.userCodeText.text = cachedUserCode
        binding.statusText.visibility = View.VISIBLE
        binding.statusText.text = getString(R.string.device_pair_waiting)
        binding.openBrowserButton.visibility = View.VISIBLE
        binding.retryButton.visibility = View.VISIBLE
        // If either value is absent, onCreate stops here with the code shown and no polling
        // started.
        val deviceCode = savedInstanceState?.getString(STATE_DEVICE_CODE) ?: return
        val uri = savedInstanceState.getString(STATE_URI_COMPLETE) ?: return
        // The interval is saved alongside the device code, so the getInt default of 0 is not
        // reached on this path.
        val code = DeviceCodeResponse(deviceCode, cachedUserCode!!, uri, savedInstanceState.getInt(STATE_INTERVAL))
        cachedCode = code
        binding.openBrowserButton.setOnClickListener { openBrowser(code.verificationUriComplete) }
        startPolling(code.deviceCode, code.interval)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Falls back to the displayed text when cachedUserCode is null.
        val code = cachedUserCode ?: binding.userCodeText.text?.toString()
        if (!code.isNullOrBlank()) {
            outState.putString(STATE_USER_CODE, code)
        }
        cachedCode?.let {
            outState.putString(STATE_DEVICE_CODE, it.deviceCode)
            outState.putString(STATE_URI_COMPLETE, it.verificationUriComplete)
            outState.putInt(STATE_INTERVAL, it.interval)
        }
    }

    override fun onDestroy() {
        pollJob?.cancel()
        super.onDestroy()
    }

    private fun startPairingFlow() {
        // Stops polling for the old code so it cannot still authorize after a retry.
        pollJob?.cancel()
        showLoading()
        lifecycleScope.launch {
            try {
                val code = DeviceLinkClient.requestCode()
                onCodeReady(code)
            } catch (e: Exception) {
                // The exception's own message is shown when it has one; otherwise the generic
                // start-failure string is used.
                onRequestFailed(e.message ?: getString(R.string.device_pair_start_failed))
            }
        }
    }

    private fun showLoading() {
        binding.loadingSpinner.visibility = View.VISIBLE
        binding.codeLabel.visibility = View.GONE
        binding.userCodeText.visibility = View.GONE
        binding.statusText.visibility = View.GONE
        binding.openBrowserButton.visibility = View.GONE
        binding.retryButton.visibility = View.GONE
        binding.errorText.visibility = View.GONE
    }

    private fun onCodeReady(response: DeviceCodeResponse) {
        cachedUserCode = response.userCode
        cachedCode = response
        binding.loadingSpinner.visibility = View.GONE
        binding.codeLabel.visibility = View.VISIBLE
        binding.userCodeText.visibility = View.VISIBLE
        binding.userCodeText.text = response.userCode
        binding.statusText.visibility = View.VISIBLE
        binding.statusText.text = getString(R.string.device_pair_waiting)
        binding.openBrowserButton.visibility = View.VISIBLE
        // The listener is replaced on each new code so the button opens the latest URL.
        binding.openBrowserButton.setOnClickListener { openBrowser(response.verificationUriComplete) }
        binding.retryButton.visibility = View.GONE
        binding.errorText.visibility = View.GONE

        // 自动打开浏览器
        openBrowser(response.verificationUriComplete)
        // 开始轮询
        startPolling(response.deviceCode, response.interval)
    }

    private fun onRequestFailed(message: String) {
        binding.loadingSpinner.visibility = View.GONE
        binding.statusText.visibility = View.GONE
        binding.errorText.visibility = View.VISIBLE
        binding.errorText.text = message
        binding.retryButton.visibility = View.VISIBLE
        // The code label and user code are left as they were, so after expiry or denial the old
        // code stays on screen above the error.
        binding.openBrowserButton.visibility = View.GONE
    }

    private fun openBrowser(url: String) {
        try {
            // A Custom Tab is tried first; if launching throws, a plain ACTION_VIEW intent is sent
            // instead.
            CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url))
        } catch (_: Exception) {
            // 降级：用系统浏览器直接打开
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    private fun startPolling(deviceCode: String, intervalSeconds: Int) {
        pollJob?.cancel()
        // A mutable local, because SlowDown lengthens it for the rest of this loop and it is never
        // reset.
        var interval = intervalSeconds.toLong()
        pollJob = lifecycleScope.launch {
            while (true) {
                // The wait comes before each request, so the first poll happens one full interval
                // after the start. With interval 5, the first poll is at 5 s; after one SlowDown,
                // each wait becomes 10 s.
                delay(interval * 1000)
                try {
                    when (val result = DeviceLinkClient.poll(deviceCode)) {
                        is PollResult.Pending -> { /* 继续轮询 */ }
                        is PollResult.SlowDown -> { interval += 5 }
                        is PollResult.Expired -> {
                            showExpired()
                            return@launch
                        }
                        is PollResult.Denied -> {
                            showDenied()
                            return@launch
                        }
                        is PollResult.Authorized -> {
                            onAuthorized(result)
                            return@launch
                        }
                    }
                } catch (_: Exception) {
                    // 出错不退出轮询，继续
                }
            }
        }
    }

    private fun showExpired() {
        onRequestFailed(getString(R.string.device_pair_expired))
    }

    private fun showDenied() {
        onRequestFailed(getString(R.string.device_pair_denied))
    }

    private fun onAuthorized(result: PollResult.Authorized) {
        // 构造 AuthSession 写入本地
        binding.statusText.text = getString(R.string.device_pair_success)
        binding.loadingSpinner.visibility = View.GONE
        // 从 accessToken 的 JWT payload 中提取 sub（userId）和 email（若有）
        val payload = decodeJwtPayload(result.accessToken)
        // userId becomes an empty string when the payload can't be decoded or has no sub. Email
        // becomes null when it is missing, because optString returns an empty string that takeIf
        // then drops.
        val userId = payload?.optString("sub", "") ?: ""
        val email = payload?.optString("email")?.takeIf { it.isNotBlank() }
        val session = AuthSession(
            accessToken = result.accessToken,
            refreshToken = result.refreshToken,
            expiresInSeconds = result.expiresIn,
            userId = userId,
            email = email,
        )
        // The session is stored before the refresh job is scheduled and before navigation, so both
        // can read it.
        AppSettings.saveSession(this, session)
        TokenRefreshScheduler.schedule(this)
        // 回到主页
        val intent = Intent(this, MainActivity::class.java).apply {
            // Clearing the task removes this screen from the back stack, so Back cannot return to
            // pairing.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        finish()
    }

    /**
     * 在客户端解码 JWT payload（不验证签名）。
     * 返回 JSONObject 或 null（解码失败时）。
     */
    private fun decodeJwtPayload(token: String): JSONObject? {
        return try {
            val parts = token.split(".")
            // Exactly three dot-separated parts are required; for "a.b.c" only "b" is decoded.
            if (parts.size != 3) return null
            // JWT segments are base64url without padding, which is why these flags are needed.
            val decoded = Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING)
            JSONObject(String(decoded, Charsets.UTF_8))
        } catch (_: Exception) {
            null
        }
    }

    private fun applyInsets() {
        // 统一用 content 的 padding，不给 root 二次加 padding
        ViewCompat.setOnApplyWindowInsetsListener(binding.content) { _, insets ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Padding is the bar inset plus a fixed margin. With a 24 px status bar at density 2,
            // top padding is 24 + 80 = 104 px.
            binding.content.updatePadding(top = inset.top + dp(40), bottom = inset.bottom + dp(24))
            // Consuming the insets keeps child views from applying them again.
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * The result is truncated, not rounded: 24 dp at density 2.75 gives 66 px, and 3 dp at density
     * 1.5 gives 4 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
