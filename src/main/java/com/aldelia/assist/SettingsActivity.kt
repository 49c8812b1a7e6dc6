/*
 * Runs the settings screen: it shows whether the overlay, microphone and accessibility permissions
 * are granted, offers buttons that open each grant flow, and holds the auto-start switch, the
 * account card and the subscription plan. onCreate builds the view, pads it for the system bars,
 * wires the buttons and loads the saved switch value. Every onResume may ask for notification
 * permission, recomputes the status badges from SetupStateResolver, refreshes the account card and
 * fetches the plan in the background. Both permission callbacks only call refreshUi, so badges
 * update after each dialog. Sign-out stops the background pieces, clears the session and restarts
 * the task at DevicePairActivity.
 */
package com.aldelia.assist

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.aldelia.assist.databinding.ActivitySettingsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingsBinding
    /**
     * fetchPlanInfo uses this one client, and only from the IO dispatcher, with a 10-second
     * connect timeout and a 15-second read timeout.
     */
    val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Launchers must be registered before the activity starts, so they are created at
     * construction; they ignore the grant result and just re-read state.
     */
    private val audioPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { refreshUi() }
    private val notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { refreshUi() }
    /**
     * Kept only in memory and not in the saved bundle, so a recreated activity asks again.
     */
    private var notificationPermissionRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        // Edge-to-edge drawing; applyInsets supplies the system-bar padding instead.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(binding.root)
        applyInsets()
        bindActions()
        // Runs after bindActions, so setting isChecked fires the switch listener and writes the
        // loaded value back to AppSettings unchanged.
        populateSavedState()
    }

    override fun onResume() {
        super.onResume()
        // On Android 13+ this asks once per screen while notifications are not granted; the request
        // dialog itself pauses and resumes this screen.
        requestNotificationPermissionIfNeeded()
        refreshUi()
        refreshAccountSection()
        fetchPlanInfo()
    }

    private fun requestNotificationPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !notificationPermissionRequested &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionRequested = true
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun applyInsets() {
        // Pads the inner content rather than the scroll view and keeps its side padding; for
        // example, a 24px status bar at density 2.0 gives a top padding of 24 + 40 = 64px.
        // Returning CONSUMED stops children from applying the insets again.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootScroll) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.content.setPadding(
                binding.content.paddingLeft,
                systemBars.top + dp(20),
                binding.content.paddingRight,
                systemBars.bottom + dp(32)
            )
            WindowInsetsCompat.CONSUMED
        }
    }

    private fun bindActions() {
        binding.backButton.setOnClickListener { finish() }
        binding.overlayPermissionButton.setOnClickListener { openOverlaySettings() }
        binding.microphonePermissionButton.setOnClickListener { requestMicrophonePermission() }
        binding.accessibilityPermissionButton.setOnClickListener { openAccessibilitySettings() }
        binding.bootSwitch.setOnCheckedChangeListener { _, isChecked ->
            AppSettings.setAutoStartEnabled(this, isChecked)
        }
        binding.signOutButton.setOnClickListener { signOut() }
        binding.manageSubscriptionButton.setOnClickListener { openManageSubscription() }
    }

    private fun populateSavedState() {
        binding.bootSwitch.isChecked = AppSettings.isAutoStartEnabled(this)
    }

    private fun refreshUi() {
        val state = SetupStateResolver.current(this)
        bindStatus(binding.overlayStatusBadge, state.hasOverlayPermission)
        bindStatus(binding.microphoneStatusBadge, state.hasMicrophonePermission)
        bindStatus(binding.accessibilityStatusBadge, state.hasAccessibilityPermission)

        // Show guide only when accessibility is off
        binding.accessibilityGuide.visibility = if (state.hasAccessibilityPermission) View.GONE else View.VISIBLE

        binding.setupStatusText.text = getString(if (state.isReady) R.string.settings_status_ready else R.string.settings_status_pending)
        binding.setupStatusBody.text = getString(if (state.isReady) R.string.settings_status_ready_body else R.string.settings_status_pending_body)
    }

    private fun refreshAccountSection() {
        val email = AppSettings.getUserEmail(this)
        binding.accountEmailText.text = email ?: getString(R.string.account_not_signed_in)
        binding.accountCard.visibility = if (AppSettings.hasSession(this)) View.VISIBLE else View.GONE
    }

    private fun fetchPlanInfo() {
        // With no access token no request is made and the plan row is left as it was.
        val token = AppSettings.getAccessToken(this) ?: return
        lifecycleScope.launch {
            try {
                val json = withContext(Dispatchers.IO) {
                    val request = Request.Builder()
                        .url("https://api.vendor.example/v1/me")
                        .header("Authorization", "Bearer $token")
                        .get()
                        .build()
                    // use closes the response; a non-success code or a missing body yields null,
                    // which ends the coroutine with no UI change.
                    httpClient.newCall(request).execute().use { response ->
                        if (!response.isSuccessful) return@withContext null
                        val bodyText = response.body?.string() ?: return@withContext null
                        JSONObject(bodyText)
                    }
                } ?: return@launch

                // A missing plan reads as "free", and a missing day count reads as -1, which hides
                // the trial text.
                val plan = json.optString("plan", "free")
                val trialDays = json.optInt("trial_days_remaining", -1)

                binding.planRow.visibility = View.VISIBLE
                // For example "trial" is shown as "Trial".
                binding.planBadge.text = plan.replaceFirstChar { it.uppercase() }

                // With 1 day the singular string is used, with 0 or more the formatted plural one,
                // and with -1 the text is hidden.
                if (plan == "trial" && trialDays >= 0) {
                    binding.trialDaysText.visibility = View.VISIBLE
                    binding.trialDaysText.text = if (trialDays == 1)
                        getString(R.string.plan_trial_one_day)
                    else
                        getString(R.string.plan_trial_days, trialDays)
                } else {
                    binding.trialDaysText.visibility = View.GONE
                }
            } catch (_: Exception) {}
        }
    }

    private fun signOut() {
        // The overlay service and token refresh are stopped before the session is cleared, so
        // neither keeps running after sign-out.
        OverlayService.stop(this)
        TokenRefreshScheduler.cancel(this)
        AppSettings.clearSession(this)
        val intent = Intent(this, DevicePairActivity::class.java).apply {
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to this
            // signed-out screen.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
        finish()
    }

    private fun openManageSubscription() {
        val url = "https://vendor.example/dashboard"
        try {
            CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url))
        } catch (_: Exception) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    private fun bindStatus(view: TextView, ready: Boolean) {
        view.text = getString(if (ready) R.string.status_ready else R.string.status_pending)
        // Pending badges are dimmed to 80% opacity.
        view.alpha = if (ready) 1f else 0.8f
    }

    private fun requestMicrophonePermission() {
        audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }

    private fun openOverlaySettings() {
        startActivity(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            )
        )
    }

    private fun openAccessibilitySettings() {
        startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
    }

    /**
     * Truncates toward zero; for example 20dp at density 2.75 gives 55px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
