/*
 * Builds SplashActivity, then runs the main looper for three seconds of simulated time so that its
 * routing can fire. It then rebuilds the activity that the splash started from the recorded
 * Intent, so the same extras reach the new screen. If that screen has a user-code view, the code
 * shows only after a background call, so the test polls with waitFor until either the code or the
 * error text is shown. Visible texts are collected by a depth-first walk, and the decor view is
 * rendered to a PNG under target.
 */
package com.aldelia.assist

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.drawToBitmap
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start example, not a test (`mvn test` leaves it out; stubs/start.sh runs it with the
 * stand-in backend up): launches the app at SplashActivity, lets it route, and prints and saves the
 * screen it reached.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartExample {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().visible().get()
        // idleFor advances Robolectric's clock, so messages posted with delays of up to 3 s run
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val next = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val target = Class.forName(next.component!!.className) as Class<android.app.Activity>
        val screen = Robolectric.buildActivity(target, next).setup().visible().get()
        val userCode = screen.findViewById<TextView?>(R.id.userCodeText)
        // The wait is skipped on screens without userCodeText, so only the pairing screen waits
        // for its network result.
        if (userCode != null) waitFor { userCode.visibility == View.VISIBLE || screen.findViewById<View>(R.id.errorText).isShown }
        shadowOf(Looper.getMainLooper()).idle()
        println("Reached ${screen.javaClass.simpleName}")
        screen.window.decorView.allTexts().forEach { println("  $it") }
        val png = File("target/start-${screen.javaClass.simpleName}.png")
        png.outputStream().use { screen.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved $png")
    }

    /**
     * isShown is false for any view with a hidden ancestor, so hidden subtrees are pruned at their
     * root. Children are visited in index order, so the printed lines follow layout order, and
     * blank texts are dropped.
     */
    private fun View.allTexts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
        this is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
        else -> emptyList()
    }
}
