/*
 * Home screen that mirrors the overlay's state, starts or stops it, shows trial status and manages
 * saved transcripts. Each onResume redraws status and history and fetches the plan. Two receivers
 * are registered in onStart and removed in onStop. One redraws history on
 * HistoryStore.ACTION_HISTORY_CHANGED, the other toasts messages sent under ErrorBus.ACTION_ERROR.
 * Launch starts OverlayService only when SetupStateResolver reports setup as ready. Otherwise it
 * opens the accessibility notice or SettingsActivity.
 */
package com.aldelia.assist

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import com.aldelia.assist.databinding.ActivityMainBinding
import com.aldelia.assist.databinding.DialogAccessibilityNoticeBinding
import com.aldelia.assist.databinding.ItemHistoryEntryBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Home: setup status and Launch/Stop of the overlay, the trial banner, and the transcript history.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * A separate client with the same 10 s connect and 15 s read timeouts as DeviceLinkClient's.
     * It is used only for the plan request.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * The clear and delete handlers below do not redraw the list themselves. It changes on screen
     * only when this receiver or onResume calls renderHistory.
     */
    private val historyReceiver = SimpleBroadcastReceiver { renderHistory() }
    private val errorReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // An intent without the message extra is ignored.
            val message = intent?.getStringExtra(ErrorBus.EXTRA_MESSAGE) ?: return
            Toast.makeText(this@MainActivity, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        // With edge-to-edge drawing the content would sit under the system bars. The listener
        // below pads it by the bar insets plus 16 dp at the top and 24 dp at the bottom. For
        // example, a 48 px status bar at density 2 gives a top padding of 48 + 32 = 80 px.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.content) { _, insets ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.content.updatePadding(top = inset.top + dp(16), bottom = inset.bottom + dp(24))
            // Consuming the insets stops them from being passed on to child views.
            WindowInsetsCompat.CONSUMED
        }

        binding.launchButton.setOnClickListener { launchOverlay() }
        binding.stopButton.setOnClickListener {
            OverlayService.stop(this)
            // Passing live = false redraws at once instead of reading OverlayService.isRunning.
            // That flag stays true until the service's onDestroy has run.
            renderStatus(live = false)
        }
        binding.settingsButton.setOnClickListener { openSettings() }
        binding.openSettingsInline.setOnClickListener { openSettings() }
        binding.zombieRecoveryButton.setOnClickListener { openAccessibilitySettings() }
        binding.trialBannerSubscribeButton.setOnClickListener { openPricing() }
        binding.clearHistoryButton.setOnClickListener {
            HistoryStore.clear(this)
            toast(R.string.history_cleared)
        }
    }

    override fun onStart() {
        super.onStart()
        // Both receivers are not exported, so other apps cannot deliver to them. They stay
        // registered from onStart to onStop, so history changes and errors also appear while the
        // screen is visible but paused.
        ContextCompat.registerReceiver(
            this, historyReceiver, IntentFilter(HistoryStore.ACTION_HISTORY_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        ContextCompat.registerReceiver(
            this, errorReceiver, IntentFilter(ErrorBus.ACTION_ERROR), ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    override fun onResume() {
        super.onResume()
        renderStatus()
        renderHistory()
        // The plan is fetched on every resume. The banner and the trial notification therefore
        // follow the server each time the user comes back from the browser or settings.
        fetchPlan()
    }

    override fun onStop() {
        unregisterReceiver(historyReceiver)
        unregisterReceiver(errorReceiver)
        super.onStop()
    }

    /**
     * live defaults to the service's flag. Callers pass it explicitly right after a start or stop,
     * when that flag has not yet caught up.
     */
    private fun renderStatus(live: Boolean = OverlayService.isRunning) {
        val state = SetupStateResolver.current(this)
        binding.statusKickerText.text =
            getString(if (state.isReady) R.string.home_status_ready else R.string.home_status_setup)
        // The title and body choose by priority: a live overlay beats readiness. A running overlay
        // shows the active text even if setup has since become incomplete.
        binding.heroStatusText.text = getString(
            when {
                live -> R.string.hero_active
                state.isReady -> R.string.hero_inactive
                else -> R.string.home_needs_setup_title
            },
        )
        binding.heroBodyText.text = getString(
            when {
                live -> R.string.home_live_body
                state.isReady -> R.string.home_ready_body
                else -> R.string.home_needs_setup_body
            },
        )
        binding.homeSubtitleText.text = getString(if (live) R.string.lven_live_message else R.string.home_subtitle)
        binding.launchButton.visibility = if (live) View.GONE else View.VISIBLE
        binding.stopButton.visibility = if (live) View.VISIBLE else View.GONE
        // The recovery card depends only on SetupStateResolver.isAccessibilityZombie, not on
        // readiness or the live state.
        binding.zombieRecoveryCard.visibility =
            if (SetupStateResolver.isAccessibilityZombie(this)) View.VISIBLE else View.GONE
    }

    private fun launchOverlay() {
        val state = SetupStateResolver.current(this)
        when {
            state.isReady -> {
                OverlayService.start(this)
                renderStatus(live = true)
            }
            // Missing accessibility permission is handled before any other missing setup step.
            // Every other gap sends the user to SettingsActivity.
            !state.hasAccessibilityPermission -> showAccessibilityNotice()
            else -> openSettings()
        }
    }

    private fun showAccessibilityNotice() {
        val notice = DialogAccessibilityNoticeBinding.inflate(layoutInflater)
        // The dialog is created before the button listeners are set, so each listener can dismiss
        // it.
        val dialog = AlertDialog.Builder(this, R.style.Theme_Lven_Dialog)
            .setTitle(R.string.accessibility_notice_title)
            .setMessage(R.string.accessibility_notice_body)
            .setView(notice.root)
            .create()
        notice.settingsButton.setOnClickListener {
            dialog.dismiss()
            openAccessibilitySettings()
        }
        notice.confirmButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun renderHistory() {
        val entries = HistoryStore.list(this)
        binding.historyEmptyView.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
        // The list is rebuilt from scratch each time. All rows are removed, then one row per entry
        // is inflated and attached straight to historyList.
        binding.historyList.removeAllViews()
        entries.forEach { entry ->
            val item = ItemHistoryEntryBinding.inflate(layoutInflater, binding.historyList, true)
            item.entryText.text = entry.text
            item.entryTimeText.text = DateUtils.formatDateTime(
                this, entry.createdAt, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME,
            )
            item.root.setOnClickListener {
                getSystemService(ClipboardManager::class.java)
                    .setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), entry.text))
                toast(R.string.history_copied)
            }
            item.deleteHistoryButton.setOnClickListener {
                // This only removes the entry from the store. The row stays visible until
                // renderHistory runs again.
                HistoryStore.remove(this, entry.id)
                toast(R.string.history_deleted)
            }
        }
    }

    /** Same endpoint as SettingsActivity; the banner shows only for a trial. */
    private fun fetchPlan() {
        // With no stored access token no request is made, and the banner keeps whatever state it
        // already had.
        val token = AppSettings.getAccessToken(this) ?: return
        lifecycleScope.launch {
            val snapshot = try {
                withContext(Dispatchers.IO) {
                    val request = Request.Builder()
                        .url("https://api.vendor.example/v1/me")
                        .header("Authorization", "Bearer $token")
                        .get()
                        .build()
                    httpClient.newCall(request).execute().use { response ->
                        if (!response.isSuccessful) return@withContext null
                        val json = JSONObject(response.body?.string().orEmpty())
                        // A missing trial_days_remaining reads as -1, and 0 also counts as not a
                        // trial. For example, 3 gives isTrial true with 3 days left.
                        val days = json.optInt("trial_days_remaining", -1)
                        PlanSnapshot(json.optString("plan", "free"), days > 0, days, System.currentTimeMillis())
                    }
                }
            } catch (_: Exception) {
                null
            } ?: return@launch
            renderTrialBanner(snapshot)
        }
    }

    private fun renderTrialBanner(plan: PlanSnapshot) {
        binding.trialBannerCard.visibility = if (plan.isTrial) View.VISIBLE else View.GONE
        // 1 gets the singular title, 2 or more get the counted title, and anything else gets the
        // default title.
        binding.trialBannerTitle.text = when {
            plan.trialDaysRemaining == 1 -> getString(R.string.trial_banner_title_one_day)
            plan.trialDaysRemaining > 1 -> getString(R.string.trial_banner_title_days, plan.trialDaysRemaining)
            else -> getString(R.string.trial_banner_title_default)
        }
        // The alert has a fixed id, so each fetch replaces it.
        if (plan.isTrial && plan.trialDaysRemaining >= 0) {
            NotificationFactory.showTrialExpiringNotification(this, plan.trialDaysRemaining)
        } else {
            // Any non-trial answer cancels an expiry notification left over from an earlier fetch.
            NotificationFactory.cancelTrialExpiringNotification(this)
        }
    }

    private fun openPricing() {
        try {
            // If the custom tab cannot be launched, the failure is turned into a toast instead of
            // a crash.
            CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(NotificationFactory.PRICING_URL))
        } catch (_: Exception) {
            toast(R.string.trial_banner_browser_failed)
        }
    }

    private fun openSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    private fun openAccessibilitySettings() {
        startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
    }

    private fun toast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Converts dp to pixels, truncating. For example, 16 dp at density 2.625 gives 42 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
