package com.aldelia.assist

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.updateLayoutParams

import com.aldelia.assist.databinding.ActivitySplashBinding

/**
 * Splash screen.
 *
 * Sequence:
 *   1. Company name — fades in
 *   2. Divider line + product name — slides up
 *   3. Tagline — fades in
 *   4. Hold → auto-navigate to MainActivity (or the device pairing screen if there is no session)
 *
 * Users can tap to skip.
 */
class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding
    private var lineAnimator: ValueAnimator? = null

    /**
     * Set once, in skipToMain or on Back. Each delayed step checks it, so a tap stops the remaining
     * chain and routing happens at most once, and Back leaves without routing.
     */
    private var routed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        // Lets the layout draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(binding.root)
        binding.root.setOnClickListener { skipToMain() }
        onBackPressedDispatcher.addCallback(this) { routed = true; finish() }

        val easeOut = DecelerateInterpolator(1.8f)
        val easeOutSm = OvershootInterpolator(1.2f)

        // ── 0. Initial pause ────────────────────────────────────────────────
        binding.companyName.postDelayed({
            if (routed) return@postDelayed
            // ── 1. Company name fades in (350ms) ────────────────────────────
            binding.companyName.animate()
                .alpha(1f)
                .setDuration(350)
                .setInterpolator(easeOut)
                .withEndAction {
                    if (routed) return@withEndAction
                    // ── Divider line expands from short to long (230ms) ────────
                    // First: soft transition company name to lighter treatment
                    binding.companyName.animate()
                        .scaleX(0.5f).scaleY(0.5f)
                        .alpha(0.5f)
                        .setDuration(250)
                        .setInterpolator(easeOut)
                        .start()

                    // Divider grows to 40dp
                    binding.dividerLine.alpha = 1f
                    // Animates width from 0 to 40dp in pixels, e.g. 120 px at density 3.0,
                    // starting 150 ms after the company name begins shrinking.
                    val anim = ValueAnimator.ofInt(0, dp(40)).apply {
                        duration = 230
                        startDelay = 150
                        interpolator = easeOut
                        addUpdateListener { v ->
                            binding.dividerLine.updateLayoutParams<ViewGroup.LayoutParams> {
                                width = v.animatedValue as Int
                            }
                        }
                    }
                    anim.start()
                    // Kept so skipToMain can cancel it, because cancelling the view animations
                    // does not stop this animator.
                    lineAnimator = anim

                    // ── 2. Product name slides up (350ms, overshoot) ────────
                    binding.productName.postDelayed({
                        if (routed) return@postDelayed
                        binding.productName.animate()
                            .alpha(1f)
                            .translationY(0f)
                            .setDuration(350)
                            .setInterpolator(easeOutSm)
                            .start()

                        // ── 3. Tagline fades in (280ms) ────────────────        
                        binding.tagline.postDelayed({
                            if (routed) return@postDelayed
                            binding.tagline.animate()
                                .alpha(1f)
                                .setDuration(280)
                                .setInterpolator(easeOut)
                                .withEndAction {
                                    if (routed) return@withEndAction
                                    // ── 4. Hold before navigating ──────────
                                    binding.tagline.postDelayed({
                                        // Goes through skipToMain so the automatic path shares the
                                        // routed guard with tap-to-skip.
                                        skipToMain()
                                    }, 500)
                                }
                                .start()
                        }, 180)
                    }, 250)
                }
                .start()
        }, 200)
    }

    private fun skipToMain() {
        if (routed) return
        routed = true
        // Stop every running animation before leaving so none keeps updating views of a finishing
        // activity.
        lineAnimator?.cancel()
        listOf(
            binding.companyName, binding.dividerLine,
            binding.productName, binding.tagline
        ).forEach { it.animate().cancel() }

        // Checked at routing time: with no session the user goes to pairing instead of the main
        // screen.
        val target = if (AppSettings.hasSession(this)) {
            MainActivity::class.java
        } else {
            DevicePairActivity::class.java
        }
        startActivity(Intent(this, target))
        // Crossfade instead of the default transition; finish removes the splash from the back
        // stack.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    /**
     * Truncates toward zero, e.g. 40dp at density 1.5 gives 60 px.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }
}
